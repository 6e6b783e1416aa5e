package com.welbeza.education.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbeza.education.R;
import com.welbeza.education.home.model.ClassModel;

import java.util.List;

/**
 * Binds one ClassModel per row; the type label's background is chosen by matching the exact type
 * string, any other type getting the layout's grey.
 */
public class ClassListAdapter extends BaseQuickAdapter<ClassModel, BaseViewHolder> {

    public ClassListAdapter(int layoutResId, @Nullable List<ClassModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ClassModel item) {

        helper.setText(R.id.tv_subject, item.getSubjectname());
        helper.setText(R.id.tv_type, item.getType());
        helper.setText(R.id.tv_name, item.getName());
        // Dates are shown with dots and joined by a dash, so "2020-03-01" and "2020-06-30" become
        // "2020.03.01-2020.06.30".
        helper.setText(R.id.tv_date, item.getBegindate().replaceAll("-", ".") + "-" + item.getEnddate().replaceAll("-", "."));
        // Times longer than five characters are cut to "HH:mm", so "19:30:00" shows as "19:30";
        // shorter values pass through unchanged.
        String startTime = item.getBegintime().length() > 5 ? item.getBegintime().substring(0, 5) : item.getBegintime();
        String endTime = item.getEndtime().length() > 5 ? item.getEndtime().substring(0, 5) : item.getEndtime();
        helper.setText(R.id.tv_time, startTime + "-" + endTime);
        helper.setText(R.id.tv_teacher, "讲师" + item.getLecturername());
        helper.setText(R.id.tv_helper, "助教" + item.getAssistantname());
        // These three type strings have their own background; any other type gets the layout's grey,
        // so a recycled view does not keep another row's.
        if ("全视频直播".equals(item.getType())) {
            helper.getView(R.id.tv_type).setBackgroundResource(R.mipmap.bg_zhibo_class);
        } else if ("面授课程".equals(item.getType())) {
            helper.getView(R.id.tv_type).setBackgroundResource(R.mipmap.bg_mianshou_class);
        } else if ("点播课程".equals(item.getType())) {
            helper.getView(R.id.tv_type).setBackgroundResource(R.mipmap.bg_dianbo_class);
        } else {
            helper.getView(R.id.tv_type).setBackgroundResource(R.color.grey);
        }
    }
}
