/*
 * Opens a text file given by path and shows its name as the title and its whole content in one
 * view; startIntent puts the path under the key that init reads.
 */
package com.cynemex.ai48_1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.FileIOUtils;
import com.xxingjiari.aippt.R;
import com.cynemex.ai48_1.databinding.ActivityTextViewBinding;

import java.io.File;

/**
 * Shows the text of a .txt file, titled with the file's name.
 */
public class TextViewActivity extends BaseActivity<ActivityTextViewBinding> {

    public static void startIntent(Context context, String path) {
        Intent intent = new Intent(context, TextViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_text_view;
    }

    @Override
    public void init() {
        // The path extra must be present: new File(null) throws a NullPointerException.
        String path = getIntent().getStringExtra("path");
        getCustomTitle(new File(path).getName());
        viewBinding.contentText.setText(FileIOUtils.readFile2String(path));
    }
}
