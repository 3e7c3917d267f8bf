package app.valbenex.upload;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.BaseActivity;

/**
 * Progress of one download: the file name, a bar and a "( n / total )" line that
 * DialogManager.updateProgress fills.
 */
public class DownloadProgressDialog extends BaseDialog {

    public CharSequence content;
    public ProgressBar progressBar;
    public TextView progressText;

    public DownloadProgressDialog(BaseActivity activity, String content) {
        super(activity, 0.4F, 0F);
        this.content = content;
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.diloag_progress);
        ((TextView) findViewById(R.id.title_tv)).setText(content);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_tv);
    }
}
