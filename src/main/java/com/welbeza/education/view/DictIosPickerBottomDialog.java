/*
 * A bottom dialog that lists strings and reports the tapped row index to an OnSelectedListener.
 * Every show overload reduces its input to a List<String>. show(List) copies that list into
 * showData, puts the title first if one is set, inflates a fresh layout, wires the adapter and
 * listeners, then opens the dialog full-width at the bottom. The single-string show turns rows red
 * for that one display, and the flag is cleared on selection or dismiss. setTitle must come before
 * show, because the title is read while the list is built.
 */
package com.welbeza.education.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welbeza.education.R;
import com.welbeza.education.base.BoeryunViewHolder;
import com.welbeza.education.base.CommanAdapter;
import com.welbeza.education.utils.Logger;
import com.welbeza.education.utils.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DictIosPickerBottomDialog {
    private Context mContext;
    private Dialog mDialog;
    /**
     * Once setTitle is called this stays true for every later show.
     */
    private boolean isShowTitle = false;
    /**
     * While true, rows are drawn in red.
     */
    private boolean isSureAndCancel;
    private String title = "";
    private OnSelectedListener mListener;
    private CommanAdapter<String> adapter;
    private List<String> showData;
    private OnDismissListener dismissListener;


    public interface OnSelectedListener {
        void onSelected(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }


    public DictIosPickerBottomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.styleNoFrameDialog_bottom);
        mDialog.setCancelable(true);
    }

    public void show(String menu1) {
        // The flag is set before the list is built, so the adapter draws this single row in red.
        isSureAndCancel = true;
        List<String> list = new ArrayList<>();
        list.add(menu1);// 本类对弹窗选项不作处理，交给外界处理
        show(list);
    }

    public void show(String[] strs) {
        List<String> list = Arrays.asList(strs);// 本类对弹窗选项不作处理，交给外界处理
        show(list);
    }

    public void show(List<String> list) {
        View inflateView = View.inflate(mContext, R.layout.pop_dict_ios_picker, null);
        // showData is reused and cleared on each show, so no rows carry over from an earlier call.
        if (showData == null) {
            showData = new ArrayList<>();
        }
        showData.clear();
        // The title becomes row 0, so reported positions count it too. With title "A" and items
        // [x, y], tapping x reports 1, and tapping the title reports 0.
        if (isShowTitle) {
            if (!TextUtils.isEmpty(title)) {
                showData.add(title);
            }
        }
        showData.addAll(list);// 本类对弹窗选项不作处理，交给外界处理
        initViews(showData, inflateView);
        // Each show installs a newly inflated view, replacing the previous content.
        mDialog.setContentView(inflateView);
        show();
    }

    /**
     * 根据对象的反射动态生成选项array
     */
    public <T> void show(List<T> objects, String name) {
        // A null list shows nothing. getField finds only public fields, and objects without the
        // named field are skipped. For example, with 3 objects where the middle one lacks the
        // field, 2 rows appear and row 1 maps to the third object.
        if (objects == null) return;
        List<String> list = new ArrayList<>();
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            T t = (T) iterator.next();
            Class<?> clazz = t.getClass();
            try {
                Field field = clazz.getField(name);
                String field_string = (String) field.get(t);
                Logger.i("field--"+field_string);
                list.add(field_string);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        show(list);
    }

    private void initViews(List<String> list, View inflateView) {
        View dialog_top = inflateView.findViewById(R.id.top_dict_ios_picker);
        Button btn_cancle = inflateView.findViewById(R.id.btn_cancle_dict_picker);
        ListView listView = inflateView.findViewById(R.id.lv_dict_ios_picker);
        adapter = getAdapter(list);// 设置对弹窗名称的适配器
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, tapping a row does nothing. With one, the dialog closes
                // before the callback runs.
                if (mListener != null) {
                    isSureAndCancel = false;
                    mDialog.dismiss();
                    mListener.onSelected(position);
                }
            }
        });
        // Tapping the area above the list always closes the dialog.
        dialog_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the dialog only when a selection listener is
                // registered.
                if (mListener != null) {
                    mDialog.dismiss();
                }
            }
        });
        // This runs on every kind of dismiss, including the back key, because the dialog is
        // cancelable.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isSureAndCancel = false;// 单选项的红色只用于本次显示
                if (dismissListener != null) {
                    dismissListener.onDismiss();// 补充外界的消失监听
                }
            }
        });
    }

    /**
     * Window attributes are set after show(), so the width equals the screen width and the window
     * sits at the bottom.
     */
    private void show() {
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = ViewHelper.getScreenWidth(mContext);
        lp.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(lp);
    }

    private CommanAdapter<String> getAdapter(List<String> list) {
        return new CommanAdapter<String>(list, mContext, R.layout.item_dict_ios) {

            @Override
            public void convert(int position, String item, BoeryunViewHolder holder) {
                TextView tv = (TextView) holder.getView(R.id.tv_name_dict_ios);
                tv.setText(item + "");

                if (isSureAndCancel) {
                    tv.setTextColor(Color.RED);
                }
                // The title row, when a non-empty title is set, gets size 16 and the theme text
                // color, overriding red.
                if (isShowTitle && position == 0) {// 显示标题的情况
                    if (!TextUtils.isEmpty(title)) {
                        tv.setTextSize(16);
                        tv.setTextColor(mContext.getResources().getColor(R.color.textColor));
                    }
                }
            }
        };
    }

    public void setTitle(String title) {// 可以设置标题
        // An empty title sets the flag but adds no row.
        isShowTitle = true;
        this.title = title;
    }

    public void setBackgroundAlpha(float f) {
        // mContext must be an Activity, or the cast fails. The alpha of the host window is usually
        // given from 0 to 1.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
