/*
 * Binds a list of CreationListInfo tools to rows with two texts and an icon. A tap on the whole
 * row passes the position, selectedPosition and the tool to the listener. Nothing here highlights
 * a row or changes selectedPosition.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.database.entity.CreationListInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ListToolstAdapter<T> extends RecyclerView.Adapter<ListToolstAdapter.ToolViewHolder> {

    /**
     * Starts empty; nothing in this class fills it, so callers assign the field directly. A null
     * list counts as 0 rows.
     */
    public List<CreationListInfo> tools = new ArrayList<>();
    /**
     * Nothing assigns this, so it stays 0 and every click reports 0 as the previous
     * position.
     */
    public int selectedPosition;

    public interface ToolItemClickListener {
        void onToolClick(int position, int previousPosition, CreationListInfo tool);
    }

    /**
     * Null until setOnItemClickListener is called; onItemClicked checks it first.
     */
    public ToolItemClickListener listener;

    @NotNull
    @Override
    public ToolViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_tools, parent, false);
        return new ToolViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ToolViewHolder holder, int position) {
        CreationListInfo tool = tools.get(position);
        // The tvTitle view shows the introduction, and the tvTitle2 view shows the title.
        ToolViewHolder.getTitleView(holder).setText(tool.getIntroduction());
        ToolViewHolder.getSubtitleView(holder).setText(tool.getTitle());
        // The icon resource is chosen from the tool's title through the application singleton.
        ToolViewHolder.getIconView(holder).setImageResource(MyApplication.getInstance().getIconResId(tool.getTitle()));

        // The listener is set on the whole item view. The lambda captures this bind's position and
        // tool.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, tool, v));
    }

    private void onItemClicked(int position, CreationListInfo tool, View v) {
        if (listener != null) {
            listener.onToolClick(position, selectedPosition, tool);
        }
    }

    @Override
    public int getItemCount() {
        return tools == null ? 0 : tools.size();
    }

    /**
     * Uses the position as the id. RecyclerView reads this only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(ToolItemClickListener listener) {
        this.listener = listener;
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        /**
         * Finds the three views once, when the holder is built.
         */
        public ToolViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            subtitleView = itemView.findViewById(R.id.tvTitle2);
            titleView = itemView.findViewById(R.id.tvTitle);
            iconView = itemView.findViewById(R.id.imgIcon);
            LinearLayout root = itemView.findViewById(R.id.rootSearchHistory);
        }

        public static TextView getTitleView(ToolViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubtitleView(ToolViewHolder holder) {
            return holder.subtitleView;
        }

        public static ImageView getIconView(ToolViewHolder holder) {
            return holder.iconView;
        }
    }
}
