package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xxingjiari.aippt.R;

import java.util.List;

/**
 * Grid of labels with one highlighted; a click highlights the label and hands its text to the listener.
 */
public class TabAdapter2 extends BaseRecyclerAdapter<String> {
    public int selectedPosition;
    private OnItemClickListener listener;

    public TabAdapter2(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_record23, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView tv = holder.view.findViewById(R.id.tv);
        tv.setText(getItems().get(position));
        tv.setBackgroundResource(position == selectedPosition ? R.drawable.shapebg_white6_trans60 : R.drawable.shapebg_d6f3a1_60);
        tv.setTextColor(Color.parseColor(position == selectedPosition ? "#030F1A" : "#008DF8"));
        tv.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) listener.onItemClick(getItems().get(position));
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
