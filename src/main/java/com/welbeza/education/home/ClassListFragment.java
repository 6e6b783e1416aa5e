/*
 * Shows one paged list of classes for a school and class type given as fragment arguments.
 * initData attaches the adapter, sets a vertical layout and loads the first page, then registers
 * load-more and item-click listeners. Each request in getClassList stores its parameter map in
 * mLastParams, and a reply is applied only if its map is still the latest, so overlapping
 * refreshes and load-more calls don't interleave. setData advances the page counter, replaces or
 * appends rows, and tells the adapter whether more pages may follow. refreshData can be called
 * from outside to restart at page 1.
 */
package com.welbeza.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.R;
import com.welbeza.education.adapter.ClassListAdapter;
import com.welbeza.education.base.LazyFragment;
import com.welbeza.education.course.CourseListActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 班级列表Fragment
 */
public class ClassListFragment extends LazyFragment {

    @BindView(R.id.rv_class_list)
    public RecyclerView rvList;
    private Context mContext;
    private ClassListAdapter adapter;
    /**
     * Starts at 1 and is raised only in setData, so a failed request leaves it unchanged and the
     * next load-more asks for the same page again.
     */
    private int mNextRequestPage = 1;  //网络请求下一页
    private int PAGE_SIZE = 10;   //请求分页数量
    /**
     * Compared by identity, not content, in the response callback; two requests with equal values
     * are still told apart.
     */
    private Map<String, String> mLastParams;   //最近一次列表请求的参数
    private String classType;
    private String schoolCode;

    /**
     * The bundle keys written here must match the ones read back in onCreate.
     */
    public static ClassListFragment getInstance(String classType,String schoolCode) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classType", classType);
        bundle.putString("schoolCode", schoolCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classType = getArguments().getString("classType");
            schoolCode = getArguments().getString("schoolCode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_class;
    }

    @Override
    public void lazyInitView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // The adapter has to exist before getClassList runs, because every callback path calls a
        // method on it.
        mContext = getActivity();
        adapter = new ClassListAdapter(R.layout.item_class_list, null);
        rvList.setAdapter(adapter);

        initLayoutManager();
        getClassList(false);
        setEvent();
    }

    /**
     * 初始化LayoutManager
     */
    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(layoutManager);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

        // Resetting to 1 before the request makes the refresh fetch the first page; setData then
        // moves the counter to 2.
        mNextRequestPage = 1;
        getClassList(true);
    }

    /**
     * 获取班级列表
     */
    private void getClassList(final boolean isRefresh) {
        String url = Global.baseUrl + GlobalMethord.get_class_list;
        Map<String, String> map = new HashMap<>();
        // Storing the map before the post means any reply still in flight from an earlier call now
        // fails the identity check.
        mLastParams = map;
        map.put("school", schoolCode);
        map.put("subject", "");
        map.put("page", mNextRequestPage + "");
        map.put("type", classType);
        map.put("pagesize", PAGE_SIZE + "");
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String result) {
                // Only the latest request's reply is used, so two overlapping refreshes (a pull
                // and a class join) or a refresh during load-more do not advance the page twice.
                if (map != mLastParams) return;
                // The reply is unwrapped to its data object first, and the class rows are read
                // from its list field.
                String resultData = JsonUtils.pareseData(result);
                String list = JsonUtils.getStringValue(resultData, "list");
                List<ClassModel> datas = JsonUtils.jsonToList(list, ClassModel.class);
                setData(isRefresh, datas);
            }

            @Override
            public void onResponseCodeErro(String code) {
                // Server error codes and network failures both just mark load-more as failed; on a
                // refresh this leaves the old rows shown.
                adapter.loadMoreFail();
            }

            @Override
            public void onFailure(Request request, Exception ex) {
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * 加载更多及班级item点击监听
     */
    private void setEvent() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more passes false so rows are appended rather than replacing the list.
                getClassList(false);
            }
        }, rvList);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's model and the school code are passed on to CourseListActivity
                // under the extras ClassInfo and schoolCode.
                ClassModel bean = (ClassModel) adapter.getItem(position);
                Intent intent = new Intent(mContext, CourseListActivity.class);
                intent.putExtra("ClassInfo", bean);
                intent.putExtra("schoolCode", schoolCode);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置Adapter的数据
     */
    private void setData(boolean isRefresh, List data) {
        // The counter advances even when the page came back empty, since any reply that reaches
        // here counts as one page consumed.
        mNextRequestPage += 1;
        final int size = data == null ? 0 : data.size();
        // A refresh replaces the rows even with an empty or null list, clearing them; a load-more
        // with no rows adds nothing.
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        // A short page means the last one: with PAGE_SIZE 10, a reply of 7 rows ends loading,
        // while exactly 10 rows allows another request even if no more exist. isRefresh is passed
        // to loadMoreEnd, whose flag in this adapter library hides the end footer.
        if (size < PAGE_SIZE) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
