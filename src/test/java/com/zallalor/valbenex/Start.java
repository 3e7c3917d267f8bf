package com.zallalor.valbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalor.coredvr.DvrStatus;
import com.zallalor.dvr.service.ProxyService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=Start` launches the app as a head unit would (see Host), prints
 * what the main screen shows and saves a PNG of it (path printed; -Dstart.png=FILE to choose).
 * It is also the test of the start job: MainActivity shows the live status of the stand-in DVR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void opensMainActivityWithTheDevicesLiveStatus() throws Exception {
        host = Host.start(tmp.newFolder("tf"));
        View root = host.main.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder("Main screen (").append(root.getWidth()).append('x').append(root.getHeight()).append("):\n");
        describe(root, "  ", screen);
        DvrStatus status = ProxyService.getDelegate().getStatus();
        screen.append("DVR status: ").append(status).append('\n');
        File png = new File(System.getProperty("start.png", new File(System.getProperty("java.io.tmpdir"), "valbenex-start.png").getPath()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.append("Saved ").append(png.getAbsolutePath()).append('\n');
        System.out.print(screen);

        assertTrue(status.isSync() && status.isTfExist() && status.isRecording());
        assertEquals(View.VISIBLE, host.main.imageStatus.getVisibility());
        assertTrue(host.main.imageStatus.getBackground() instanceof android.graphics.drawable.AnimationDrawable);
    }

    static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignore) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) out.append(" [").append(drawableName(((ImageView) view).getDrawable())).append(']');
        if (view.getBackground() != null && view instanceof ImageView) out.append(" bg[").append(drawableName(view.getBackground())).append(']');
        if (!view.isEnabled()) out.append(" (disabled)");
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }

    static final Map<Integer, String> COLOURS = new LinkedHashMap<>();

    /** The placeholder art has one colour per picture, so the colour names the drawable. */
    static String drawableName(Drawable drawable) {
        if (COLOURS.isEmpty()) {
            android.content.res.Resources res = org.robolectric.RuntimeEnvironment.getApplication().getResources();
            for (Field field : R.drawable.class.getFields()) {
                try {
                    COLOURS.putIfAbsent(colour(res.getDrawable(field.getInt(null), null).getCurrent()), field.getName());
                } catch (Exception ignore) {
                }
            }
        }
        String name = COLOURS.get(colour(drawable.getCurrent()));
        return name != null ? name : "?";
    }

    static int colour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }
}
