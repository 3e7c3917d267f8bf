package app.valbenex.upload;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * A turning wheel with a line of text; a text id of 0 shows no text. The cancel view stays
 * hidden until a caller gives it a listener.
 */
public class TextProgressDialog extends BaseDialog {

    public interface OnCancelListener {
        void onCancel();
    }

    public static void onCancelClick(OnCancelListener l, View v) {
        l.onCancel();
    }

    public CharSequence text;
    public TextView messageText;
    public View cancelView;

    public TextProgressDialog(BaseActivity activity, String text) {
        super(activity, 0F, 0F);
        this.text = text;
    }

    public TextProgressDialog(BaseActivity activity, int resid) {
        this(activity, resid == 0 ? null : activity.getString(resid));
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_loading);
        messageText = (TextView) findViewById(R.id.msg_tv);
        messageText.setText(text);
        messageText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        cancelView = findViewById(R.id.btn_cancel);
        findViewById(R.id.loading_iv).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading));
    }
}
