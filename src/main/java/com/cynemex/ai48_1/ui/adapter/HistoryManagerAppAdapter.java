/*
 * Lists creation records with multi-select. Tapping a row adds the record to selectedRecords or
 * removes it, then tells the listener and redraws every row. Selected rows show the check icon,
 * another background and light text colours. selectAll, clearSelection and deleteSelected work on
 * that same selection list and on the base adapter's item list. Each record's image is a drawable
 * looked up by name at runtime.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryManagerAppAdapter extends BaseRecyclerAdapter<CreationRecordInfo> {

    /**
     * Membership is tested with contains and remove, so it depends on CreationRecordInfo's equals.
     */
    public List<CreationRecordInfo> selectedRecords;
    /**
     * Null until setOnItemClickListener is called. The row click calls it without a null check, so
     * it must be set before the first tap.
     */
    public HistoryManagerItemClickListener listener;

    public HistoryManagerAppAdapter(Context context, List<CreationRecordInfo> list) {
        super(context, list);
        this.selectedRecords = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_history_record_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CreationRecordInfo record = getItems().get(position);

        // Child views are found through the holder's root view on every bind.
        RelativeLayout relRoot = holder.view.findViewById(R.id.relRoot);
        relRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is toggled first, then the listener gets the record at the bound
                // position, and then the full redraw shows the new state.
                if (selectedRecords.contains(record)) {
                    selectedRecords.remove(record);
                } else {
                    selectedRecords.add(record);
                }
                listener.onItemClick(getItems().get(position));
                notifyDataSetChanged();
            }
        });

        TextView name = holder.view.findViewById(R.id.name);
        name.setText(record.getTitle());
        TextView tvTime = holder.view.findViewById(R.id.tvTime);
        // If the time cannot be parsed, the exception is printed and the time text is emptied.
        try {
            tvTime.setText(DateUtil.formatDate(DateUtil.parseDate(record.getTime()), "MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("");
        }

        ImageView checkIcon = holder.view.findViewById(R.id.tvAlg);

        // The look is chosen again on every bind from current membership, so a recycled row never
        // keeps the previous record's highlight.
        if (selectedRecords.contains(record)) {
            checkIcon.setVisibility(View.VISIBLE);
            relRoot.setBackgroundResource(R.drawable.shapebg_5eb4f6);
            name.setTextColor(Color.WHITE);
            tvTime.setTextColor(Color.parseColor("#99ffffff"));
        } else {
            checkIcon.setVisibility(View.GONE);
            relRoot.setBackgroundResource(R.drawable.publicbg_radio12);
            name.setTextColor(Color.parseColor("#030F1A"));
            tvTime.setTextColor(Color.parseColor("#99101F01"));
        }

        ImageView recordImage = holder.view.findViewById(R.id.imgalg);

        // getIdentifier returns 0 when no drawable has that name.
        recordImage.setImageResource(getImageResId(record.getImg(), holder.view.getContext()));

    }

    /**
     * Resolves a drawable name in the app's own package at runtime. For example, a name "x" gives
     * the id of R.drawable.x.
     */
    public final int getImageResId(String drawableName, Context context) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /**
     * Returns the live list, not a copy; a caller that changes it changes what is drawn.
     */
    public List<CreationRecordInfo> getSelectedRecords() {
        return selectedRecords;
    }

    /**
     * Clearing first keeps records from being added twice.
     */
    public void selectAll() {
        selectedRecords.clear();
        selectedRecords.addAll(getItems());
        notifyDataSetChanged();
    }

    /**
     * Each selected record is removed from the items with remove(Object), which takes out the
     * first equal element. The selection is then emptied. The listener is not called.
     */
    public void deleteSelected() {
        for (CreationRecordInfo record : selectedRecords) {
            getItems().remove(record);
        }
        selectedRecords.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedRecords.clear();
        notifyDataSetChanged();
    }

    public interface HistoryManagerItemClickListener {
        void onItemClick(CreationRecordInfo record);
    }

    public void setOnItemClickListener(HistoryManagerItemClickListener listener) {
        this.listener = listener;
    }
}
