/*
 * Wraps the folder list in a focusable, full-width popup. initFolderListView must run first,
 * because it creates both the adapter and the popup that fillData and setFolderListListener use.
 */
package com.cynemex.ai48_1.util.pickvideo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.util.pickvideo.beans.Directory;

import java.util.List;

/**
 * Holds the picker's folder list in a popup; picking a folder closes it and tells the listener.
 */
public class FolderListHelper {
    private PopupWindow popupWindow;
    private FolderListAdapter adapter;

    public void initFolderListView(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderListAdapter(context);
        list.setAdapter(adapter);
        // The final true makes the popup focusable, so it receives key input while it is shown.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void fillData(List<Directory> directories) {
        adapter.refresh(directories);
    }

    public void setFolderListListener(FolderListAdapter.FolderListListener listener) {
        // The popup is dismissed before the caller's listener runs.
        adapter.setListener(directory -> {
            popupWindow.dismiss();
            listener.onFolderListClick(directory);
        });
    }
}
