package com.cynemex.ai48_1.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One field of a writing tool's form. itemType 1: pick one of data (spanCount per row);
 * 2: multi-line text (maxType2 characters, counter and clear button optional);
 * 3: single-line text or number (maxType3, counter optional; a limit may be stated in inputPrompt).
 */
public class CreationContentInfo implements MultiItemEntity {

    private int itemType;
    public String title;
    public boolean notNull;
    public String inputPrompt;
    public List<String> data;
    public int spanCount;
    public boolean showClearTextType2;
    public boolean showNumType2;
    public int maxType2;
    public boolean showNumType3;
    public int maxType3;

    @Override
    public int getItemType() {
        return itemType;
    }
}
