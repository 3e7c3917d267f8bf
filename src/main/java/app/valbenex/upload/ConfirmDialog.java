package app.valbenex.upload;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallalor.valbenex.R;

/**
 * Asks before an action: a title, a message, a confirm and a cancel button. Confirm runs
 * {@link #confirmListener} with this dialog and {@link #listener} with {@link #operation}, then
 * closes; cancel runs {@link #cancelListener} and closes. A button text id of 0 keeps the default
 * confirm text.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(Object operation);
    }

    public interface Action {
        void run(ConfirmDialog dialog);
    }

    public CharSequence title;
    public CharSequence message;
    public int buttonText;

    public Object operation;
    public OnConfirmListener listener;
    public Action confirmListener;
    public Action cancelListener;

    public ConfirmDialog(Context context, float widthScale, float heightScale, int title, int message, int buttonText) {
        this(context, widthScale, heightScale, context.getString(title), context.getString(message), buttonText);
    }

    public ConfirmDialog(Context context, float widthScale, float heightScale, String title, String message, int buttonText) {
        super(context, widthScale, heightScale);
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    public void setOnConfirm(Action l) {
        this.confirmListener = l;
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        ((TextView) findViewById(R.id.msg_tv)).setText(message);
        final TextView ok = (TextView) findViewById(R.id.btn_ok);
        if (buttonText != 0)
            ok.setText(buttonText);
        ok.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if (confirmListener != null)
                confirmListener.run(this);
            if (listener != null)
                listener.onConfirm(operation);
        } else if (cancelListener != null) {
            cancelListener.run(this);
        }
        dismiss();
    }
}
