/*
 * Builds an about dialog that shows the app version with a fixed build suffix, the firmware
 * version and, when the firmware reports one, a second ISP version line. The close button
 * dismisses the dialog. The check button hands off to the topmost MainActivity's upgrade check
 * when the network is up, and otherwise shows a toast. Repeated taps on the app or firmware
 * version act as a hidden gesture: each view keeps its own counter, a tap on one clears the
 * other's, and a delayed runnable clears both after a pause, so only a quick run of taps opens a
 * message dialog.
 */
package app.valbenex.upload;

import app.device.util.FileUtils;
import app.dvr.util.ActivityStack;
import app.dvr.util.AppHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.dvr.service.ProxyService;

public class AboutDialog extends BaseDialog implements View.OnClickListener {

    public AboutDialog(Context context, float widthScale, float heightScale) {
        super(context, widthScale, heightScale);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setupViews() {
        setContentView(R.layout.dialog_about);

        // The icon is made square at a quarter of the inherited size value; for example, a size of
        // 400 gives a 100 by 100 icon.
        View iconView = findViewById(R.id.icon_iv);
        final ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        lp.width = size / 4;
        lp.height = size / 4;
        iconView.setLayoutParams(lp);

        String versionName = FileUtils.getVersionName(getContext());
        TextView versionNameTv = (TextView) findViewById(R.id.app_version_tv);
        StringBuilder versionSB = new StringBuilder(256).append(versionName).append("_20210729_101611");
        versionNameTv.setText(versionSB.toString());

        // The firmware string may carry two newline-separated parts. "A\nB" gives firmware "A" and
        // ISP "B", a single line gives only firmware, and three or more lines leave the whole
        // string as firmware with no ISP part. A null value becomes an empty firmware text.
        final String versionTitle = ProxyService.getDelegate().getFirmwareVersion();
        String firmwareVersion = versionTitle;
        String ispVersion = "";
        if (firmwareVersion != null) {
            String[] split = firmwareVersion.split("\n");
            if (split.length == 1)
                firmwareVersion = split[0];
            else if (split.length == 2) {
                firmwareVersion = split[0];
                ispVersion = split[1];
            }
        } else {
            firmwareVersion = "";
        }

        ((TextView) findViewById(R.id.fw_version_tv))
                .setText(firmwareVersion);

        // The ISP label and value keep their layout-defined visibility unless a non-empty second
        // part was found above.
        if (!TextUtils.isEmpty(ispVersion)) {
            findViewById(R.id.isp_version_label).setVisibility(View.VISIBLE);
            findViewById(R.id.isp_version_tv).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.isp_version_tv))
                    .setText(ispVersion);
        }

        findViewById(R.id.close_iv).setOnClickListener(this);

        View update = findViewById(R.id.about_check_version_btn);
        update.setOnClickListener(this);

        // Both version fields need click listeners so that onClick can count taps on them.
        findViewById(R.id.app_version_tv).setOnClickListener(this);
        findViewById(R.id.fw_version_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.close_iv) {
            dismiss();
        } else if (id == R.id.about_check_version_btn) {
            if (AppHelper.isNetworkConnected(getContext())) {
                // The dialog is dismissed before the upgrade check starts on the activity found at
                // the top of the activity stack.
                dismiss();
                ((MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class)).runUpgradeCheck();
            } else {
                // Cancelling the previous toast stops repeated taps from queuing one toast after
                // another.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(getContext(), R.string.network_unavailable, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else if (id == R.id.app_version_tv) {
            // Removing the pending reset restarts the 2.5 s window at every tap. The comparison
            // uses the count before incrementing, so old values 0 to 5 only post a reset, and the
            // seventh quick tap (old value 6) opens message dialog 0. No reset is posted after
            // that, so later taps keep opening it until the firmware field is tapped.
            v.removeCallbacks(resetTapCounts);

            secondTapCount = 0;
            if (firstTapCount++ > 5) {
                MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.showMessageDialog(0);
                }
            } else {
                v.postDelayed(resetTapCounts, 2500L);
            }
        } else if (id == R.id.fw_version_tv) {
            // Mirrors the app-version branch with its own counter. It clears the other counter and
            // opens message dialog 1 on the seventh quick tap.
            v.removeCallbacks(resetTapCounts);

            firstTapCount = 0;
            if (secondTapCount++ > 5) {
                MainActivity mainActivity = (MainActivity) ActivityStack.getInstance().findTopActivity(MainActivity.class);
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.showMessageDialog(1);
                }
            } else {
                v.postDelayed(resetTapCounts, 2500L);
            }
        }
    }

    /**
     * Holds the last network-unavailable toast so the next one can cancel it.
     */
    public Toast toast;

    /**
     * Tap counters for the two version fields. They are only touched by onClick and by
     * resetTapCounts, which runs through the view's postDelayed.
     */
    public int firstTapCount, secondTapCount;

    /**
     * Posted 2.5 s after any tap that did not open a dialog, so a pause in tapping sets both
     * counters back to zero.
     */
    public Runnable resetTapCounts = new Runnable() {
        @Override
        public void run() {
            final AboutDialog t = AboutDialog.this;
            t.firstTapCount = 0;
            t.secondTapCount = 0;
        }
    };
}
