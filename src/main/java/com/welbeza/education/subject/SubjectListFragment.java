/*
 * Shows a paged list of the current school's classes, filtered by a subject and a course type that
 * are both picked from one shared popup grid. Tapping either filter bar opens the popup, switches
 * it to the other grid, or closes it; picking an item stores the choice, resets paging to page 1
 * and reloads. getClassList posts the school, subject id, page, type and page size, and setData
 * replaces or appends the rows and tells the adapter whether more pages remain. Subjects are
 * fetched on the first subject tap and reused after that, while isPopShowing and popShowingType
 * track which grid is open.
 */
package com.welbeza.education.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.R;
import com.welbeza.education.adapter.ClassListAdapter;
import com.welbeza.education.base.BaseFragment;
import com.welbeza.education.base.BoeryunViewHolder;
import com.welbeza.education.base.CommanAdapter;
import com.welbeza.education.course.CourseListActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SubjectListFragment extends BaseFragment {

    @BindView(R.id.rv_class_list)public RecyclerView rvList;
    @BindView(R.id.iv_back)public ImageView ivBack;
    @BindView(R.id.ll_type_subject)public LinearLayout llSubject;
    @BindView(R.id.ll_type_class)public LinearLayout llClass;
    @BindView(R.id.tv_subject)public TextView tvSubject;
    @BindView(R.id.tv_class)public TextView tvClass;
    @BindView(R.id.iv_qr_code)public ImageView ivCode;

    /**
     * Starts as the first entry of classArr; while it holds that entry, getClassList sends an
     * empty type.
     */
    private String classType = "全部课程";
    /**
     * initViews gives it the same id as the first entry that getSubjectList inserts, so that entry
     * shows as selected before any pick.
     */
    private SubjectModel mSubject;
    private ClassListAdapter adapter;
    /**
     * Page number the next getClassList requests; setData advances it after every reply, and a
     * grid pick resets it to 1.
     */
    private int mNextRequestPage = 1;
    /**
     * A reply with fewer rows than this ends load-more.
     */
    private int PAGE_SIZE = 10;
    private Map<String,String> mLastParams;//最近一次列表请求的参数
    private PopupWindow popupWindow;
    private GridView gridView;
    /**
     * True while the popup is meant to be open, including while getSubjectList is still loading;
     * the dismiss listener and the subject-fetch failure callbacks clear it.
     */
    private boolean isPopShowing = false;
    /**
     * Stays empty until getSubjectList succeeds; the subject bar treats an empty list as the cue
     * to fetch.
     */
    private List<SubjectModel> subjectList = new ArrayList<>();
    private int popShowingType = 0;//1：科目//2：班级
    private Context mContext;
    private String schoolCode;
    private String[] classArr = new String[]{"全部课程","全视频直播","点播课程","面授课程"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_list;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        mSubject = new SubjectModel();
        mSubject.setId("");
        // Global.mSchool must already be set when the view is created.
        schoolCode = Global.mSchool.getId();
        tvSubject.setText("全部学科");
        // Order matters: setEvent registers listeners on adapter and gridView, so both must exist
        // first.
        initAdapter();
        initPopupWindow();
        getClassList();
        setEvent();
    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_subject_filter, null);
        View bgView = contentView.findViewById(R.id.bg_view);
        gridView = contentView.findViewById(R.id.grid_view);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.styleFadeInPopup);
        // With the popup neither focusable nor outside-touchable, touches outside it go to the
        // views beneath, so the filter bars' own listeners can switch or close it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        // Keeps the flag in step however the popup closes, whether through bgView, a grid pick,
        // onHiddenChanged or a failure callback.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopShowing = false;
            }
        });
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initAdapter(){
        // Starts with no rows; the first getClassList reply fills it.
        adapter = new ClassListAdapter(R.layout.item_class_list,null);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);
    }

    private void getClassList(){
        String url = Global.baseUrl + GlobalMethord.get_class_list;

        Map<String,String> map = new HashMap<>();
        // Stored before posting so the reply can be matched by reference; each call builds a new
        // map, so a later call makes every earlier reply stale.
        mLastParams = map;
        map.put("school",schoolCode);
        map.put("subject",mSubject.getId());
        map.put("page",mNextRequestPage+"");
        map.put("type","全部课程".equals(classType)?"":classType);
        map.put("pagesize",PAGE_SIZE+"");
        StringRequest.postAsyn(url,map,new StringResponseCallBack(){
            @Override
            public void onResponse(String response) {
                // Only the latest request's reply is used; one for an older filter or page is dropped.
                if(map!=mLastParams) return;
                String json = JsonUtils.pareseData(response);
                String arrStr = JsonUtils.getStringValue(json,"list");
                List<ClassModel> list = JsonUtils.jsonToList(arrStr,ClassModel.class);
                // mNextRequestPage still holds the page sent in this request, because setData
                // increments it only afterwards.
                boolean isNew = mNextRequestPage==1;
                setData(isNew,list);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The page number is left unchanged, so the next load-more retries the same page.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponseCodeErro(String errorCode) {
                adapter.loadMoreFail();
            }
        });
    }

    private void getSubjectList(){
        String url = Global.baseUrl + GlobalMethord.get_subject_list;

        Map<String,String> map = new HashMap<>();
        map.put("school",schoolCode);
        StringRequest.postAsyn(url,map,new StringResponseCallBack(){
            @Override
            public void onResponse(String response) {
                String json = JsonUtils.pareseData(response);
                // Rebuilt on each fetch, with a synthetic entry whose id is "" placed first so the
                // grid has an option matching mSubject's starting id.
                subjectList = JsonUtils.jsonToList(json,SubjectModel.class);
                SubjectModel m = new SubjectModel();
                m.setName("全部学科");
                m.setId("");
                subjectList.add(0,m);
                gridView.setAdapter(getSubjectAdapter());
                // The popup is shown only once data has arrived, anchored under llClass as the
                // type grid is, so both grids drop down from the same place.
                popupWindow.showAsDropDown(llClass);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // No popup of subjects: the filter bar is reset, so the next tap opens it again.
                isPopShowing=false;
                popupWindow.dismiss();
            }

            @Override
            public void onResponseCodeErro(String errorCode) {
                isPopShowing=false;
                popupWindow.dismiss();
            }
        });
    }

    private void setEvent(){
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startErCodeActivity(mContext);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads the next page after one second, posted to rvList's message queue.
                rvList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getClassList();
                    }
                }, 1000);
            }
        }, rvList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassModel model = (ClassModel)adapter.getItem(position);
                Intent intent = new Intent(mContext,CourseListActivity.class);
                intent.putExtra("ClassInfo",model);
                intent.putExtra("schoolCode",schoolCode);
                startActivity(intent);
            }
        });
        llClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the popup closed, a tap opens it on the type grid; if the subject grid is
                // showing, the type grid replaces it in place; if the type grid is showing, the
                // popup closes.
                if(isPopShowing){
                    if(popShowingType==1){
                        popShowingType=2;
                        gridView.setAdapter(getAdapter());
                    }else {
                        isPopShowing=false;
                        popupWindow.dismiss();
                    }
                }else{
                    popShowingType=2;
                    isPopShowing=true;
                    gridView.setAdapter(getAdapter());
                    popupWindow.showAsDropDown(llClass);
                }
            }
        });
        llSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPopShowing){
                    if(popShowingType==2){
                        popShowingType=1;
                        // Subjects not yet loaded: getSubjectList sets the grid once the reply
                        // arrives.
                        if(subjectList.size()==0){
                            getSubjectList();
                        }else{
                            gridView.setAdapter(getSubjectAdapter());
                        }
                    }else {
                        isPopShowing=false;
                        popupWindow.dismiss();
                    }
                }else{
                    // isPopShowing is set before the fetch, so a second tap while loading is taken
                    // as a close of the subject grid.
                    popShowingType=1;
                    isPopShowing=true;
                    if(subjectList.size()==0){
                        getSubjectList();
                    }else{
                        gridView.setAdapter(getSubjectAdapter());
                        popupWindow.showAsDropDown(llClass);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // popShowingType decides which filter the pick updates; getItemAtPosition returns
                // an element of whichever adapter is set, a SubjectModel or a String.
                if(popShowingType==1){
                    mSubject = (SubjectModel) gridView.getItemAtPosition(position);
                    tvSubject.setText(mSubject.getName());
                }else{
                    classType = (String) gridView.getItemAtPosition(position);
                    tvClass.setText(classType);
                }
                popupWindow.dismiss();
                // Reset before the request so its reply counts as new and replaces the rows
                // instead of appending.
                mNextRequestPage = 1;
                getClassList();
            }
        });
    }

    private void setData(boolean isNew,List data){
        // Advanced on every reply, before the checks. Example: page 1 returns 10 rows, so the page
        // becomes 2 and loadMoreComplete runs; page 2 returns 4 rows, so they are appended,
        // loadMoreEnd(false) runs and the page becomes 3.
        mNextRequestPage++;
        final int size = data == null ? 0 : data.size();
        if (isNew) {
            adapter.setNewData(data);
        } else if (size > 0) {
            adapter.addData(data);
        }
        if(size<PAGE_SIZE){
            // The flag is true only for a first page, e.g. 3 rows on page 1, which tells
            // BaseQuickAdapter to hide the end-of-list footer.
            adapter.loadMoreEnd(isNew);
        }else{
            adapter.loadMoreComplete();
        }
    }

    /**
     * Built fresh each time the type grid is shown; the entry equal to classType is drawn
     * selected.
     */
    private CommanAdapter<String> getAdapter() {
        return new CommanAdapter<String>(Arrays.asList(classArr), mContext,
                R.layout.item_pop_subject_filter) {
            @Override
            public void convert(final int pos, String model, BoeryunViewHolder holder) {
                TextView textView = (TextView) holder.getView(R.id.text_view);
                textView.setText(model);
                if(classType.equals(model)){
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        };
    }

    /**
     * Wraps subjectList itself; the entry whose id equals mSubject's id is drawn selected.
     */
    private CommanAdapter<SubjectModel> getSubjectAdapter() {
        return new CommanAdapter<SubjectModel>(subjectList, mContext,
                R.layout.item_pop_subject_filter) {
            @Override
            public void convert(final int pos, SubjectModel model, BoeryunViewHolder holder) {
                TextView textView = (TextView) holder.getView(R.id.text_view);
                textView.setText(model.getName());
                if(mSubject.getId().equals(model.getId())){
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        };
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            // Closes the popup when the fragment is hidden so it does not stay over other content;
            // the dismiss listener then clears isPopShowing.
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }
}
