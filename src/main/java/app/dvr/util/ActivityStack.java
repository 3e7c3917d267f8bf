/*
 * Keeps an ordered registry of live BaseActivity objects, oldest first and newest last, so code
 * outside the UI can find an activity by its exact class and run work on its UI thread. Lookups
 * scan the shared static list while holding the singleton's lock. runOnActivity and runOnAll post
 * a Callback through runOnUiThread and skip activities that are finishing. A MainService set on
 * the singleton receives forwarded delayed messages.
 */
package app.dvr.util;

import com.zallalor.valbenex.service.MainService;
import com.zallalor.valbenex.ui.BaseActivity;

import java.util.LinkedList;

public class ActivityStack {

    /**
     * Class object that serves as the monitor for creating the singleton in getInstance.
     */
    public static final Object lock = ActivityStack.class;
    public static ActivityStack instance;

    public MainService service;

    /**
     * push appends at the end, so the last element is always the most recently pushed activity,
     * which is what findTopActivity reads.
     */
    public static LinkedList<BaseActivity> activities = new LinkedList<>();

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two racing threads from each creating one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }
    
    public synchronized void push(final BaseActivity activity) {
        if (activity == null)
            return;
        activities.add(activity);
    }

    public synchronized void remove(final BaseActivity activity) {
        if (activity == null)
            return;
        activities.remove(activity);
    }

    public synchronized boolean isEmpty() {
        return activities.isEmpty();
    }

    public synchronized boolean hasActiveActivity() {
        for (BaseActivity activity : activities) {
            if (activity.isActivityResumed())
                return true;
        }
        return false;
    }

    /**
     * Matching is by exact runtime class, so an instance of a subclass of clazz is not found. The
     * scan starts at the oldest entry, so the first-pushed instance wins when several share a
     * class, and the result is null when nothing matches.
     */
    public synchronized BaseActivity findActivity(Class<? extends BaseActivity> clazz) {
        BaseActivity findItem = null;
        for (BaseActivity activity : activities) {
            if (activity.getClass().equals(clazz)) {
                findItem = activity;
                break;
            }

        }
        return findItem;
    }

    /**
     * Only the newest entry is checked, so this returns null when the stack is empty or when
     * another class is on top, even if clazz is further down.
     */
    public synchronized BaseActivity findTopActivity(Class<? extends BaseActivity> clazz) {
        BaseActivity activity = activities.peekLast();
        if (activity != null && activity.getClass().equals(clazz))
            return activity;

        return null;
    }


    public synchronized boolean containsActivity(Class<? extends BaseActivity> clazz) {
        for (BaseActivity activity : activities) {
            if (activity.getClass().equals(clazz))
                return true;
        }
        return false;
    }


    public void runOnActivity(Callback<BaseActivity> callback, Class<? extends BaseActivity> clazz) {
        BaseActivity activity = findActivity(clazz);
        if (activity != null && !activity.isFinishing())
            activity.runOnUiThread(() -> callback.accept(activity));
    }

    // Walks a snapshot of the stack from top to bottom
    public void runOnAll(Callback<BaseActivity> callback) {
        final LinkedList<BaseActivity> snapshot = new LinkedList<>(activities);

        while (!snapshot.isEmpty()){
            final BaseActivity activity = snapshot.removeLast();
            if (!activity.isFinishing()) {
                activity.runOnUiThread(() -> callback.accept(activity));
            }
        }
    }

    @SuppressWarnings("unused")
    public void forwardToService(int what, long delayMillis) {
        if (service != null)
            service.sendDelayedMessage(what, delayMillis);
    }

    public interface Callback<T> {
        void accept(T i);
    }
}
