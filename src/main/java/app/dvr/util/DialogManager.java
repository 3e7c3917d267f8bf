/*
 * Shows and updates a text progress dialog and a download progress dialog per activity, plus a
 * single custom toast. Each dialog is created, stored in a static map keyed by its BaseActivity,
 * and shown. The dismiss and update methods look that entry up again, so they act only on the
 * latest dialog shown for that activity, and they do nothing when none was stored or it is no
 * longer showing. Each toast show cancels the previous toast first.
 */
package app.dvr.util;

import app.common.lang.text.StringBuilders;
import app.valbenex.upload.BaseDialog;
import app.valbenex.upload.DownloadProgressDialog;
import app.valbenex.upload.TextProgressDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.BaseActivity;

import java.util.HashMap;

public class DialogManager {

    public static final Object lock = DialogManager.class;
    public static DialogManager instance;
    /**
     * A later showDialog for the same activity replaces its entry; no method here removes entries,
     * so the map keeps a reference to every activity passed in.
     */
    public static HashMap<BaseActivity, BaseDialog> dialogs = new HashMap<>();
    /**
     * Separate map for download dialogs, so an activity can hold one of each kind at the same
     * time.
     */
    public static HashMap<BaseActivity, BaseDialog> downDialog = new HashMap<>();
    public static Toast toast;


    public static DialogManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance)
                    instance = new DialogManager();
            }
        }
        return instance;
    }

    public BaseDialog showDialog(BaseActivity act, String message) {
        final BaseDialog dialog = new TextProgressDialog(act, message);
        dialogs.put(act, dialog);
        dialog.show();
        return dialog;
    }

    public BaseDialog showDialog(BaseActivity act, int resid) {
        final BaseDialog dialog = new TextProgressDialog(act, resid);
        dialogs.put(act, dialog);
        dialog.show();
        return dialog;
    }

    public void dismissDialog(BaseActivity act) {
        // The cast relies on the entry having come from showDialog, which stores only
        // TextProgressDialog instances.
        final TextProgressDialog progressDialog = (TextProgressDialog) dialogs.get(act);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void updateDialogText(BaseActivity act, String value) {
        final TextProgressDialog dialog = (TextProgressDialog) dialogs.get(act);
        if (dialog != null && dialog.isShowing()) {
            if (dialog.messageText != null)
                dialog.messageText.setText(value);
        }
    }

    public BaseDialog showDownloadDialog(BaseActivity mContext, String content) {

        final BaseDialog downLoadProgressDialog = new DownloadProgressDialog(mContext, content);
        downDialog.put(mContext, downLoadProgressDialog);
        downLoadProgressDialog.show();
        return downLoadProgressDialog;
    }

    public void dismissDownloadDialog(BaseActivity mContext) {
        final DownloadProgressDialog downloadProgressDialog = (DownloadProgressDialog) downDialog.get(mContext);
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing())
            downloadProgressDialog.dismiss();
    }

    /**
     * With usePercentage the text shows progress as a percentage with two decimals: progress 512
     * with max 2048 gives "( 25.00% )". Otherwise it shows the raw counts, "( 512 / 2048 )". Max
     * is applied before progress so the bar clamps the value against the new maximum.
     */
    public void updateProgress(BaseActivity mContext, int progress, int max, boolean usePercentage) {
        DownloadProgressDialog downloadProgressDialog = (DownloadProgressDialog) downDialog.get(mContext);
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            if (downloadProgressDialog.progressBar != null) {

                downloadProgressDialog.progressBar.setMax(max);
                downloadProgressDialog.progressBar.setProgress(progress);

                if (usePercentage)
                    downloadProgressDialog.progressText.setText(StringBuilders.create("( ").append(String.format("%.2f", progress * 100f / max)).append("% )").toString());
                else
                    downloadProgressDialog.progressText.setText("( " + progress + " / " + max + " )");
            }
        }
    }

    /**
     * Inflates the bubble_toast layout and shows it centred, moved 25 px to the left. The previous
     * toast is cancelled first so toasts do not queue up behind each other.
     */
    public void showToast(Context context, String value, int duration) {
        cancelToast();
        final View view = LayoutInflater.from(context).inflate(R.layout.bubble_toast, null);
        final TextView textView = (TextView) view.findViewById(R.id.toast_tv);
        textView.setText(value);
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, -25, 0);
        toast.setDuration(duration);
        toast.show();
    }


    /**
     * Works like the string overload but takes a string resource id.
     */
    public void showToast(Context context, int resid, int duration) {
        cancelToast();
        final View view = LayoutInflater.from(context).inflate(R.layout.bubble_toast, null);
        final TextView textView = (TextView) view.findViewById(R.id.toast_tv);
        textView.setText(resid);
        toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, -25, 0);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Clearing the field after cancel means a second call does nothing.
     */
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
    
}
