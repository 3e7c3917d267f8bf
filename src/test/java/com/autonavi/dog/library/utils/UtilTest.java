package com.autonavi.dog.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // An archive is extracted and reported so; a corrupt one is reported as failed.
    @Test
    public void unzipReportsWhetherItExtracted() throws Exception {
        File zip = tmp.newFile("data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("eye/data.txt"));
            out.write("cameras".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dir = tmp.newFolder("out");
        assertTrue(new Util().unzipFile(zip.getPath(), dir.getPath()));
        assertEquals("cameras", new String(Files.readAllBytes(new File(dir, "eye/data.txt").toPath()), StandardCharsets.UTF_8));

        File corrupt = tmp.newFile("corrupt.zip");
        Files.write(corrupt.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        assertFalse(new Util().unzipFile(corrupt.getPath(), dir.getPath()));
    }
}
