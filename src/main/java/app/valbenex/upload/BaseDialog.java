package app.valbenex.upload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallalor.valbenex.R;

/**
 * Base of the app's dialogs: a transparent window sized as a share of the screen. A width or
 * height scale of 0 wraps the content. {@link #size} is the dialog width in pixels, the base the
 * subclasses size their content from. Subclasses build their views in {@link #setupViews()}.
 */
public abstract class BaseDialog extends Dialog {

    public int size;
    public float widthScale;
    public float heightScale;

    public BaseDialog(Context context, float widthScale, float heightScale) {
        this(context, R.style.dialog_transparent, widthScale, heightScale);
    }

    public BaseDialog(Context context, int styleRes, float widthScale, float heightScale) {
        super(context, styleRes);
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        size = widthScale > 0 ? (int) (dm.widthPixels * widthScale) : dm.widthPixels;
        setupViews();
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = widthScale > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = heightScale > 0 ? (int) (dm.heightPixels * heightScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
