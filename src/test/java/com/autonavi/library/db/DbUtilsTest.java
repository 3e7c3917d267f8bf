package com.autonavi.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.autonavi.dog.library.entity.GpsEntity;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
import com.autonavi.library.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /** Upload resume: a file's progress is kept under its path, updated in place and removed when done. */
    @Test
    public void progressIsKeptByPathUpdatedAndDeleted() throws DbException {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        ProgressBean bean = new ProgressBean();
        bean.setFileName("/sdcard/DVR/a'b.mp4");
        bean.setAllSize(4096);
        db.save(bean);
        bean.setSaveSize(2048);
        db.saveOrUpdate(bean);

        ProgressBean read = db.findById(ProgressBean.class, "/sdcard/DVR/a'b.mp4");
        assertEquals(2048, read.getSaveSize());
        assertEquals(1, db.findAll(ProgressBean.class).size());
        db.delete(read);
        assertNull(db.findById(ProgressBean.class, "/sdcard/DVR/a'b.mp4"));
    }

    /** A Selector query: the order asked for, at most the limit; a saved entity gets its id. */
    @Test
    public void selectorOrdersAndLimits() throws DbException {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 3; i++) {
            GpsEntity gps = new GpsEntity();
            gps.setLocalTime(1000L * i);
            db.save(gps);
        }
        List<GpsEntity> list = db.findAll(Selector.from(GpsEntity.class).orderBy("localTime", true).limit(2));
        assertEquals(2, list.size());
        assertEquals(3000L, list.get(0).getLocalTime());
        assertEquals(3, list.get(0).id);
    }
}
