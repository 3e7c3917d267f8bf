package app.dvr.base.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.valbenex.upload.BaseDialog;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.service.UpgradeService;

/**
 * Shows a new version and its notes, and starts its download: the whole APK (KEY 3) or, when the
 * server has a patch for the installed source, the patch (KEY 4). The version goes back to
 * UpgradeService as its pending version, which those two keys download.
 */
public class UpgradeDialog extends BaseDialog implements View.OnClickListener {
    private final UpgradeService.VersionInfo version;

    public UpgradeDialog(Context context, float widthScale, float heightScale, UpgradeService.VersionInfo version) {
        super(context, widthScale, heightScale);
        this.version = version;
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_upgrade);
        ((TextView) findViewById(R.id.title_tv)).setText(getContext().getString(R.string.find_upgrade) + " " + version.versionName);
        ((TextView) findViewById(R.id.msg_tv)).setText(version.doc == null ? "" : TextUtils.join("\n", version.doc));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        View patch = findViewById(R.id.btn_view);
        patch.setVisibility(version.patch != null ? View.VISIBLE : View.GONE);
        patch.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_ok || id == R.id.btn_view) {
            UpgradeService.pendingVersion = version;
            Intent intent = new Intent(getContext(), UpgradeService.class);
            intent.putExtra("KEY", id == R.id.btn_ok ? 3 : 4);
            getContext().startService(intent);
        }
        dismiss();
    }
}
