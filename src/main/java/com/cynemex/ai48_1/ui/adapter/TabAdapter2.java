package com.cynemex.ai48_1.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * TabAdapter's labels and highlight, with a listener that hands on the clicked label's text.
 */
public class TabAdapter2 extends TabAdapter {

    public TabAdapter2(Context context, List<String> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener::onItemClick);
    }

    public interface OnItemClickListener {
        void onItemClick(String content);
    }
}
