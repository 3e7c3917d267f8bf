/*
 * Bridges TextureView surface events to the same DrawRectangle helpers that SurfaceCallbackAdapter
 * uses, with one extra step when the texture first becomes available.
 */
package app.draw.listener;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zallalor.draw.DrawRectangle;

public class TextureListenerAdapter implements TextureView.SurfaceTextureListener {
    public final DrawRectangle rectangle;

    public TextureListenerAdapter(DrawRectangle rectangle) {
        this.rectangle = rectangle;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DrawRectangle.initDrawing(this.rectangle);
        // Size is applied here because the platform reports the initial width and height only in
        // this callback, and onSurfaceTextureSizeChanged fires only on later changes. The size is
        // also set before the worker starts.
        DrawRectangle.updateSize(this.rectangle, width, height);
        this.rectangle.startWorker();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        DrawRectangle.updateSize(this.rectangle, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DrawRectangle.stopDrawing(this.rectangle);
        DrawRectangle.recycleBitmaps(this.rectangle);
        // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves
        // releasing it to the listener side under the platform contract.
        return false;
    }

    /**
     * Per-frame updates need no handling.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
