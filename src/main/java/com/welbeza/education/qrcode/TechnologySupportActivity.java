/*
 * Shows a single support image whose address comes from the server. onCreate sets the layout and a
 * full-screen status bar with dark icons, then binds the annotated views. It then asks the server
 * for the image stored under a fixed key and loads the reply's url field into the bound image
 * view. The activity is pushed onto the shared activity stack on create, and on destroy it is
 * popped and its view bindings are released.
 */
package com.welbeza.education.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.welbeza.education.R;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.helper.ImageLoaderHelper;
import com.welbeza.education.manager.ActivityStackManager;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 联系我们，技术支持
 */

public class TechnologySupportActivity extends FragmentActivity {



    /**
     * ButterKnife.bind fills this field, so it stays null until onCreate reaches that call.
     */
    @BindView(R.id.iv)
    public ImageView iv;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getActivityStackManager().pushActivity(this);
        setContentView(R.layout.activity_technology_support);

        ImmersionBar.with(this).fullScreen(true).fitsSystemWindows(false).statusBarDarkFont(true).init();
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. getImageAndDisplay and the click listener below both need these fields to be
        // set.
        unbinder= ButterKnife.bind(this);
        getImageAndDisplay();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getImageAndDisplay() {
        String url= Global.baseUrl+ GlobalMethord.get_image_by_key;
        Map<String,String> params=new HashMap<>();
        // This fixed key selects which stored image the server returns.
        params.put("key","StudentAppApaQR");

        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String data=JsonUtils.pareseData(response);
                // The parsed data is read as a JSON object that carries the image address under
                // "url".
                String iv_url=JsonUtils.getStringValue(data,"url");
                ImageLoaderHelper.displyImage(iv_url,iv);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String erroCode) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getActivityStackManager().popActivity(this);
        // Releases the view bindings made in onCreate, after the activity has left the stack.
        unbinder.unbind();
    }

}
