/*
 * Keeps the pending response callbacks in one static list, each keyed by a command key, behind a
 * lazily created singleton. addCallback registers a callback for a key. When a decoded response
 * arrives, removeCallback(ResponseBase) invokes every callback whose key equals the response's
 * command key and then drops it, except notice callbacks, which stay for later notices. The other
 * remove methods clear callbacks in bulk.
 */
package com.autonavi.dog.library.net;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.net.entity.ResponseBase;

import java.util.ArrayList;

public class CallbackCache {
    public static CallbackCache INSTANCE;
    public static ArrayList<ResponseCallback> callbackList;

    public static CallbackCache getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CallbackCache();
        return INSTANCE;
    }

    public synchronized void addCallback(ResponseCallback listener) {
        if (callbackList == null) {
            callbackList = new ArrayList<ResponseCallback>();
        }
        // Any callback with the same key is removed first, so at most one callback per key is
        // pending and the newest wins. i-- keeps the index on the element that shifted into the
        // removed slot.
        for (int i = 0; i < callbackList.size(); i++) {
            ResponseCallback in = callbackList.get(i);
            if (listener.getKey().equals(in.getKey())) {
                callbackList.remove(i);
                i--;
            }
        }
        callbackList.add(listener);
    }

    public void dispatch(ResponseCallback listener, ResponseBase response) {
        listener.getCallback().callback(response);
    }

    public synchronized void removeAllCallback() {
        if (callbackList != null) {
            // Removing the list from itself empties it, much as clear() would.
            callbackList.removeAll(callbackList);
        }
    }

    public synchronized void removeCallback(IResponseCallback listener) {
        if (callbackList != null) {
            callbackList.remove(listener);
        }
    }

    public synchronized void removeAllCallback(Customer customer) {
        if (callbackList == null || callbackList.size() == 0) {
            return;
        }

        for (int i = 0; i < callbackList.size(); i++) {
            ResponseCallback in = callbackList.get(i);
            // Because && binds tighter than ||, the customer test applies only to the heartbeat
            // key. Location, batch location, file upload, login and error report callbacks are
            // removed for any customer, and for YUNGOU every remaining callback is removed as
            // well.
            if ((customer == Customer.YICHE && in.getKey().equals(YiCheMessageFactory.YICHE_HEARTBEAT)) ||
                    in.getKey().equals(YiCheMessageFactory.YICHE_LOCATION_ID) ||
                    in.getKey().equals(YiCheMessageFactory.YICHE_LOCATION_BATCH_ID) ||
                    in.getKey().equals(YiCheMessageFactory.YICHE_FILE_UPLOAD_ID) ||
                    in.getKey().equals(YiCheMessageFactory.YICHE_LOGIN) ||
                    in.getKey().equals(YiCheMessageFactory.YICHE_ERROR_REPORT)) {
                callbackList.remove(i);
                i--;
            } else if (customer == Customer.YUNGOU) {
                callbackList.remove(i);
                i--;
            }
        }
    }

    public synchronized void removeCallback(ResponseBase response) {
        for (int i = 0; i < callbackList.size(); i++) {
            ResponseCallback in = callbackList.get(i);
            if (in.getKey().equals(response.getCmdKey())) {
                dispatch(in, response);
                // Notice callbacks are invoked but kept registered, so each later notice reaches
                // them; all others fire once. Dispatch runs inside the lock, on the caller's
                // thread.
                if (!DefaultMessageFactory.NOTICE_ID.equals(response.getCmdKey())) {
                    callbackList.remove(in);
                    i--;
                }
            }
        }
    }


}
