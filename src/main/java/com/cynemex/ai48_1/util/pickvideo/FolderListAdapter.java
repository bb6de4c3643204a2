/*
 * RecyclerView adapter for the picker's folder list, with one view binding per row. refresh swaps
 * in a new list and redraws every row. Each bound row shows the folder's name and its number of
 * files, and a click passes that folder to the listener set through setListener, if there is one.
 */
package com.cynemex.ai48_1.util.pickvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.databinding.ItemPickFolderBinding;
import com.cynemex.ai48_1.util.pickvideo.beans.Directory;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folder list: name and file count per folder; a click hands the folder to the listener.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.Holder> {
    private final Context context;
    private List<Directory> directories = new ArrayList<>();
    private FolderListListener listener;

    public FolderListAdapter(Context context) {
        this.context = context;
    }

    public void refresh(List<Directory> directories) {
        // The caller's list is kept by reference, so later changes to it show up at the next bind.
        this.directories = directories;
        notifyDataSetChanged();
    }

    public void setListener(FolderListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToParent false, because RecyclerView adds the row to the parent
        // itself.
        return new Holder(ItemPickFolderBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Directory directory = directories.get(position);
        holder.binding.tvFolderName.setText(directory.getName());
        // The count is the size of the folder's file list at the moment the row is bound.
        holder.binding.tvFolderCount.setText(String.valueOf(directory.getFiles().size()));
        // The listener is read at click time, not at bind time, so one set after binding still
        // takes effect.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) listener.onFolderListClick(directory);
        });
    }

    public interface FolderListListener {
        void onFolderListClick(Directory directory);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemPickFolderBinding binding;

        Holder(ItemPickFolderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
