package app.dvr.core.ui.upgrade;

import com.zallalor.valbenex.service.UpgradeService;

/**
 * What UpgradeService tells the visible screen while it checks, downloads and patches.
 */
public interface UpgradeCallback {

    void onCheckStart();

    void onUpToDate();

    void onCheckFailed();

    void onChecking();

    void onApkProgress(int received, int total);

    void onNoUpdate();

    void onDownloadStart();

    void onPatchProgress(int received, int total);

    void onFailed();

    void onPatchStart();

    void onPatchError();

    void onUnknownError();

    void onDownloaded(String path);

    void onNewVersion(UpgradeService.VersionInfo version);
}
