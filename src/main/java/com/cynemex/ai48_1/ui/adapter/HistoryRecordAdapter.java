/*
 * Shows creation records as a plain list with a title, a time formatted as "MM-dd HH:mm" and a
 * drawable image looked up by name. A tap on a row passes that record to the listener. This
 * adapter keeps no selection state.
 */
package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.util.DateUtil;

import java.util.List;

public class HistoryRecordAdapter extends BaseRecyclerAdapter<CreationRecordInfo> {

    /**
     * Null until setOnItemClickListener is called. The row click uses it without a check, so it
     * must be set before any tap.
     */
    public HistoryRecordItemClickListener listener;

    public HistoryRecordAdapter(Context context, List<CreationRecordInfo> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_history_record, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        TextView name = holder.view.findViewById(R.id.name);
        // Child views are found through the holder's root view on each bind.
        CreationRecordInfo record = getItems().get(position);
        name.setText(record.getTitle());
        TextView tvTime = holder.view.findViewById(R.id.tvTime);
        // If parsing fails, the exception is printed and the time text is emptied.
        try {
            tvTime.setText(DateUtil.formatDate(DateUtil.parseDate(record.getTime()), "MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("");
        }

        ImageView img = holder.view.findViewById(R.id.imgalg);

        // getIdentifier returns 0 when the record's image name matches no drawable.
        img.setImageResource(getImageResId(record.getImg(), holder.view.getContext()));

        holder.getView().findViewById(R.id.relRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read again by the position captured at bind time.
                listener.onItemClick(getItems().get(position));
            }
        });

    }

    /**
     * Looks up the drawable id by name in the app's package, once per bind.
     */
    public final int getImageResId(String drawableName, Context context) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }


    public interface HistoryRecordItemClickListener {
        void onItemClick(CreationRecordInfo record);
    }

    public void setOnItemClickListener(HistoryRecordItemClickListener listener) {
        this.listener = listener;
    }
}
