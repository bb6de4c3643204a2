/*
 * Searches external storage recursively on a new thread for files with the given extensions and
 * groups them by the folder that holds them. walk fills a LinkedHashMap keyed by folder path, so
 * folders come out in the order of their first match during a sorted depth-first walk. The
 * resulting list of folders is then handed to the callback on the activity's UI thread.
 */
package com.cynemex.ai48_1.util.pickvideo;

import android.app.Activity;
import android.os.Environment;

import com.cynemex.ai48_1.util.pickvideo.beans.Directory;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.cynemex.ai48_1.util.pickvideo.callback.FilterResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the documents in external storage whose extension is one of suffix (any case), grouped by
 * folder. The walk runs on its own thread; the callback gets the result on the main thread.
 */
public class FileFilter {

    public static void getFiles(Activity activity, FilterResultCallback<NormalFile> callback, String[] suffix) {
        new Thread(() -> {
            Map<String, Directory<NormalFile>> directories = new LinkedHashMap<>();
            walk(Environment.getExternalStorageDirectory(), suffix, directories);
            activity.runOnUiThread(() -> callback.onResult(new ArrayList<>(directories.values())));
        }).start();
    }

    private static void walk(File dir, String[] suffix, Map<String, Directory<NormalFile>> directories) {
        // listFiles returns null for a folder that cannot be read, and such a folder is skipped.
        File[] children = dir.listFiles();
        if (children == null) return;
        // Sorting by path keeps the order of the walk, and so of folders and files, the same
        // between runs.
        Arrays.sort(children);
        for (File file : children) {
            String name = file.getName();
            // Hidden entries, files and folders alike, are skipped, so hidden folders are never
            // descended into.
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) {
                walk(file, suffix, directories);
                continue;
            }
            for (String s : suffix) {
                // Case-insensitive match on the extension with its dot: suffix "pdf" accepts
                // "Report.PDF" but not "notpdf". A folder with no matching file never gets an
                // entry.
                if (name.toLowerCase().endsWith("." + s.toLowerCase())) {
                    Directory<NormalFile> directory = directories.get(dir.getPath());
                    if (directory == null) {
                        directory = new Directory<>();
                        directory.setName(dir.getName());
                        directory.setPath(dir.getPath());
                        directories.put(dir.getPath(), directory);
                    }
                    directory.addFile(new NormalFile(file.getPath(), name, file.length(), file.lastModified()));
                    // Stopping at the first matching suffix adds a file only once, even when
                    // suffix lists an extension twice.
                    break;
                }
            }
        }
    }
}
