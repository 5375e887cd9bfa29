/*
 * getView reuses the rows the ListView recycles. A new row is inflated and given a BaseViewHolder
 * as its tag; a recycled row takes its holder back from the tag. Either way convert then fills it
 * with the item at that position.
 */
package com.quanorix.android.game.core.widget.pullrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a caller-owned list: every row is inflated from one layout and bound by
 * convert. After changing the list, call notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int mLayoutId;
    private final List<T> mDataList;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> dataList) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDataList = dataList;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            // Passing the parent without attaching lets the layout root's layout params apply,
            // while the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // convertView must be a row this adapter inflated, since its tag is cast to
            // BaseViewHolder.
            holder = (BaseViewHolder) convertView.getTag();
        }
        // convert runs for new and recycled rows alike, so it must set every part of the row, or
        // values from an earlier item stay visible.
        convert(holder, getItem(position));
        return convertView;
    }
}
