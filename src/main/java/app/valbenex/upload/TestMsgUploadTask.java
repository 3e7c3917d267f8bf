/*
 * Uploads test message files from the TestMsg folder under the DVR directory off the UI thread,
 * showing each path as a log line and toast. Files go in sorted order; empty ones are deleted, and
 * msg_-prefixed ones are renamed without the prefix and handed to the dialog's uploadFile. A
 * static flag on SystemInfoDialog is raised before the work and cleared after it.
 */
package app.valbenex.upload;

import app.device.util.FileUtils;
import app.dvr.util.ActivityStack;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class TestMsgUploadTask extends AsyncTask<Void, String, Void> {

    public final SystemInfoDialog host;

    public TestMsgUploadTask(SystemInfoDialog host) {
        this.host = host;
    }

    @Override
    public Void doInBackground(Void[] voids) {
        File file = new File(FileUtils.getDvrDir(), "TestMsg");
        File[] listFiles = file.listFiles();
        // listFiles yields null when the folder is missing or unreadable; the loop is then skipped
        // and only the completion update is sent.
        if (listFiles != null) {
            Arrays.sort(listFiles);
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].length() == 0) {
                    listFiles[i].delete();
                } else {
                    String name = listFiles[i].getName();
                    if (name.startsWith("msg_")) {
                        // strip the "msg_" prefix
                        String stripped = name.substring(4);
                        File renamed = new File(listFiles[i].getParentFile(), stripped);
                        listFiles[i].renameTo(renamed);
                        publishProgress(renamed.getAbsolutePath());
                        host.uploadFile(renamed);
                    }
                }
            }
        }
        // This last update, with an empty string in place of a path, is the completion signal that
        // onProgressUpdate checks for, and on it the service's releasePlayer is called.
        publishProgress("");
        return null;
    }

    @Override
    public void onProgressUpdate(String[] strings) {
        if ("".equals(strings[0])) {
            Log.i("zzz", "uploadTestMsg: over");
            Toast.makeText(host.getContext(), "uploadTestMsg: over", Toast.LENGTH_SHORT).show();
            ActivityStack.getInstance().service.releasePlayer();
            return;
        }
        Log.i("zzz", "uploadTestMsg: " + strings[0]);
        Toast.makeText(host.getContext(), "uploadTestMsg: " + strings[0], Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPreExecute() {
        SystemInfoDialog.testMsgRunning = true;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        SystemInfoDialog.setTestMsgRunning(false);
    }

}
