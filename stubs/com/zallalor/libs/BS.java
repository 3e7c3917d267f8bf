/*
 * Stand-in for libbs.so, the native bspatch library that can't be had here. It keeps the native
 * method's name and contract and hands the work to the served bspatch package io.sigpipe:jbsdiff.
 */
package com.zallalor.libs;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class BS {

    /** Applies a bsdiff patch to oldApk and writes the result to newApk; false when it fails. */
    public static boolean nativePatch(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(Files.readAllBytes(new File(oldApk).toPath()), Files.readAllBytes(new File(patch).toPath()), out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            new File(newApk).delete();
            return false;
        }
    }
}
