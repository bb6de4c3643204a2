/*
 * Draws the outline being edited with one row type. getItemCount counts the whole chapters list,
 * so slots 0 and 1 become the title and subtitle rows, which take their text from the title and
 * subTitle fields, and every later slot is a chapter with its children inflated inside it. Clicks
 * carry the row and child indices captured at bind time, so after an edit the caller must rebind
 * through setChapters or a notify call to keep them current.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynemex.ai48_1.databinding.ItemOutlineChapterBinding;
import com.cynemex.ai48_1.databinding.ItemOutlineChildBinding;
import com.cynemex.ai48_1.entity.OutlineVo;
import com.cynemex.ai48_1.ui.ItemActionListener;

import java.util.List;

/**
 * The outline editor's list. Position 0 is the title row, 1 the subtitle row (the chapters list
 * holds two empty slots there), from 2 on one row per chapter with its children under it. Every
 * control reports to the ItemActionListener with the type EditOutlineActivity handles.
 */
public class AdapterCreateStyle extends RecyclerView.Adapter<AdapterCreateStyle.Holder> {
    public String title;
    public String subTitle;
    private final LayoutInflater inflater;
    /**
     * Indices 0 and 1 are placeholders whose content is never read; chapter n sits at index n+1.
     */
    private List<OutlineVo.Chapter> chapters;
    private ItemActionListener listener;

    public AdapterCreateStyle(Context context, List<OutlineVo.Chapter> chapters, LayoutInflater inflater) {
        this.chapters = chapters;
        this.inflater = inflater;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setChapters(List<OutlineVo.Chapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes the two placeholder slots, so a list of 5 entries shows title, subtitle and 3
        // chapters.
        return chapters.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemOutlineChapterBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemOutlineChapterBinding b = holder.binding;
        boolean header = position < 2;
        // Chapter labels subtract one from the position: index 2 reads 第1章, index 4 reads 第3章.
        b.tvChapterLabel.setText(position == 0 ? "标题" : position == 1 ? "副标题" : "第" + (position - 1) + "章");
        b.tvChapterTitle.setText(position == 0 ? title : position == 1 ? subTitle : chapters.get(position).chapterTitle);
        // Type 1 with parent -1 is shared by the title, subtitle and chapter rows; the position
        // tells them apart. The listener must be set before any tap.
        b.tvChapterTitle.setOnClickListener(v -> listener.onItemAction(position, -1, 1));
        b.chapterActions.setVisibility(header ? View.GONE : View.VISIBLE);
        // Rows are recycled, so children from the previously bound chapter are removed first;
        // without this they would pile up under the new chapter, header rows included.
        b.childContainer.removeAllViews();
        if (header) return;
        b.btnAddChild.setOnClickListener(v -> listener.onItemAction(position, -1, 12));
        b.btnDeleteChapter.setOnClickListener(v -> listener.onItemAction(position, -1, 14));
        List<OutlineVo.Chapter> children = chapters.get(position).chapterContents;
        // A chapter with no child list shows only its own title and buttons.
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            final int child = i;
            ItemOutlineChildBinding c = ItemOutlineChildBinding.inflate(inflater, b.childContainer, true);
            c.tvChildTitle.setText(children.get(i).chapterTitle);
            c.tvChildTitle.setOnClickListener(v -> listener.onItemAction(child, position, 5));
            c.btnAbove.setOnClickListener(v -> listener.onItemAction(child, position, 6));
            c.btnBelow.setOnClickListener(v -> listener.onItemAction(child, position, 7));
            c.btnDelete.setOnClickListener(v -> listener.onItemAction(child, position, 8));
            c.btnPromote.setOnClickListener(v -> listener.onItemAction(child, position, 11));
            c.btnUp.setOnClickListener(v -> listener.onItemAction(child, position, 31));
            c.btnDown.setOnClickListener(v -> listener.onItemAction(child, position, 32));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemOutlineChapterBinding binding;

        Holder(ItemOutlineChapterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
