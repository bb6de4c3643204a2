package com.cynemex.ai48_1.ui;

/**
 * Edits asked for by a row of the outline editor (AdapterCreateStyle). type: 1 rename the title,
 * subtitle or a chapter (position), 5 rename a child, 6 add above, 7 add below, 8 delete, 11 make the
 * child its chapter's title, 31 move up, 32 move down (child at position of chapter parentPosition),
 * 12 add a first child to chapter position, 14 delete chapter position.
 */
public interface ItemActionListener {
    void onItemAction(int position, int parentPosition, int type);

    void onItemClick(int type);
}
