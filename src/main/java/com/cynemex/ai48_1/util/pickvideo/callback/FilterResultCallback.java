package com.cynemex.ai48_1.util.pickvideo.callback;

import com.cynemex.ai48_1.util.pickvideo.beans.Directory;

import java.util.List;

/**
 * Receives the files FileFilter found, grouped by folder, on the main thread.
 */
public interface FilterResultCallback<T> {
    void onResult(List<Directory<T>> directories);
}
