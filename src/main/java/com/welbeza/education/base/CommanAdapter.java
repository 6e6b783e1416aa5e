/*
 * Generic list adapter that inflates one layout for every row, recycles rows through a holder
 * stored in the view tag, and hands each position with its item and holder to the subclass's
 * convert to fill in.
 */
package com.welbeza.education.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / GridView 通用适配器，子类在 convert 中填充每一项
 */
public abstract class CommanAdapter<T> extends BaseAdapter {

    protected List<T> mList;
    protected Context mContext;
    private int mLayoutId;

    public CommanAdapter(List<T> list, Context context, int layoutId) {
        mList = list;
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can exist before any data is set.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoeryunViewHolder holder;
        if (convertView == null) {
            // Passes the parent only for layout params and does not attach the row; the list view
            // adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new BoeryunViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BoeryunViewHolder) convertView.getTag();
        }
        // convert runs for new and recycled rows alike, so it must set every view it uses, or
        // values from an earlier item stay visible.
        convert(position, getItem(position), holder);
        return convertView;
    }

    public abstract void convert(int position, T item, BoeryunViewHolder holder);
}
