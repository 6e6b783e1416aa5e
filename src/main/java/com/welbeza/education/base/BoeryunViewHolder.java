/*
 * Caches view lookups for one list row: each id is searched in the row and then served from a
 * SparseArray, with helpers to set text and to load an image by URL.
 */
package com.welbeza.education.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbeza.education.helper.ImageLoaderHelper;

/**
 * CommanAdapter 的 ViewHolder，缓存 findViewById 的结果
 */
public class BoeryunViewHolder {

    private View mConvertView;
    private SparseArray<View> mViews = new SparseArray<>();

    public BoeryunViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * Casts the found view, so the id must belong to a TextView; a view of another type throws
     * ClassCastException.
     */
    public void setTextValue(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageByUrl(int id, String url) {
        // Goes through the shared image options, so a null or empty url shows the placeholder
        // image instead.
        ImageLoaderHelper.displyImage(url, (ImageView) getView(id));
    }
}
