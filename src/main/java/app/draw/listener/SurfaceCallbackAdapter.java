/*
 * Forwards SurfaceHolder lifecycle events to DrawRectangle's static helpers. Creation initialises
 * drawing and then starts the rectangle's worker, and size changes pass the new width and height.
 * Destruction stops drawing before the bitmaps are recycled.
 */
package app.draw.listener;

import android.view.SurfaceHolder;

import com.zallalor.draw.DrawRectangle;

public class SurfaceCallbackAdapter implements SurfaceHolder.Callback {
    public final DrawRectangle rectangle;

    public SurfaceCallbackAdapter(DrawRectangle rectangle) {
        this.rectangle = rectangle;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DrawRectangle.initDrawing(this.rectangle);
        this.rectangle.startWorker();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DrawRectangle.updateSize(this.rectangle, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DrawRectangle.stopDrawing(this.rectangle);
        DrawRectangle.recycleBitmaps(this.rectangle);
    }
}
