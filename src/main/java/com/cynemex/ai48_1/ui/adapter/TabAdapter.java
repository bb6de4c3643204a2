/*
 * Shows string tabs with one selected tab. A tap moves the selection, redraws every tab and passes
 * the tab text to the listener. The selected tab uses one background and text colour, and the
 * others use a second pair.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xxingjiari.aippt.R;

import java.util.List;

public class TabAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Starts at 0, so the first tab looks selected at first.
     */
    public int selectedPosition;
    /**
     * Null until setOnItemClickListener is called.
     */
    public TabClickListener listener;

    public TabAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_record23, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String item = getItems().get(position);
        TextView tv = holder.view.findViewById(R.id.tv);
        tv.setText(item);
        // The same comparison picks both the background and the text colour, so the two always
        // match the selection.
        tv.setBackgroundResource(position == selectedPosition ? R.drawable.shapebg_white6_trans60 : R.drawable.shapebg_d6f3a1_60);
        tv.setTextColor(Color.parseColor(position == selectedPosition ? "#030F1A" : "#008DF8"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing, and the selection does not move either.
                if (listener != null) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    // The listener gets the text at the position captured at bind time, after the
                    // redraw has been requested.
                    listener.onTabClick(getItems().get(position));
                }
            }
        });
    }

    public void setOnItemClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    public interface TabClickListener {
        void onTabClick(String tab);
    }
}
