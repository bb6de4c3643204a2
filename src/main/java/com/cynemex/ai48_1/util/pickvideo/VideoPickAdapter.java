/*
 * RecyclerView adapter for the picker's document list. The selection state lives on the NormalFile
 * objects themselves, with a running count of selected ones. refresh recounts the files' flags,
 * and a row click goes through toggle, which enforces max and reports each change to the listener.
 * The preview label derives a MIME type from the extension and passes it with the file to the
 * listener's reset. The listener must be set before rows are clicked, since it is called without a
 * null check.
 */
package com.cynemex.ai48_1.util.pickvideo;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.databinding.ItemPickFileBinding;
import com.cynemex.ai48_1.util.ToastUtils2;
import com.cynemex.ai48_1.util.pickvideo.beans.NormalFile;
import com.cynemex.ai48_1.util.pickvideo.callback.OnSelectStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's file list. A row click selects or unselects the file, up to max files; with max 1 a
 * new pick replaces the old one. "预览" hands the file and its MIME type to the listener's reset.
 */
public class VideoPickAdapter extends RecyclerView.Adapter<VideoPickAdapter.Holder> {
    private final Context context;
    private List<NormalFile> files = new ArrayList<>();
    /**
     * Upper limit on selected files; setCount can change it later.
     */
    private int max;
    /**
     * Kept equal to the number of files whose flag is set: refresh recounts it and toggle adjusts
     * it.
     */
    private int selectedCount;
    private OnSelectStateListener<NormalFile> listener;

    /**
     * needCamera is the picker library's camera row; documents have none, so it is not used.
     */
    public VideoPickAdapter(Context context, boolean needCamera, int max) {
        this.context = context;
        this.max = max;
    }

    public void setOnSelectStateListener(OnSelectStateListener<NormalFile> listener) {
        this.listener = listener;
    }

    public void setCount(int max) {
        this.max = max;
    }

    public void refresh(List<NormalFile> files) {
        this.files = files;
        selectedCount = 0;
        for (NormalFile file : files) {
            if (file.isSelected()) selectedCount++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemPickFileBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NormalFile file = files.get(position);
        ItemPickFileBinding b = holder.binding;
        b.tvFileName.setText(file.getName());
        b.tvFileInfo.setText(Formatter.formatFileSize(context, file.getSize()) + "  "
                + DateFormat.format("yyyy-MM-dd HH:mm", file.getDate()));
        b.cbSelect.setChecked(file.isSelected());
        // The checkbox only mirrors the file's flag; taps go to the row, so toggle stays the one
        // place where selection changes.
        b.cbSelect.setClickable(false);
        b.getRoot().setOnClickListener(v -> toggle(file));
        b.tvPreview.setOnClickListener(v -> {
            // The extension is the text after the last dot, lowercased ("report.PDF" gives "pdf");
            // with no dot, lastIndexOf is -1 and the whole name is used. An extension with no
            // known mapping yields a null MIME type.
            String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
            listener.reset(new File(file.getPath()), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
        });
    }

    private void toggle(NormalFile file) {
        // The limit only blocks adding a file; unselecting is always allowed.
        if (!file.isSelected() && selectedCount >= max) {
            // With max 2 and two files already picked, a third click shows a toast and changes
            // nothing.
            if (max != 1) {
                ToastUtils2.show(context, "最多只能选择" + max + "个文件");
                return;
            }
            // With max 1, the old pick is cleared and reported as one change with a null file,
            // then the clicked file is selected, so a new pick replaces the old one.
            for (NormalFile f : files) f.setSelected(false);
            selectedCount = 0;
            listener.OnSelectStateChanged(false, null);
        }
        file.setSelected(!file.isSelected());
        selectedCount += file.isSelected() ? 1 : -1;
        listener.OnSelectStateChanged(file.isSelected(), file);
        // The whole list is redrawn, because clearing the selection for max 1 can change any row.
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemPickFileBinding binding;

        Holder(ItemPickFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
