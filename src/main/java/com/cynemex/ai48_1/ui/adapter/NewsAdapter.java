/*
 * Shows a list of strings with one selected row. Tapping a row selects it and redraws every row,
 * and the selected row gets its own background and white text. The selection lives only inside
 * this adapter.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxingjiari.aippt.R;

public class NewsAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Starts at 0, so the first row is highlighted until a row is tapped.
     */
    public int selectedPosition;

    public interface NewsItemListener {
    }

    protected NewsAdapter() {
        super(null, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_news, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Child views are looked up through the holder's view on each bind.
        TextView tvName = holder.getView().findViewById(R.id.tvName);
        LinearLayout llRootLayout = holder.getView().findViewById(R.id.llRootLayout);
        tvName.setText(getItems().get(position));
        // The look is chosen again on every bind from selectedPosition, so recycled rows pick up
        // the current state.
        if (selectedPosition == position) {
            llRootLayout.setBackgroundResource(R.drawable.shape_4487fc_radio4);
            tvName.setTextColor(Color.WHITE);
        } else {
            llRootLayout.setBackgroundResource(R.drawable.shape_f1f1f1_radio4);
            tvName.setTextColor(Color.parseColor("#999999"));
        }
        holder.getView().findViewById(R.id.llRootLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured at bind time, then rebinds every row so the old
                // highlight clears.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(NewsItemListener listener) {
    }
}
