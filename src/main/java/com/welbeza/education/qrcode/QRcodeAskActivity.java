/*
 * Shows the currently selected school's short name and its QR code image. onCreate adds the
 * activity to the shared activity stack and fills the name straight from Global.mSchool. It then
 * starts an asynchronous POST for the school's details, and the success callback parses the reply
 * into a SchoolModel and loads its QR image into the image view. onDestroy pops the same instance,
 * so each push is paired with a pop.
 */
package com.welbeza.education.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.welbeza.education.R;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.home.SchoolModel;
import com.welbeza.education.manager.ActivityStackManager;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 *学校二维码
 */

public class QRcodeAskActivity extends FragmentActivity {

    private ImageView ivBack;
    private ImageView ivQrCode;
    private TextView tvSchoolName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed before its layout is set, and onDestroy pops this same instance.
        ActivityStackManager.getActivityStackManager().pushActivity(this);
        setContentView(R.layout.activity_qr_code_ask);

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(false).barColor(R.color.qrCodeBarColor).init();

        ivBack= findViewById(R.id.iv_back);
        ivQrCode= findViewById(R.id.iv_qr_code);

        tvSchoolName= findViewById(R.id.tv_school_name);
        // Global.mSchool must already be set when this activity opens, because both this name and
        // the request's id parameter are read from it.
        tvSchoolName.setText(Global.mSchool.getCompanyabb());
        getSchoolInfo();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getActivityStackManager().popActivity(this);
    }



    //得到学校信息
    private void getSchoolInfo() {
        String url=Global.baseUrl+ GlobalMethord.get_school_info;
        Map<String,String> params = new HashMap<String, String>();
        params.put("id", Global.mSchool.getId());

        // The callback runs after the request finishes. Only onResponse touches the view, and the
        // two error callbacks leave it as it was.
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // The reply is first reduced to its data part, then mapped to SchoolModel, whose
                // schoolqrimg value gives the image address.
                String data= JsonUtils.pareseData(response);
                SchoolModel schoolModel=JsonUtils.jsonToObject(data,SchoolModel.class);
                ImageLoaderHelper.displyImage(schoolModel.getSchoolqrimg(),ivQrCode);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String erroCode) {

            }
        });

    }

}
