/*
 * Caches media item lists per integer type, split into IMAGE, LOCK and UNLOCK groups, under string
 * keys made of the ViewType name, an underscore and the type. addItems routes each item into its
 * group through getItemList, which creates empty lists on demand, and clearItems empties every
 * group of one type by key suffix. A separate flag map provides one-shot markers: setFlag sets a
 * key once and takeFlag reads and removes it. Other helpers keep a list in descending index order,
 * find an item by index, and empty the tmp folder under the DVR directory.
 */
package app.dvr.util;

import app.device.util.FileUtils;
import app.device.util.ViewType;
import com.zallalor.coredvr.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaCache {
    public static final Object lock = MediaCache.class;

    public static MediaCache instance;
    
    public HashMap<String, List<MediaItem>> items = new HashMap<>();

    public HashMap<String, Boolean> flags = new HashMap<>();

    public static MediaCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new MediaCache();
            }
        }

        return instance;
    }

    public void addItems(int type, List<MediaItem> values) {
        if (values == null) return;

        for (final MediaItem item : values) {
            // An item with the lock flag goes to IMAGE whatever isLock returns; only the other
            // items are split into LOCK and UNLOCK.
            if (item.hasLockFlag()) {
                final List<MediaItem> _images = getItemList(type, ViewType.IMAGE);
                _images.add(item);
            } else {
                if (item.isLock()) {
                    final List<MediaItem> _locks = getItemList(type, ViewType.LOCK);
                    _locks.add(item);
                } else {
                    final List<MediaItem> _unLocks = getItemList(type, ViewType.UNLOCK);
                    _unLocks.add(item);
                }
            }
        }
    }

    /**
     * Example: type 3 with ViewType.LOCK gives "LOCK_3".
     */
    public String buildKey(int type, ViewType viewType) {
        return new StringBuilder()
                .append(viewType.name())
                .append("_")
                .append(type).toString();
    }

    public boolean takeFlag(int type, ViewType viewType) {
        final String id = buildKey(type, viewType);
        // Removing the entry makes the flag one-shot: the first call after setFlag returns true,
        // and later calls return false until setFlag runs again.
        final Boolean isFirst = flags.remove(id);
        return isFirst != null && isFirst;
    }

    public void setFlag(int type, ViewType viewType) {
        final String id = buildKey(type, viewType);
        final Boolean flag = flags.get(id);
        // An existing entry is left untouched, so repeated setFlag calls do not stack.
        if (flag == null) {
            flags.put(id, true);
        }
    }

    public void clearItems(int type) {
        // The suffix "_" plus type matches every ViewType group of that type. Lists are emptied in
        // place, so callers that hold them see the change.
        final String id = "_" + type;
        for (Map.Entry<String, List<MediaItem>> entry : items.entrySet()) {
            if (entry.getKey().endsWith(id))
                entry.getValue().clear();
        }
    }

    public List<MediaItem> getItemList(int type, ViewType viewType) {
        final String id = buildKey(type, viewType);
        List<MediaItem> value = items.get(id);
        if (value == null) {
            value = new ArrayList<>();
            items.put(id, value);
        }
        return value;
    }
    
    // Inserts before the first entry with a smaller index, keeping the list in descending order
    public void insertSorted(List<MediaItem> list, MediaItem item) {
        if (list == null) return;
        
        boolean isAdded = false;
        int index;
        MediaItem forEachItem;
        for (index = 0; index < list.size(); index++) {
            forEachItem = list.get(index);
            // Because the test is strictly greater, an item equal to existing entries goes after
            // them: inserting 5 into [9, 5, 2] gives [9, 5, 5, 2].
            if (item.getIndex() > forEachItem.getIndex()) {
                list.add(index, item);
                isAdded = true;
                break;
            }
        }
        // Reached when the list is empty or no entry is smaller than the item, so it goes at the
        // end.
        if (!isAdded && item != null) {
            list.add(item);
        }
    }
    
    /**
     * Returns the position of the first item whose index equals findTime, or 0 when none does.
     */
    public int indexOfTime(List<MediaItem> list, int findTime) {
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex() == findTime) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void clearTmpFiles() {
        // ensureDirectory is called before listing, and listFiles may still return null, which the
        // check below handles.
        final File tmpDir = FileUtils.ensureDirectory(FileUtils.getDvrDir(), "tmp");
        final File[] files = tmpDir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files)
                f.delete();
        }
    }
    
}
