/*
 * Adapter that lists resolved activities, one row per ResolveInfo, each row showing the activity's
 * icon and label in a single TextView. Rows follow the view-holder pattern: a new row inflates
 * open_select_item and stores a ViewHolder in its tag, and a recycled row reuses that holder. The
 * PackageManager and the icon size are captured once in the constructor.
 */
package app.dvr.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallalor.valbenex.R;

import java.util.List;

public class ResolveInfoAdapter extends BaseAdapter {
    
    public Context context;
    public List<ResolveInfo> resolveInfos;
    public int iconSize;
    public PackageManager packageManager;
    
    public ResolveInfoAdapter(Context context, List<ResolveInfo> resolveInfos) {
        // The dimension is truncated to whole pixels and used as both the width and the height of
        // each icon.
        this.iconSize = (int) context.getResources().getDimension(R.dimen.open_select_icon_size);
        this.packageManager = context.getPackageManager();
        
        this.context = context;
        this.resolveInfos = resolveInfos;
    }
    
    @Override
    public int getCount() {
        return resolveInfos.size();
    }
    
    @Override
    public Object getItem(int position) {
        return resolveInfos.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.open_select_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.apk_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ResolveInfo info = resolveInfos.get(position);
        // Icon and label are loaded from the PackageManager on every bind.
        Drawable icon = info.loadIcon(packageManager);
        CharSequence label = info.loadLabel(packageManager);
        
        // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws nothing without them.
        icon.setBounds(0, 0, iconSize, iconSize);
        holder.label.setCompoundDrawables(icon, null, null, null);
        // A space on each side keeps the label text apart from the icon.
        String value = String.format(" %s ", label.toString());
        holder.label.setText(value);
        return convertView;
    }
    
    public final class ViewHolder {
        public TextView label;
    }
    
}
