/*
 * Lists a course's lessons and highlights the one whose id equals that of the lesson set through
 * setmCourse, giving it the app colour on a light background; every other row gets the normal text
 * colour on white.
 */
package com.welbeza.education.adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbeza.education.R;
import com.welbeza.education.home.model.CourseModel;

import java.util.List;

public class CourseVideoAdapter extends BaseQuickAdapter<CourseModel, BaseViewHolder> {

    private Context mContext;
    /**
     * Current lesson. convert reads its id on every bind, so it must be set before rows are bound,
     * and setting it does not rebind rows by itself.
     */
    private CourseModel mCourse;

    public CourseVideoAdapter(int layoutResId, @Nullable List<CourseModel> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setmCourse(CourseModel mCourse) {
        this.mCourse = mCourse;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CourseModel item) {
        helper.setText(R.id.tv_name, item.getName());
        if (item.getId() == mCourse.getId()) {
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.appColor));
            helper.setBackgroundColor(R.id.ll_root, Color.parseColor("#fafbfc"));
        } else {
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.textColor));
            helper.setBackgroundColor(R.id.ll_root, Color.parseColor("#ffffff"));
        }
    }
}
