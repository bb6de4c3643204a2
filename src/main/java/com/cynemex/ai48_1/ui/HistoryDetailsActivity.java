/*
 * Shows one saved creation record read-only. startActivity copies the record's title, time, prompt
 * and result into intent extras, and init reads them back under the same four keys, so both sides
 * must change together; nothing else is loaded.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.database.entity.CreationRecordInfo;
import com.cynemex.ai48_1.databinding.ActivityHistoryDetailsBinding;
import com.cynemex.ai48_1.util.DateUtil;

/**
 * One creation record: the tool's title, when it was made, the prompt sent and the answer.
 */
public class HistoryDetailsActivity extends BaseActivity<ActivityHistoryDetailsBinding> {

    public static void startActivity(Context context, CreationRecordInfo info) {
        Intent intent = new Intent(context, HistoryDetailsActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("time", info.time);
        intent.putExtra("sendData", info.sendData);
        intent.putExtra("result", info.result);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_history_details;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        getCustomTitle(intent.getStringExtra("title"));
        // A missing time extra falls back to 0, which formats as the epoch in the device's time
        // zone, e.g. 1970-01-01 08:00 at UTC+8.
        viewBinding.timeText.setText(DateUtil.format(DateUtil.millisToDate(intent.getLongExtra("time", 0)), "yyyy-MM-dd HH:mm"));
        viewBinding.sendText.setText(intent.getStringExtra("sendData"));
        viewBinding.resultText.setText(intent.getStringExtra("result"));
    }
}
