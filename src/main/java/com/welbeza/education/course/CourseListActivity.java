/*
 * Shows one class's details in a list header and pages through its course schedule below it.
 * onCreate reads the ClassModel and school code from the intent, then sets up the RecyclerView,
 * the adapter with its header and the header texts, and then asks for the server time and page 1
 * of the schedule. getCourseList and setData share mNextRequestPage: each successful reply
 * advances it, a pull-to-refresh resets it to 1, and whether a reply replaces or extends the list
 * is read from it when the reply arrives. Load-more and refresh both fetch the server time again
 * and hand it to the adapter.
 */
package com.welbeza.education.course;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.R;
import com.welbeza.education.adapter.CourseListAdapter;
import com.welbeza.education.base.BaseActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.home.model.CourseModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 班级详情及课程表列表界面
 */
public class CourseListActivity extends BaseActivity {

    /**
     * These header texts are not bound from the activity layout; initView looks them up in the
     * inflated list header, so they stay null until initAdapter has run.
     */
    public TextView tvName;
    public TextView tvSubject;
    public TextView tvType;
    public TextView tvDate;
    public TextView tvTime;
    public TextView tvTeacher;
    public TextView tvHelper;

    /**
     * These three fields are filled by CourseListActivity_ViewBinding from the activity's view
     * tree.
     */
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.rv_course_list)
    public RecyclerView rv;

    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Created in getIntentData only when the intent carries a ClassInfo; setOnEvent and the
     * network callbacks all call into it.
     */
    private CourseListAdapter adapter;
    private ClassModel mClass;
    private Context mContext;
    /**
     * Page number sent with the next schedule request; it starts at 1, setData raises it after
     * each reply, and a pull-to-refresh sets it back to 1.
     */
    private int mNextRequestPage = 1;
    /**
     * Rows per page; a reply with fewer rows than this ends load-more.
     */
    private int PAGE_SIZE = 10;
    /**
     * Each getCourseList call stores a fresh map here, and replies compare against it by
     * reference, not by content.
     */
    private Map<String, String> mLastParams;   //最近一次列表请求的参数
    private String schoolCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);

        // getIntentData runs before setOnEvent because setOnEvent registers a listener on the
        // adapter that getIntentData builds.
        getIntentData();

        setOnEvent();
    }

    /**
     * 从上一个activty中获取传过来的参数
     * 初始化界面
     */
    private void getIntentData() {
        mContext = this;
        // Without extras or a ClassInfo nothing is set up: no adapter, no header and no requests.
        if (getIntent().getExtras() != null) {
            mClass = (ClassModel) getIntent().getSerializableExtra("ClassInfo");
            schoolCode = getIntent().getStringExtra("schoolCode");//校区编号
            if (mClass != null) {
                // Order matters here: initAdapter inflates the header and fills the tv fields that
                // initData writes to, and the adapter must exist before either request's reply
                // arrives.
                initLayoutManager();//布局设置
                initAdapter();//适配器的初始化
                getServerTime();//服务器的时间
                initData();//界面数据初始化
                getCourseList();//获取课程表列表
            }
        }
    }

    /**
     * 界面数据初始化
     */
    private void initData() {
        tvName.setText(mClass.getName());
        tvSubject.setText(mClass.getSubjectname());
        tvType.setText(mClass.getType());

        //上课日期：开始和结束的日期，把日期中的"-"换成"."
        tvDate.setText(mClass.getBegindate().replaceAll("-", ".") + "-" + mClass.getEnddate().replaceAll("-", "."));

        // A time longer than five characters is cut to its first five, so "08:30:00" becomes
        // "08:30"; shorter values are shown unchanged.
        String beginTime = mClass.getBegintime().length() > 5 ? mClass.getBegintime().substring(0, 5) : mClass.getBegintime();
        String endTime = mClass.getEndtime().length() > 5 ? mClass.getEndtime().substring(0, 5) : mClass.getEndtime();
        tvTime.setText(beginTime + "-" + endTime);
        //老师名称
        tvTeacher.setText("讲师" + mClass.getLecturername());
        //助教名称
        tvHelper.setText("助教" + mClass.getAssistantname());

//        根据课程类型不同，设置背景
        if (("直播课程").equals(mClass.getType())) {
            // Only these three type names get a badge background; any other type, such as the
            // live-video type checked in getCourseList, keeps whatever background tvType already
            // has.
            tvType.setBackgroundResource(R.mipmap.bg_zhibo_class);
        } else if (("面授课程").equals(mClass.getType())) {
            tvType.setBackgroundResource(R.mipmap.bg_mianshou_class);
        } else if (("点播课程").equals(mClass.getType())) {
            tvType.setBackgroundResource(R.mipmap.bg_dianbo_class);
        }
    }

    private void initAdapter() {
        // The list starts empty; the first page arrives through setData.
        adapter = new CourseListAdapter(R.layout.item_course_list, new ArrayList());
        adapter.setmClass(mClass);
        // rv's parent is passed only for layout parameters, and false keeps the header from being
        // attached there, because addHeaderView places it in the list.
        View view = getLayoutInflater().inflate(R.layout.header_course_list, (ViewGroup) rv.getParent(), false);
        initView(view);
        adapter.addHeaderView(view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1 s, then asks for page mNextRequestPage and refreshes the server time.
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCourseList();
                        getServerTime();//获取服务器的时间
                    }
                }, 1000);
            }
        });
        rv.setAdapter(adapter);
    }

    /**
     * 从列表头部布局中获取对应的TextView
     *
     * @param view
     */
    private void initView(View view) {
        tvName = view.findViewById(R.id.tv_name);
        tvSubject = view.findViewById(R.id.tv_subject);
        tvType = view.findViewById(R.id.tv_type);
        tvDate = view.findViewById(R.id.tv_date);
        tvTime = view.findViewById(R.id.tv_time);
        tvTeacher = view.findViewById(R.id.tv_teacher);
        tvHelper = view.findViewById(R.id.tv_helper);
    }

    /**
     * 布局设置
     */
    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(true);
    }

    /**
     * 获取课程表列表内容
     * 根据是否是全直播的课程类型不同，需要拼的url也不同，传递的参数
     */
    private void getCourseList() {
        String url;
        // The live-video type uses a different endpoint and sends the class id under "classid"
        // instead of "class".
        if (("全视频直播").equals(mClass.getType())) {
            url = Global.baseUrl + GlobalMethord.get_live_course_list;
        } else {
            url = Global.baseUrl + GlobalMethord.get_course_list;
        }

        Map<String, String> params = new HashMap<>();
        mLastParams = params;
        params.put("school", schoolCode);

        if (("全视频直播").equals(mClass.getType())) {
            params.put("classid", mClass.getId());
        } else {
            params.put("class", mClass.getId());
        }

        // sort is always "1"; page and pagesize come from the paging fields, so the first request
        // sends page=1 and pagesize=10.
        params.put("sort", "1");
        params.put("page", "" + mNextRequestPage);
        params.put("pagesize", "" + PAGE_SIZE);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String str) {
                // Only the latest request's reply is used, so a pending load-more can neither
                // replace nor follow the list that a refresh asks for.
                if (params != mLastParams) return;
                String strData = JsonUtils.pareseData(str);
                ArrayList<CourseModel> listData = (ArrayList<CourseModel>) JsonUtils.jsonToList
                        (JsonUtils.getStringValue(strData, "list"), CourseModel.class);
                // Decided when the reply arrives: page 1 means the list is replaced, and any later
                // page means the rows are appended.
                boolean isRefresh = mNextRequestPage == 1;
                setData(isRefresh, listData);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Errors skip the mLastParams check and leave the page number unchanged, so the
                // next load-more asks for the same page again.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponseCodeErro(String erroMsg) {
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * 获取服务器的时间
     */
    private void getServerTime() {
        String url = Global.baseUrl + GlobalMethord.get_server_time;
        // Posts an empty body; the parsed data string is passed to the adapter as its time.
        StringRequest.postAsyn(url, "", new StringResponseCallBack() {
            @Override
            public void onResponse(String str) {
                String strData = JsonUtils.pareseData(str);
                adapter.setTime(strData);
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onResponseCodeErro(String erroMsg) {
            }
        });
    }

    /**
     * Advances the page first, treats a null list as empty, then replaces or appends rows and
     * tells the adapter whether more pages may follow. With PAGE_SIZE 10, a reply of 10 rows calls
     * loadMoreComplete and the next scroll asks for the following page, while 7 rows call
     * loadMoreEnd. A last page of exactly 10 rows costs one more request, which returns fewer rows
     * and ends paging.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // On refresh the list is replaced even when data is empty or null.
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        if (size < PAGE_SIZE) {
            //不足一页，没有更多数据
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void setOnEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//        课程表条目点击暂不处理
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
//        下拉刷新后的内容
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared on a 1 s timer, not when the reply comes in. Resetting
                // the page to 1 makes the reply replace the list, and the new params map makes any
                // load-more still in flight get dropped.
                setRefreshDisable();
                mNextRequestPage = 1;
                getCourseList();
                getServerTime();
            }
        });
    }

    /**
     * 1秒后结束下拉刷新动画
     */
    private void setRefreshDisable() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
