/*
 * Lists the schools the student can enter and opens the home screen for the chosen one. onCreate
 * first fetches the current student, and only a successful response goes on to load the school
 * list. Pull-to-refresh and a successful class join also reload the list. The stored "SchoolInfo"
 * marks which school is highlighted. Picking a school saves it there, opens HomeActivity and
 * closes this screen. When the screen was opened with isBackToHome set, the back key returns to
 * the stored school's home screen instead of just closing.
 */
package com.welbeza.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.welbeza.education.R;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.base.BoeryunViewHolder;
import com.welbeza.education.base.CommanAdapter;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.model.StudentModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.view.JoinClassDialogFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class SchoolListActivity extends BaseActivity {
    private Context mContext;
    private PopupWindow popupWindow;
    /**
     * This is true only when the launching Intent passes "isBackToHome" as true. It changes the
     * back key from a plain finish into a return to HomeActivity.
     */
    private boolean isBackToHome = false;

    @BindView(R.id.lv_school_list)
    public ListView lv;

    @BindView(R.id.tv_join)
    public TextView tvJoin;


    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout refreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        mContext = this;
        if(getIntent().getExtras()!=null){
            isBackToHome = getIntent().getBooleanExtra("isBackToHome",false);
        }
        // The school list is requested from this call's success callback. If the student fetch
        // fails, the list stays empty until the user pulls to refresh.
        getCurrentUser();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSchoolList();
            }
        });
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow();
            }
        });
    }

    /**
     * Every path clears the refresh spinner, whether the response succeeds or fails.
     */
    private void getSchoolList(){
        StringRequest.postAsyn(Global.baseUrl + GlobalMethord.get_school_list, new Object(),
                new StringResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        List<SchoolModel> list = JsonUtils.jsonToList(JsonUtils.pareseData(response),
                                SchoolModel.class);
                        SchoolModel selectSchool = PreferceManager.getInsance().getObjectByKey(
                                "SchoolInfo",SchoolModel.class);
                        // Schools are matched to the stored one by id with equals, so every entry
                        // with that id is marked selected.
                        if(selectSchool!=null&&list!=null){
                            for(SchoolModel schoolModel:list){
                                if(selectSchool.getId().equals(schoolModel.getId())){
                                    schoolModel.setSelect(true);
                                }
                            }

                        }
                        // A new adapter is set on each load, so the list always reflects the
                        // latest response.
                        lv.setAdapter(getAdapter(list));
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponseCodeErro(String response) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * A null parse leaves Global.mUser unchanged, but the school list is still requested as long
     * as the response arrived.
     */
    private void getCurrentUser() {
        StringRequest.postAsyn(Global.baseUrl + GlobalMethord.get_student_info, new HashMap<>(),
                new StringResponseCallBack() {
                    @Override
                    public void onResponse(String response) {
                        StudentModel model = JsonUtils.fromJson(JsonUtils.pareseData(response),
                                StudentModel.class);
                        if(model != null){
                            Global.mUser = model;
                            PreferceManager.getInsance().saveObjectByKey("StudentModel",
                                    model);
                        }
                        getSchoolList();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onResponseCodeErro(String response) {

                    }
                });
    }

    private CommanAdapter<SchoolModel> getAdapter(List<SchoolModel> schoolList){
        return new CommanAdapter<SchoolModel>(schoolList, mContext, R.layout.item_school_list) {
            @Override
            public void convert(int position, SchoolModel item, BoeryunViewHolder holder) {
                // An empty abbreviation falls back to the school id, so each row shows some label.
                holder.setTextValue(R.id.tv_school_name, TextUtils.isEmpty(item.getCompanyabb()) ?
                        item.getId() : item.getCompanyabb());
                holder.setImageByUrl(R.id.iv_school_icon,item.getStudent_app_logo());
                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_item);
                TextView text = (TextView) holder.getView(R.id.tv_school_name);
                // Both branches set the state, so each call leaves the row matching
                // item.isSelect() whatever it held before.
                if(item.isSelect()){
                    linearLayout.setSelected(true);
                    text.setSelected(true);
                }else{
                    linearLayout.setSelected(false);
                    text.setSelected(false);
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startHomeActivity(item);
                    }
                });
            }
        };
    }

    /**
     * The chosen school goes to HomeActivity in the Intent and is also saved as "SchoolInfo". That
     * saved copy is what the next list load highlights and what the back key reopens.
     */
    private void startHomeActivity(SchoolModel model){
        Intent intent = new Intent(mContext,HomeActivity.class);
        intent.putExtra("SchoolInfo",model);
        startActivity(intent);
        // The transition override must follow startActivity to apply to that launch.
        this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
        PreferceManager.getInsance().saveObjectByKey("SchoolInfo",model);
        // Finishing removes the list from the back stack, so back on the home screen does not
        // return here.
        finish();
    }

    /**
     * After a successful join the list is reloaded so the new school appears. A failure toasts the
     * message passed back by the dialog.
     */
    private void showPopwindow(){
        FragmentManager fm = getSupportFragmentManager();
        JoinClassDialogFragment fragment = new JoinClassDialogFragment();
        fragment.show(fm, "JoinClassDialogFragment");
        fragment.setJoinClassListener(new JoinClassDialogFragment.JoinClassListener() {
            @Override
            public void onJoinClassSuccess() {
                ToastUtils.showShort("加入成功");
                getSchoolList();
            }

            @Override
            public void onJoinClassFail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // When isBackToHome is set, back reopens the school stored under "SchoolInfo" through
            // startHomeActivity, which also finishes this screen.
            if(isBackToHome){
                startHomeActivity(PreferceManager.getInsance().getObjectByKey(
                        "SchoolInfo",SchoolModel.class));
            }else{
                finish();
            }
        }
        // The superclass still receives every key, including back, after the branches above have
        // run.
        return super.onKeyDown(keyCode, event);
    }
}
