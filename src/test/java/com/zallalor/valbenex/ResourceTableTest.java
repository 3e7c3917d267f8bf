package com.zallalor.valbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.autonavi.dog.library.utils.GISUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void manifestResourcesResolveThroughTheProgramsR() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Valbenex DVR", context.getString(R.string.app_name));
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals(1, info.metaData.get("SOURCE"));
        assertEquals("valbenex", info.metaData.getString("USER"));
    }

    @Test
    public void cameraAheadOnlyWithinTheHeadingRange() {
        assertTrue(GISUtils.inAngle(358, 10, 30));
        assertFalse(GISUtils.inAngle(90, 270, 30));
    }
}
