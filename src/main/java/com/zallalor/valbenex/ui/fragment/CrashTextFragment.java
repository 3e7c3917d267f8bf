/*
 * Lists crash files from the shared crash directory in reverse name order, creating the directory
 * when it is absent.
 */
package com.zallalor.valbenex.ui.fragment;

import common.BuildFlags;

import git.my.camera.core.CrashFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CrashTextFragment extends TextFragment {
    @Override
    public final ArrayList createFileItems() {
        ArrayList items = new ArrayList();
        if (!BuildFlags.crashDir.exists()) {
            BuildFlags.crashDir.mkdirs();
        }
        File[] files = BuildFlags.crashDir.listFiles(new CrashFileFilter(1));
        // listFiles returns null when the directory cannot be read, and then an empty list is
        // returned.
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                // Arrays.sort orders files by path name, so reading from the end reverses it:
                // files a, b, c are added as c, b, a.
                items.add(files[(files.length - 1) - i]);
            }
        }
        return items;
    }
}
