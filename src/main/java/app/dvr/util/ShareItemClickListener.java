/*
 * Handles a tap in a share list by closing the list's dialog and starting an activity. A null item
 * starts the default intent as given. Otherwise the tapped ResolveInfo's package and class name
 * become the explicit component of the target intent, which is then started.
 */
package app.dvr.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

public final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    
    public final Dialog dialog;
    public final Context context;
    public final Intent defaultIntent;
    public final Intent targetIntent;
    
    public ShareItemClickListener(Dialog dialog, Context context, Intent defaultIntent, Intent targetIntent) {
        this.dialog = dialog;
        this.context = context;
        this.defaultIntent = defaultIntent;
        this.targetIntent = targetIntent;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        final Object o = parent.getAdapter().getItem(position);
        // An exception from starting the default intent reaches the caller, while a failure to
        // start the target intent is only printed.
        if (o == null) {
            context.startActivity(defaultIntent);
        } else {
            final ActivityInfo info = ((ResolveInfo) o).activityInfo;
            // setComponent changes the shared targetIntent itself, so each later tap overwrites
            // the previous component.
            targetIntent.setComponent(new ComponentName(info.packageName, info.name));
            try {
                context.startActivity(targetIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
