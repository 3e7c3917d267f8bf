/*
 * Stand-in for androidx.databinding:viewbinding's ViewBinding interface (the registries here don't
 * serve that artifact): only the one member the binding classes implement, getRoot().
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
