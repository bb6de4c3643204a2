/*
 * Shows a list of ThemeDto items as cards, and one index, selectedPosition, is drawn as selected.
 * The selected card shows the check icon, a different background and a white title. Every other
 * card shows the style text instead. A tap does not change the selection here. It only passes the
 * tapped position and the current selection to the listener, and the highlight moves only when
 * setData or updateSelection is called. Each card's cover is loaded with rounded corners from the
 * inner DTO's titleCoverImage.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.net.common.dto.ThemeDto;
import com.cynemex.ai48_1.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DataListResetAdapter extends RecyclerView.Adapter<DataListResetAdapter.ThemeViewHolder> {

    /**
     * The caller's list is held as it is and is not copied; setData swaps in a new reference.
     * getItemCount reports 0 for a null list, so no rows are bound then.
     */
    public List<ThemeDto> themes = new ArrayList<>();
    /**
     * Starts at 0, so the first card looks selected until setData or updateSelection sets another
     * index. A value that matches no position leaves every card unselected.
     */
    public int selectedPosition;
    /**
     * May be null; onItemClicked checks it before calling.
     */
    public final ThemeClickListener listener;

    public interface ThemeClickListener {
        /**
         * previousPosition is the adapter's selectedPosition at the moment of the tap, so the
         * receiver gets both rows it would need to redraw.
         */
        void onThemeClick(int position, int previousPosition, ThemeDto theme);
    }

    public DataListResetAdapter(ThemeClickListener listener) {
        this.listener = listener;
    }

    @NotNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_more_fun3_2, parent, false);
        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ThemeViewHolder holder, int position) {
        ThemeDto theme = themes.get(position);
        // The title shows the theme's industry field.
        ThemeViewHolder.getTitleView(holder).setText(theme.industry);

        // selection visual toggle
        if (selectedPosition == position) {
            ThemeViewHolder.getCheckIcon(holder).setVisibility(View.VISIBLE);
            ThemeViewHolder.getStyleView(holder).setVisibility(View.GONE);
            ThemeViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.shapebg_37baff);
            ThemeViewHolder.getTitleView(holder).setTextColor(Color.WHITE);
        } else {
            ThemeViewHolder.getCheckIcon(holder).setVisibility(View.GONE);
            ThemeViewHolder.getStyleView(holder).setVisibility(View.VISIBLE);
            ThemeViewHolder.getRootLayout(holder).setBackgroundResource(R.drawable.selected_white10);
            ThemeViewHolder.getTitleView(holder).setTextColor(Color.parseColor("#030F1A"));
        }

        // The style text is set on every bind, but it is only visible on cards that are not
        // selected.
        ThemeViewHolder.getStyleView(holder).setText(theme.style);

        // Both branches call the loader with corner radius 12. With no inner DTO the cover view
        // still gets a load call, with a null source, instead of being left alone.
        if(theme.getThemeDtoInner()!=null){
            ImageLoadUtil.loadRoundedUrl(ThemeViewHolder.getTitleView(holder).getContext(),
                    theme.getThemeDtoInner().titleCoverImage,
                    ThemeViewHolder.getCoverView(holder), 12);
        }else{
            ImageLoadUtil.loadRounded(ThemeViewHolder.getTitleView(holder).getContext(),
                    null,
                    ThemeViewHolder.getCoverView(holder), 12);
        }



        // The lambda captures the position and theme from this bind, so a tap reports the values
        // from the last time this row was bound.
        ThemeViewHolder.getRootLayout(holder).setOnClickListener(v -> {
            onItemClicked(position, theme, v);
        });
    }

    /**
     * Leaves selectedPosition unchanged. For example, tapping row 3 while row 1 is selected
     * reports (3, 1, theme); a later updateSelection(3, 1) then redraws just those two rows.
     */
    private void onItemClicked(int position, ThemeDto theme, View v) {
        if (listener != null) {
            listener.onThemeClick(position, selectedPosition, theme);
        }
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    /**
     * Uses the position as the id. RecyclerView reads this only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces both the list and the selection, then rebinds every row.
     */
    public void setData(List<ThemeDto> list, int currentSelectedPosition) {
        this.themes = list;
        this.selectedPosition = currentSelectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the two affected rows. If newPosition equals oldPosition, the same row is
     * notified twice.
     */
    public void updateSelection(int newPosition, int oldPosition) {
        selectedPosition = newPosition;
        notifyItemChanged(newPosition);
        notifyItemChanged(oldPosition);
    }

    /**
     * Looks up the views once, when the holder is built. The static getters just return those
     * fields.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView checkIcon;
        public TextView styleView;
        public LinearLayout rootLayout;
        public ImageView coverView;

        public ThemeViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            coverView = itemView.findViewById(R.id.dialoghistory_algleft);
            rootLayout = itemView.findViewById(R.id.rootSearchHistory);
            checkIcon = itemView.findViewById(R.id.tvAlg);
            styleView = itemView.findViewById(R.id.tv);
        }

        public static TextView getTitleView(ThemeViewHolder holder) {
            return holder.titleView;
        }

        public static ImageView getCheckIcon(ThemeViewHolder holder) {
            return holder.checkIcon;
        }

        public static TextView getStyleView(ThemeViewHolder holder) {
            return holder.styleView;
        }

        public static LinearLayout getRootLayout(ThemeViewHolder holder) {
            return holder.rootLayout;
        }

        public static ImageView getCoverView(ThemeViewHolder holder) {
            return holder.coverView;
        }
    }
}
