/*
 * Tracks the DVR data files on removable media as volumes mount and unmount, and reports each one
 * through a ReceiverCallback. start registers for media mount and unmount broadcasts and then
 * reports, through onFound, every file that DvrStorage already finds. A mount broadcast searches
 * the new volume and reports the file through onMounted. An unmount broadcast drops a stored path
 * under that volume and reports it through onUnmounted. mountedPaths is the shared record linking
 * these events, and stop clears it.
 */
package app.dvr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class ReceiverHelper {
    /**
     * Held weakly, so start, stop and mount handling quietly do nothing once the context has been
     * collected.
     */
    public final WeakReference<Context> contextRef;
    public final ReceiverCallback listener;
    public BroadcastReceiver mountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String path;
            String action = intent.getAction();
            if (action != null) {
                int actionIndex = -1;
                int hashCode = action.hashCode();
                // A hash test followed by equals maps MEDIA_MOUNTED to 0 and MEDIA_UNMOUNTED to 1.
                // Any other action stays at -1 and is ignored.
                if (hashCode != -1514214344) {
                    if (hashCode == -963871873 && action.equals("android.intent.action.MEDIA_UNMOUNTED")) {
                        actionIndex = 1;
                    }
                } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
                    actionIndex = 0;
                }
                if (actionIndex != 0) {
                    if (actionIndex == 1) {
                        String dataString = intent.getDataString();
                        if (dataString != null && dataString.startsWith("file://")) {
                            String prefix = dataString.substring("file://".length()) + "/";
                            Iterator<String> it = ReceiverHelper.this.mountedPaths.iterator();
                            while (it.hasNext()) {
                                String storedPath = it.next();
                                if (storedPath != null && storedPath.startsWith(prefix)) {
                                    // Only the first stored path under the volume is removed and
                                    // reported. Returning right after the removal means iteration
                                    // never resumes on the modified list.
                                    ReceiverHelper.this.mountedPaths.remove(storedPath);
                                    ReceiverHelper.this.listener.onUnmounted(storedPath);
                                    return;
                                }
                            }
                        }
                    }
                } else if ((path = intent.getDataString()) != null && path.startsWith("file://")) {
                    // The trailing slash has no effect on the search, because findDvrFile builds
                    // its paths through File.
                    String mountPoint = path.substring("file://".length()) + "/";
                    Context savedContext = ReceiverHelper.this.contextRef.get();
                    if (savedContext != null) {
                        String mountedPath = DvrStorage.findDvrFile(savedContext, mountPoint);
                        // A volume with no matching file is neither recorded nor reported.
                        if (mountedPath != null) {
                            ReceiverHelper.this.mountedPaths.add(mountedPath);
                            ReceiverHelper.this.listener.onMounted(mountedPath);
                        }
                    }
                }
            }
        }
    };
    /**
     * Read by the receiver even though it is declared after it. This works because the receiver
     * reaches it only inside onReceive, after construction has finished.
     */
    public LinkedList<String> mountedPaths = new LinkedList<>();

    public interface ReceiverCallback {
        void onUnmounted(String path);

        void onFound(String path);

        void onMounted(String path);
    }

    /**
     * Both arguments are required; a null one throws at construction.
     */
    public ReceiverHelper(Context context, ReceiverCallback receiverCallback) {
        if (context == null) {
            throw new RuntimeException("context is null.");
        } else if (receiverCallback == null) {
            throw new RuntimeException("listener is null.");
        } else {
            this.contextRef = new WeakReference<>(context);
            this.listener = receiverCallback;
        }
    }

    /**
     * The receiver is registered before the initial scan, so a volume mounting during the scan
     * still produces an event.
     */
    public synchronized void start() {
        Context context = this.contextRef.get();
        if (context != null) {
            IntentFilter mountFilter = new IntentFilter();
            mountFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            mountFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            // Without the file scheme the filter would not match media broadcasts, which carry
            // file: data URIs.
            mountFilter.addDataScheme("file");
            context.registerReceiver(this.mountReceiver, mountFilter);
            for (String path : DvrStorage.listStorageDirs(context)) {
                this.mountedPaths.add(path);
                this.listener.onFound(path);
            }
        }
    }

    /**
     * The list is cleared even when the context is gone and unregistering cannot be done.
     */
    public synchronized void stop() {
        Context context = this.contextRef.get();
        if (context != null) {
            context.unregisterReceiver(this.mountReceiver);
        }
        this.mountedPaths.clear();
    }
}
