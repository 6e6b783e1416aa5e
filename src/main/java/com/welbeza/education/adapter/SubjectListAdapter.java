/*
 * Shows one row per subject, passing the subject's app logo value and the image view to
 * ImageLoaderHelper and setting the subject's name in the text view beside it.
 */
package com.welbeza.education.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbeza.education.R;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.subject.SubjectModel;

import java.util.List;

public class SubjectListAdapter extends BaseQuickAdapter<SubjectModel, BaseViewHolder> {

    public SubjectListAdapter(int layoutResId, @Nullable List<SubjectModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SubjectModel item) {
        ImageLoaderHelper.displyImage(item.getApp_subject_logo(), helper.getView(R.id.iv_subject_logo));

        helper.setText(R.id.tv_subject_name, item.getName());
    }
}
