/*
 * Finds DVR data files on removable volumes and wraps their paths for consumers. fileMap maps each
 * accepted file name, matched case-insensitively when searching, to an index. previousMap keeps
 * the map that loadFileMap replaced. listStorageDirs lists the mounted non-primary volumes through
 * reflective StorageManager calls and orders them by how recently their LOST.DIR changed. It then
 * runs findDvrFile on each volume, which searches a fixed set of directories for any mapped name.
 * wrapFileEntry later turns a found path into a JSON entry that carries that name's index.
 */
package app.dvr;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import app.compat.HiddenApiBypass;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DvrStorage {
    /**
     * Null only until the first successful loadFileMap. After that it holds the map that the last
     * load replaced.
     */
    public static Map<String, Integer> previousMap = null;
    public static Map<String, Integer> fileMap = new HashMap<>();

    static {
        // Runs before the initial map load and before any reflective StorageManager or MemoryFile
        // access made through this class.
        HiddenApiBypass.warmUp();

        // After this first load, previousMap becomes the initial empty map rather than null, so
        // wrapFileEntry takes its JSON branch from then on.
        loadFileMap(
                "{"
                + "\"akfile\":0,"
                + "\"yzfile\":1,"
                + "\"jrfile\":2"
                + "}");
    }


    /**
     * A key whose value is not an int is logged and skipped, and the rest still load. If the whole
     * string fails to parse, both maps are left untouched. On success the older previous map is
     * cleared, the current map moves to previousMap, and the new one becomes fileMap.
     */
    public static void loadFileMap(String mapJson) {
        try {
            JSONObject json = new JSONObject(mapJson);
            Map<String, Integer> map = new HashMap<>();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    map.put(key, json.getInt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (previousMap != null) {
                previousMap.clear();
            }
            previousMap = fileMap;
            fileMap = map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The search is not recursive. It returns the first non-empty regular file whose name matches
     * ignoring case, and a directory with more than 64 entries is skipped entirely.
     */
    public static String findFileIn(File dir, String fileName) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length <= 64) {
                for (File file : files) {
                    if (file.isFile() && file.length() > 0 &&
                            file.getName().equalsIgnoreCase(fileName)) {
                        return file.getAbsolutePath();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * For each mapped name, taken in HashMap order, the search order is:
     * mount/Android/data/<package>, then the mount root, then each direct subdirectory's
     * Android/data/<package> followed by that subdirectory itself. The first hit returns at once.
     * Null means no name was found anywhere.
     */
    public static String findDvrFile(Context context, String mountPoint) {
        String result = null;
        File mount = new File(mountPoint);
        if (mount.exists() && mount.isDirectory()) {
            Iterator<String> it = fileMap.keySet().iterator();
            while (it.hasNext()) {
                String dvr = it.next();
                File androidDir = new File(mount,
                        "Android/data/" + context.getPackageName());
                result = findFileIn(androidDir, dvr);
                if (result == null) {
                    result = findFileIn(mount, dvr);
                    if (result == null) {
                        File rootFiles = mount;
                        File[] dirs = rootFiles.listFiles();
                        // A mount root with more than 64 entries is not scanned below its top
                        // level.
                        if (dirs != null && dirs.length <= 64) {
                            for (File browser : dirs) {
                                if (browser.isDirectory()) {
                                    result = findFileIn(new File(browser,
                                                    "Android/data/" + context.getPackageName()),
                                            dvr);
                                    if (result != null) {
                                        break;
                                    }
                                    result = findFileIn(browser, dvr);
                                    if (result != null) {
                                        break;
                                    }
                                }
                            }
                            if (result != null) {
                                return result;
                            }
                        }
                    } else {
                        return result;
                    }
                } else {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Null stays null, and paths are returned unchanged before any map swap has happened.
     * Otherwise the part after the last slash is lowercased and looked up, so "/mnt/usb/YZFILE"
     * finds "yzfile" with index 1 and yields a JSON object whose "dvr" key holds the path and
     * whose "week" key holds 1. Map keys must therefore be lowercase to match here.
     */
    public static String wrapFileEntry(String path) {
        String jsonResult = null;
        if (path == null) {
            jsonResult =  null;
        } else if (previousMap == null) {
            jsonResult = path;
        } else {
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            Integer index = fileMap.get(fileName.toLowerCase());
            if (index == null) {
                jsonResult = path;
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("dvr", path);
                    json.put("week", index);
                    jsonResult = json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonResult = null;
                } finally {
                    // The hand-built string is used only when the JSONObject step produced
                    // nothing.
                    if (jsonResult == null) {
                        jsonResult = "{\"week\":" + index
                                + ",\"dvr\":\"" + path + "\"}";
                    }
                }
            }
        }
        return jsonResult;
    }

    public static ArrayList<String> listStorageDirs(Context context) {
        String[] paths = null;
        ArrayList<String> mountedDirs = new ArrayList<>();
        ArrayList<String> inserted = new ArrayList<>();
        ArrayList<String> mounted = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is not public API, so it is reached by reflection. If that fails,
            // paths stays null and the method returns an empty list.
            paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paths != null) {
            File externalDir = Environment.getExternalStorageDirectory();
            for (String volumePath : paths) {
                StorageManager volumeManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                String state = null;
                try {
                    state = (String) volumeManager.getClass().getMethod("getVolumeState", String.class)
                            .invoke(volumeManager, volumePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only volumes in the mounted state are kept, and the primary external storage
                // directory is excluded.
                if (Environment.MEDIA_MOUNTED.equals(state) && !volumePath.equals(externalDir.getAbsolutePath())) {
                    mounted.add(volumePath);
                }
            }
        }
        // Volumes whose LOST.DIR was modified more recently are placed first
        for (String volumePath : mounted) {
            // A volume goes in before the first already-placed volume whose LOST.DIR is older. For
            // example, A at time 100 and then B at time 200 give [B, A]. A volume without a
            // LOST.DIR, or with none older, is appended.
            File lostDir = new File(volumePath + "/LOST.DIR");
            boolean insertSuccess = false;
            if (lostDir.exists() && lostDir.isDirectory()) {
                for (int i = 0; i < inserted.size(); i++) {
                    File otherLostDir = new File((inserted.get(i) + "/LOST.DIR"));
                    if (otherLostDir.exists() && otherLostDir.isDirectory()
                            && lostDir.lastModified() > otherLostDir.lastModified()) {
                        inserted.add(i, volumePath);
                        insertSuccess = true;
                        break;
                    }
                }
            }
            if (!insertSuccess) {
                inserted.add(volumePath);
            }
        }
        // Volumes without a matching file are dropped, so the result holds file paths, not volume
        // roots.
        for (String dir : inserted) {
            String dvrFile = findDvrFile(context, dir);
            if (dvrFile != null) {
                mountedDirs.add(dvrFile);
            }
        }
        return mountedDirs;
    }
}
