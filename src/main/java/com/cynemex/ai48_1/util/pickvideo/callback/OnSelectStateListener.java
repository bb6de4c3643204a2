package com.cynemex.ai48_1.util.pickvideo.callback;

import java.io.File;

/**
 * Told when a row is selected or unselected (file null: every selection was cleared at once), and
 * asked to preview a file (reset: the file and its MIME type).
 */
public interface OnSelectStateListener<T> {
    void OnSelectStateChanged(boolean state, T file);

    void reset(File file, String text);
}
