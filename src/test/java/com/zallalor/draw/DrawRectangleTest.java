package com.zallalor.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coreadas.CarInfo;
import com.zallalor.coreadas.FcwInfo;
import com.zallalor.coreadas.LdwInfo;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coreadas.RectInt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DrawRectangleTest.ShadowBitmapSurfaceView.class)
public class DrawRectangleTest {

    /** The overlay surface: an 800x450 bitmap that keeps what was posted on it. */
    public static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888);
        volatile CountDownLatch posted = new CountDownLatch(1);

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted.countDown();
        }
    }

    @Implements(SurfaceView.class)
    public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
        static BitmapHolder holder;

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private DrawRectangle draw;

    @After
    public void tearDown() {
        if (draw != null) draw.release();
    }

    private static ProcessResult result() {
        AdasConfig config = new AdasConfig();
        config.setCalibCredible(1);
        config.setPosX(320);
        config.setPosY(180);
        LdwInfo ldw = new LdwInfo();
        ldw.getLeft().setCredible(1);
        ldw.getLeft().setPoints(new Point[]{new Point(120, 340), new Point(290, 200)});
        ldw.getRight().setCredible(1);
        ldw.getRight().setPoints(new Point[]{new Point(520, 340), new Point(350, 200)});
        FcwInfo fcw = new FcwInfo();
        fcw.setState(3);
        fcw.setCarNum(1);
        CarInfo car = fcw.getCars()[0];
        car.setDistance(12.5f);
        RectInt rect = car.getCarRect();
        rect.setX(280);
        rect.setY(150);
        rect.setWidth(80);
        rect.setHeight(60);
        ProcessResult result = new ProcessResult();
        result.setAdasConfig(config);
        result.setSpeed(10f);
        result.setLdwInfo(ldw);
        result.setFcwInfo(fcw);
        return result;
    }

    private void post(ProcessResult result) throws Exception {
        BitmapHolder holder = ShadowBitmapSurfaceView.holder;
        holder.posted = new CountDownLatch(1);
        draw.setDrawResult(result);
        assertTrue(holder.posted.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void drawsLanesAndCarsAndReportsTheCalibrationDrag() throws Exception {
        BitmapHolder holder = new BitmapHolder();
        ShadowBitmapSurfaceView.holder = holder;
        draw = new DrawRectangle(RuntimeEnvironment.getApplication(), false);
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 800, 450);

        post(result());
        // the red car is drawn on its box (engine frame + 80,45 offset, enlarged by 16 %), the lane
        // area between the two lines is filled
        int car = holder.bitmap.getPixel(400, 230);
        assertEquals(0xFF, Color.red(car));
        assertTrue(Color.green(car) < 0x20);
        assertTrue(Color.alpha(holder.bitmap.getPixel(400, 370)) > 0);
        assertEquals(0, Color.alpha(holder.bitmap.getPixel(20, 20)));

        float[] reported = new float[2];
        draw.setAdjustCallback((x, y) -> {
            reported[0] = x;
            reported[1] = y;
        });
        draw.refresh();
        post(result()); // in adjust mode the guides are drawn
        long t = SystemClock.uptimeMillis();
        // drag the vertical guide (at 400) to x = 450
        draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 450, 300, 0));
        draw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 450, 300, 0));
        draw.okButton.performClick();
        assertEquals(450 - 80, reported[0], 0.01f);
        assertEquals(225 - 45, reported[1], 0.01f);
    }

    // With metres off and the car moving, the tag is the time to the car ahead: 12.5 m at 10 m/s.
    @Test
    public void timeTagIsDistanceOverSpeed() throws Exception {
        List<String> texts = new CopyOnWriteArrayList<>();
        BitmapHolder holder = new BitmapHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.add(text);
                        super.drawText(text, x, y, paint);
                    }
                };
            }
        };
        ShadowBitmapSurfaceView.holder = holder;
        draw = new DrawRectangle(RuntimeEnvironment.getApplication(), false);
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 800, 450);
        draw.setActive(false);

        post(result());
        assertTrue(texts.toString(), texts.contains("1.3s"));
    }
}
