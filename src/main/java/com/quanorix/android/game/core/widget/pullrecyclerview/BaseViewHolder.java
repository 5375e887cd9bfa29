package com.quanorix.android.game.core.widget.pullrecyclerview;

import android.view.View;

/**
 * Holds one row's root view; it rides on the row as its tag.
 */
public class BaseViewHolder {
    private final View mView;

    public BaseViewHolder(View view) {
        this.mView = view;
    }

    public View getView() {
        return mView;
    }
}
