package app.dvr.view.remote;

import app.dvr.common.playback.PlaybackController;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.zallalor.dvr.service.ProxyService;

import java.util.HashMap;

/**
 * The live video surface of a screen or of the float window: adds a TextureView or SurfaceView to
 * the container, hands its surface to the DVR delegate while it exists (setTexture/setHolder) and
 * takes it back when it goes (attachTexture/attachHolder), telling the listener onStart/onStop.
 * One view per host; creating again replaces the host's earlier view.
 */
public final class RemoteViewFactory {

    public static final HashMap<Object, View> views = new HashMap<>();

    public static TextureView create(Context host, ViewGroup container, ViewGroup.LayoutParams params) {
        return (TextureView) add(host, container, params, texture(host, null));
    }

    public static View createView(Context host, ViewGroup container, ViewGroup.LayoutParams params) {
        return createView(host, container, params, null);
    }

    public static View createView(Context host, ViewGroup container, ViewGroup.LayoutParams params, PlaybackController.Listener listener) {
        return add(host, container, params, texture(host, listener));
    }

    public static View createViewCompat(Context host, ViewGroup container, ViewGroup.LayoutParams params, PlaybackController.Listener listener) {
        return add(host, container, params, surface(host, listener));
    }

    public static void releaseView(Context host) {
        remove(host);
    }

    static View add(Context host, ViewGroup container, ViewGroup.LayoutParams params, View view) {
        if (container == null) {
            return null;
        }
        remove(host);
        view.setLayoutParams(params);
        container.addView(view);
        views.put(host, view);
        return view;
    }

    static void remove(Context host) {
        View view = views.remove(host);
        if (view != null && view.getParent() instanceof ViewGroup) {
            // Removing the view destroys its surface, which detaches it from the device.
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static TextureView texture(Context host, final PlaybackController.Listener listener) {
        TextureView view = new TextureView(host);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                ProxyService.getDelegate().setTexture(texture);
                if (listener != null) listener.onStart();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                ProxyService.getDelegate().attachTexture(texture);
                if (listener != null) listener.onStop();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return view;
    }

    static SurfaceView surface(Context host, final PlaybackController.Listener listener) {
        SurfaceView view = new SurfaceView(host);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                ProxyService.getDelegate().setHolder(holder);
                if (listener != null) listener.onStart();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                ProxyService.getDelegate().attachHolder(holder);
                if (listener != null) listener.onStop();
            }
        });
        return view;
    }
}
