/*
 * Shows a bottom sheet of eleven labels in a three-column grid and highlights the label matching
 * the stored language. Tapping a label reports that label to the callback. The adapter hands back
 * the label text itself, not an index, so the match with MyApplication's language works only if
 * that value was stored as the same text. The close icon dismisses without calling back.
 */
package com.cynemex.ai48_1.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.MyApplication;
import com.cynemex.ai48_1.entity.IDialogCallBack;
import com.cynemex.ai48_1.ui.adapter.TabAdapter2;

import java.util.ArrayList;
import java.util.List;

public class DialogStyle2 extends AbsBaseCircleDialog {
    public IDialogCallBack callback;

    public static DialogStyle2 newInstance() {
        DialogStyle2 dialog = new DialogStyle2();
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setWidth(1f);
        dialog.setRadius(10);
        dialog.setBackgroundColor(Color.parseColor("#E1F1FF"));
        return dialog;
    }

    public void setCallback(IDialogCallBack callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.dialog_style2, parent, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // List order sets both the grid order and the index stored in selectedPosition, so
        // inserting an entry shifts every position after it.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.zwjt));
        list.add(getString(R.string.yy));
        list.add(getString(R.string.ry));
        list.add(getString(R.string.ey));
        list.add(getString(R.string.hy));
        list.add(getString(R.string.dy));
        list.add(getString(R.string.fy));
        list.add(getString(R.string.ptyy));
        list.add(getString(R.string.xbyy));
        list.add(getString(R.string.yldy));
        list.add(getString(R.string.ty));

        TabAdapter2 adapter = new TabAdapter2(context, list);
        // Marks the entry equal to the stored language. If nothing matches, the adapter's
        // default position stays. If labels repeat, the last match wins because the loop keeps
        // going.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(MyApplication.getInstance().language)) {
                adapter.selectedPosition = i;
                adapter.notifyDataSetChanged();
            }
        }

        adapter.setOnItemClickListener(new TabAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                // Dismisses before the callback runs, so the callback sees the dialog already
                // closing.
                dismiss();
                callback.ok(content);
            }
        });
        // With three columns, the eleven labels fill three full rows and a fourth row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.imgClicks2).setOnClickListener(this::onCloseClick);
        return contentView;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

}
