/*
 * Shows a list of PPTBean entries in one of two modes, set by selectionMode. In selection mode a
 * tap adds the entry to selectedPpts or removes it, tells the listener and redraws every row.
 * Otherwise a tap passes the cover view, the position and the entry to the listener. The title
 * falls back from title2 to title to the name of an existing local file. The cover is loaded with
 * Glide as a bitmap, and the time is reformatted as "MM-dd HH:mm". selectAll, clearSelection and
 * deleteSelected change the shared selection and item lists, then redraw.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.entity.PPTBean;
import com.cynemex.ai48_1.util.DateUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ManagerPptAdapter extends RecyclerView.Adapter<ManagerPptAdapter.PptViewHolder> {

    /**
     * The adapter owns this list; setPpts copies entries into it instead of keeping the caller's
     * list.
     */
    public List<PPTBean> ppts = new ArrayList<>();
    /**
     * Null until setListener; every use checks it first.
     */
    public PptActionListener listener;
    /**
     * Starts true, and nothing in this class assigns it. The onItemClick path runs only after
     * outside code sets it to false.
     */
    public boolean selectionMode = true;
    /**
     * Membership uses PPTBean's equals through contains and remove.
     */
    public List<PPTBean> selectedPpts = new ArrayList<>();

    public interface PptActionListener {
        /**
         * Called after the tapped entry is toggled and before the redraw.
         */
        void onSelectionChanged(int position);
        /**
         * anchor is the row's cover view.
         */
        void onItemClick(View anchor, int position, PPTBean ppt);
    }

    @NonNull
    @Override
    public PptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record, parent, false);
        return new PptViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PptViewHolder holder, int position) {
        PPTBean ppt = ppts.get(position);
        // The first non-empty source wins. For example, with title2 and title empty and localPath
        // "/d/a.pptx" present on disk, the title reads "a.pptx". If no source applies, the view
        // keeps whatever text it already had.
        if (!TextUtils.isEmpty(ppt.title2)) {
            PptViewHolder.getTitleView(holder).setText(ppt.title2);
        } else if (!TextUtils.isEmpty(ppt.title)) {
            PptViewHolder.getTitleView(holder).setText(ppt.title);
        } else if (!TextUtils.isEmpty(ppt.localPath)) {
            if (new File(ppt.localPath).exists()) {
                PptViewHolder.getTitleView(holder).setText(new File(ppt.localPath).getName());
            }
        }
        // The cover is loaded as a bitmap and set by hand. When the load is cleared, the view lets
        // go of the bitmap, which Glide may reuse. Without a coverUrl nothing is loaded and the
        // view keeps its current image.
        if (!TextUtils.isEmpty(ppt.coverUrl)) {
            Glide.with(PptViewHolder.getCoverView(holder))
                    .asBitmap()
                    .load(ppt.coverUrl)
                    .apply(new RequestOptions())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            PptViewHolder.getCoverView(holder).setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            PptViewHolder.getCoverView(holder).setImageDrawable(placeholder);
                        }
                    });
        }
        // ParseException is rethrown unchecked, so a bad time stops the bind.
        try {
            String timeText = DateUtil.formatDate(DateUtil.parseDate(ppt.time), "MM-dd HH:mm");
            PptViewHolder.getTimeView(holder).setText(timeText);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // The lambda captures this bind's entry, position and holder.
        PptViewHolder.getRootLayout(holder).setOnClickListener(v -> {
            onItemClicked(ppt, position, holder, v);
        });

        // The look is set only in selection mode. Outside it only the check icon is hidden, and
        // the background and colours stay as last set.
        if (selectionMode) {
            if (selectedPpts.contains(ppt)) {
                PptViewHolder.getCheckIcon(holder).setVisibility(View.VISIBLE);
                PptViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shapebg_5eb4f6);
                PptViewHolder.getTitleView(holder).setTextColor(Color.WHITE);
                PptViewHolder.getTimeView(holder).setTextColor(Color.parseColor("#99ffffff"));
            } else {
                PptViewHolder.getCheckIcon(holder).setVisibility(View.GONE);
                PptViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shapebg_white_cor_12);
                PptViewHolder.getTitleView(holder).setTextColor(Color.parseColor("#030F1A"));
                PptViewHolder.getTimeView(holder).setTextColor(Color.parseColor("#99101F01"));
            }
        } else {
            PptViewHolder.getCheckIcon(holder).setVisibility(View.GONE);
        }
    }

    /**
     * In selection mode, tapping unselected row 2 adds it, calls onSelectionChanged(2) and redraws
     * all rows. Outside selection mode the entry is read again from ppts by position.
     */
    private void onItemClicked(PPTBean ppt, int position, PptViewHolder holder, View v) {
        if (selectionMode) {
            if (selectedPpts.contains(ppt)) {
                selectedPpts.remove(ppt);
            } else {
                selectedPpts.add(ppt);
            }
            if(listener!=null){
                listener.onSelectionChanged(position);
            }
            notifyDataSetChanged();
        } else {
            if(listener!=null){
                listener.onItemClick(PptViewHolder.getCoverView(holder), position, ppts.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return ppts == null ? 0 : ppts.size();
    }

    /**
     * Clears first, then copies, so the adapter never holds the caller's list. The selection is
     * left as it was.
     */
    public void setPpts(List<PPTBean> list) {
        ppts.clear();
        ppts.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(PptActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PPTBean> getSelectedPpts() {
        return selectedPpts;
    }

    /**
     * Clearing first keeps entries from being added twice.
     */
    public void selectAll() {
        selectedPpts.clear();
        selectedPpts.addAll(ppts);
        notifyDataSetChanged();
    }

    /**
     * Each selected entry is removed with remove(Object), which takes out the first equal element.
     * The selection is then emptied, and the listener is not called.
     */
    public void deleteSelected() {
        for (PPTBean ppt : selectedPpts) {
            ppts.remove(ppt);
        }
        selectedPpts.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPpts.clear();
        notifyDataSetChanged();
    }

    /**
     * Every position gets its own view type. RecyclerView reuses a holder only for the same type,
     * so a row's holder is never rebound to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class PptViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView checkIcon;
        public TextView timeView;
        public TextView titleView;
        public LinearLayout rootLayout;

        /**
         * Finds the five views once, when the holder is built.
         */
        public PptViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ivImage);
            checkIcon = itemView.findViewById(R.id.tvAlg);
            timeView = itemView.findViewById(R.id.tvTime);
            titleView = itemView.findViewById(R.id.tvTitle);
            rootLayout = itemView.findViewById(R.id.rootSearchHistory);
        }

        public static TextView getTitleView(PptViewHolder holder) {
            return holder.titleView;
        }

        public static ImageView getCoverView(PptViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getTimeView(PptViewHolder holder) {
            return holder.timeView;
        }

        public static LinearLayout getRootLayout(PptViewHolder holder) {
            return holder.rootLayout;
        }

        public static ImageView getCheckIcon(PptViewHolder holder) {
            return holder.checkIcon;
        }
    }
}
