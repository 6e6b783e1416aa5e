/*
 * Shows the current student's phone, name, sex, birthday, avatar and app version, and in edit mode
 * sends the edited name, sex and birthday to the server. Read-only and edit modes are separate
 * instances of this activity, chosen by the boolean "isCanModify" extra. The edit icon starts a
 * new instance with the extra set and finishes the current one. Leaving edit mode by back starts a
 * plain read-only instance. A successful update shows a toast, posts a sticky EventBus string and
 * finishes.
 */
package com.welbeza.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.view.DictIosPickerBottomDialog;
import com.welbeza.education.view.datepicker.CustomDatePicker;
import com.welbeza.education.view.datepicker.DateFormatUtils;
import com.welbeza.education.webview.WebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class StudentInfoActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_phone)
    public TextView tvPhone;
    @BindView(R.id.et_name)
    public EditText etName;
    @BindView(R.id.tv_sex)
    public TextView tvSex;
    @BindView(R.id.tv_birth)
    public TextView tvBirth;
    @BindView(R.id.btn_update_info)
    public Button btnUpdate;
    @BindView(R.id.iv_head)
    public CircleImageView ivHead;
    @BindView(R.id.iv_edit)
    public ImageView ivEdit;
    @BindView(R.id.tv_privacyProtocol)
    public TextView tvPrivacyProtocol;

    @BindView(R.id.tv_userProtocol)
    public TextView tvUserProtocol;
    @BindView(R.id.tv_version_code)
    public TextView tvVersion;

    private CustomDatePicker mDatePicker;
    private Context mContext;
    private DictIosPickerBottomDialog dialog;
    /**
     * Sex code sent to the server: 2 for 男, 3 for 女, with 1 as the starting value; initData
     * overwrites it from the student model.
     */
    private int sexType = 1;
    /**
     * Options given to the sex picker; the picked index is read back from this same array.
     */
    private String[] sexs = {"男", "女"};
    /**
     * Starts as an empty model so initData can read it even when Global.mUser is null.
     */
    private StudentModel mStudent = new StudentModel();
    private boolean isCanModify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        // Runs first so the enabled and visible state matches the mode before the fields are
        // filled. setOnEvent must follow initData because it registers a listener on dialog and
        // uses mContext, which initData creates.
        getIntentData();
        initData();
        setOnEvent();
    }

    private void getIntentData() {
        // getBooleanExtra falls back to false, so any launch without the extra opens read-only.
        if (getIntent().getExtras() != null) {
            isCanModify = getIntent().getBooleanExtra("isCanModify", false);
        }
        updateStatus();
    }

    private void initData() {
        if (Global.mUser != null) {
            mStudent = Global.mUser;
        }
        tvPhone.setText(mStudent.getPhone());
        etName.setText(mStudent.getRealname());
        // Any other sex value, such as 1, leaves tvSex with whatever text it already had.
        if (mStudent.getSex() == 2) {
            tvSex.setText("男");
        } else if (mStudent.getSex() == 3) {
            tvSex.setText("女");
        }
        ImageLoaderHelper.displyImage(mStudent.getImg(), ivHead);

        tvBirth.setText(ViewHelper.convertStrToFormatDateStr(mStudent.getBirthday(), "yyyy-MM-dd"));

        mContext = this;
        dialog = new DictIosPickerBottomDialog(mContext);
        // Taken from the model so an unchanged sex is sent back as it was.
        sexType = mStudent.getSex();
        tvVersion.setText(ViewHelper.getVersionName(mContext));

        initDatePicker();
    }

    //生日
    private void initDatePicker() {
        // Picker bounds run from 1900-01-01 up to the moment the picker is built.
        long beginTimestamp = DateFormatUtils.str2Long("1900-01-01", false);
        long endTimestamp = System.currentTimeMillis();

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Only the label is updated; updateInfo reads the birthday from this text, not
                // from mStudent.
                tvBirth.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);
        // 不允许点击屏幕或物理返回键关闭
        mDatePicker.setCancelable(false);
        // 不显示时和分
        mDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        mDatePicker.setScrollLoop(false);
        // 不允许滚动动画
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * Switches between edit mode (fields enabled, update button shown, edit icon hidden) and
     * read-only mode (the reverse).
     */
    private void updateStatus() {
        if (isCanModify) {
            etName.setEnabled(true);
            tvSex.setEnabled(true);
            tvBirth.setEnabled(true);
            btnUpdate.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.GONE);
        } else {
            etName.setEnabled(false);
            tvSex.setEnabled(false);
            tvBirth.setEnabled(false);
            btnUpdate.setVisibility(View.GONE);
            ivEdit.setVisibility(View.VISIBLE);
        }
    }

    private void setOnEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });

        tvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show(sexs);
            }
        });

        dialog.setOnSelectedListener(new DictIosPickerBottomDialog.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // For example, index 1 gives "女", which sets sexType to 3.
                String sex = sexs[index];
                tvSex.setText(sex);
                if ("保密".equals(sex)) {
                    sexType = 1;
                } else if ("男".equals(sex)) {
                    sexType = 2;
                } else if ("女".equals(sex)) {
                    sexType = 3;
                }
            }
        });

        tvBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored birthday the picker opens at the current time; otherwise it opens
                // at the stored date.
                if (TextUtils.isEmpty(mStudent.getBirthday())) {
                    mDatePicker.show(ViewHelper.getCurrentFullTime());
                } else {
                    mDatePicker.show(mStudent.getBirthday());
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is blank after trimming stops here with a toast, and no request is
                // sent.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    ToastUtils.showShort("学生姓名不能为空");
                    return;
                }
                updateInfo();
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current instance is finished after the edit instance starts, so the
                // read-only copy does not stay behind it.
                Intent intent = new Intent(mContext, StudentInfoActivity.class);
                intent.putExtra("isCanModify", true);
                startActivity(intent);
                finish();
            }
        });

        //隐私协议
        tvPrivacyProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("extral_title_webview_normal", "隐私政策");
                intent.putExtra("extral_url_webview_normal", "https://docs.host.example/app/privacyProtocol.html");
                startActivity(intent);
            }
        });
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("extral_title_webview_normal", "用户协议");
                intent.putExtra("extral_url_webview_normal", "https://docs.host.example/app/registrationProtocol.html");
                startActivity(intent);
            }
        });
    }

    private void updateInfo() {
        String url = Global.baseUrl + GlobalMethord.update_student_info;
        Map<String, String> map = new HashMap<>();
        map.put("realname", etName.getText().toString().trim());
        map.put("birthday", tvBirth.getText().toString());
        // Sent as a decimal string, for example "2" for 男.
        map.put("sex", sexType + "");
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showShort("更新成功");
                // Posted as sticky, so an EventBus subscriber that registers later still gets the
                // latest copy of this string.
                EventBus.getDefault().postSticky("更新学生信息成功");
                finish();
            }

            @Override
            public void onResponseCodeErro(String response) {
                // Handles a reply whose code marks an error; the toast shows the message parsed
                // from that body.
                ToastUtils.showShort(JsonUtils.parseMessage(response));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Handles a request that failed to complete and shows a fixed failure toast.
                ToastUtils.showShort("更新失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
        ) {
            // finishThis runs first, and the key event is then passed on to the superclass.
            finishThis();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishThis() {
        // In edit mode a fresh instance without the extra is started, so leaving edit mode returns
        // to the read-only view.
        if (isCanModify) {
            startActivity(new Intent(this, StudentInfoActivity.class));
            finish();

        } else {
            finish();
        }
    }
}
