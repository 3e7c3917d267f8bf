/*
 * Shows the bundled license text, read from the raw license resource and cached in licenseText.
 * onCreateView binds three required views, throwing if any is missing, attaches a click handler to
 * the section label and loads the license at once. loadedIndex records which entry of SECTIONS is
 * showing, so loadLicense does nothing when index 0 is already displayed. formatLines is a static
 * helper that turns a space-separated string into sorted lines.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import callback.ClickAction;
import callback.TabCallback;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentLicenseBinding;

import git.my.lib.widget.materialspinner.UIMaterialSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class LicenseFragment extends BaseFragment {
    /**
     * Labels for the selectable sections; loadLicense shows entry 0.
     */
    public static final String[] SECTIONS = {"open sources", "ijkFF version", "ijkFF configuration", "myFF version", "myFF configuration"};
    public FragmentLicenseBinding binding;

    public String licenseText;

    public String ijkVersionText;

    public String ijkConfigText;

    public String myVersionText;

    public String myConfigText;
    public int selectedIndex;
    /**
     * -1 means no section has been shown yet, so the first loadLicense call always loads.
     */
    public int loadedIndex = -1;
    public final TabCallback tabCallback = new TabCallback(17, this);

    /**
     * Splits on single spaces, trims and sorts the pieces, then puts each on its own line with a
     * trailing newline, so "c b a" becomes "a\nb\nc\n". Null, empty or all-space input gives "-",
     * since splitting "   " yields no pieces. Two adjacent spaces inside the text yield an empty
     * piece, which sorts first and produces a leading blank line.
     */
    public static String formatLines(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] strArrSplit = str.split(" ");
            if (strArrSplit.length > 0) {
                ArrayList arrayList = new ArrayList();
                for (String str2 : strArrSplit) {
                    arrayList.add(str2.trim());
                }
                Collections.sort(arrayList);
                StringBuilder sb = new StringBuilder();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    sb.append((String) it.next());
                    sb.append("\n");
                }
                return sb.toString();
            }
        }
        return "-";
    }

    public final void loadLicense() {
        if (this.loadedIndex != 0) {
            this.loadedIndex = 0;
            this.binding.licenseItem.setText(SECTIONS[0 % 5]);
            // The resource is read only while the cache is empty, so a read that fails before any
            // line keeps licenseText empty and the next load tries again.
            if (TextUtils.isEmpty(this.licenseText)) {
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = null;
                try {
                    InputStream inputStreamOpenRawResource = getResources().openRawResource(R.raw.license);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpenRawResource));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line);
                        // readLine strips line terminators, so each line is rejoined with a
                        // newline.
                        sb.append("\n");
                    }
                } catch (Exception ignored) {
                    // keep whatever was read before the failure
                } finally {
                    // Closing the BufferedReader also closes the wrapped resource stream.
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                this.licenseText = sb.toString();
            }
            if (!TextUtils.isEmpty(this.licenseText)) {
                this.binding.licenseTv.setText(this.licenseText);
            } else {
                this.binding.licenseTv.setText("");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View viewInflate = layoutInflater.inflate(R.layout.fragment_license, null, false);
        // id always holds the most recently looked-up id, so the exception at the end names the
        // first view that was missing.
        int id = R.id.license_item;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(viewInflate, id);
        if (appCompatTextView != null) {
            id = R.id.license_sp;
            UIMaterialSpinner spinner = (UIMaterialSpinner) ViewBindings.findChildViewById(viewInflate, id);
            if (spinner != null) {
                id = R.id.license_tv;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(viewInflate, id);
                if (appCompatTextView2 != null) {
                    // The binding is built and the license loaded only when all three views exist.
                    this.binding = new FragmentLicenseBinding((ConstraintLayout) viewInflate, appCompatTextView, spinner, appCompatTextView2);
                    appCompatTextView.setOnClickListener(new ClickAction(13, this));
                    loadLicense();
                    return this.binding.root;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(id)));
    }
}
