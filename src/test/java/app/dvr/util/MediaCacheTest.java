package app.dvr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.util.ViewType;
import com.zallalor.coredvr.MediaItem;

import java.util.Arrays;

import org.junit.Test;

public class MediaCacheTest {
    @Test
    public void staleFlagIsTakenOncePerChannelAndType() {
        MediaCache cache = new MediaCache();
        cache.setFlag(1, ViewType.LOCK);
        cache.setFlag(1, ViewType.LOCK);
        assertFalse(cache.takeFlag(0, ViewType.LOCK));
        assertFalse(cache.takeFlag(1, ViewType.UNLOCK));
        assertTrue(cache.takeFlag(1, ViewType.LOCK));
        assertFalse(cache.takeFlag(1, ViewType.LOCK));
    }

    @Test
    public void itemsAreSortedIntoImageLockAndUnlockLists() {
        MediaCache cache = new MediaCache();
        MediaItem image = new MediaItem();
        image.setType(0x8000);
        MediaItem locked = new MediaItem();
        locked.lock = true;
        MediaItem plain = new MediaItem();
        cache.addItems(0, Arrays.asList(image, locked, plain));
        assertEquals(Arrays.asList(image), cache.getItemList(0, ViewType.IMAGE));
        assertEquals(Arrays.asList(locked), cache.getItemList(0, ViewType.LOCK));
        assertEquals(Arrays.asList(plain), cache.getItemList(0, ViewType.UNLOCK));
        cache.clearItems(0);
        assertTrue(cache.getItemList(0, ViewType.LOCK).isEmpty());
    }
}
