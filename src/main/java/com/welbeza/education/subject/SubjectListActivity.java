/*
 * Shows a paged list of classes for one school and subject, with a dropdown popup that switches
 * between a subject grid and a class-type grid to change the filter. onCreate reads the school
 * code and starting subject from the intent, builds the list adapter and popup, requests page 1
 * and then wires the listeners. Each filter choice resets the page to 1 and calls getClassList
 * again; its reply goes through setData, which replaces or extends the list and advances the page
 * counter. isPopShowing and popShowingType are shared by the two filter buttons, the grid and the
 * popup's dismiss listener, and decide whether a tap switches, opens or closes the popup.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.R;
import com.welbeza.education.adapter.ClassListAdapter;
import com.welbeza.education.base.BaseActivity;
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

public class SubjectListActivity extends BaseActivity {

    @BindView(R.id.rv_class_list)
    public RecyclerView rvList;
    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.ll_type_subject)
    public LinearLayout llSubject;
    @BindView(R.id.ll_type_class)
    public LinearLayout llClass;
    @BindView(R.id.tv_subject)
    public TextView tvSubject;
    @BindView(R.id.tv_class)
    public TextView tvClass;
    @BindView(R.id.iv_qr_code)
    public ImageView ivCode;

    /**
     * Created in initAdapter, which initData calls, so setEvent and the request callbacks rely on
     * initData having run first.
     */
    private ClassListAdapter adapter;
    private PopupWindow popupWindow;
    private Context mContext;
    private GridView gridView;
    /**
     * Currently selected subject; its id is sent as the subject filter and is compared by id to
     * mark the chosen cell in the subject grid.
     */
    private SubjectModel mSubject;
    /**
     * Holds one of the classArr entries, starting with the first one, which getClassList sends as
     * an empty type.
     */
    private String classType = "全部课程";
    private String schoolCode;

    /**
     * Page number for the next getClassList call; setData adds one after each accepted reply, and
     * a filter change resets it to 1.
     */
    private int mNextRequestPage = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this ends load-more.
     */
    private int PAGE_SIZE = 10;
    private HashMap<String, String> mLastParams;  //最近一次列表请求的参数
    private boolean isPopShowing = false;
    private int popShowingType = 0;  //1，科目 2：直播方式
    private List<SubjectModel> subjectList = new ArrayList<>();
    private String[] classArr = {"全部课程", "直播课程", "点播课程", "面授课程"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        // initData must run first because it sets mSubject, mContext and the adapter that the
        // later calls use.
        initData();

        initPopupWindow();
        getClassList();
        setEvent();
    }

    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_subject_filter, null);
        View bgView = view.findViewById(R.id.bg_view);
        gridView = view.findViewById(R.id.grid_view);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.styleFadeInPopup);
        // The popup is neither focusable nor closed by outside taps, so it stays open until a
        // filter button, a grid choice or a bgView tap dismisses it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        // Every dismiss, whichever path causes it, clears isPopShowing, so the next filter tap
        // opens the popup afresh.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopShowing = false;
            }
        });

        // bgView belongs to the popup's own layout; tapping it takes the place of the outside tap
        // the popup ignores.
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initData() {
        // Without extras the method returns before mContext, mSubject and the adapter are set.
        if (getIntent().getExtras() == null) return;
        schoolCode = getIntent().getExtras().getString("schoolCode");
        // The starting subject arrives as a Serializable extra, and its name fills the subject
        // label.
        mSubject = (SubjectModel) getIntent().getExtras().getSerializable("SubjectModel");
        mContext = this;
        tvSubject.setText(mSubject.getName());
        initAdapter();
    }

    private void initAdapter() {
        // The adapter starts with no rows; setData fills it after the first reply.
        adapter = new ClassListAdapter(R.layout.item_class_list, null);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(RecyclerView.VERTICAL);
        rvList.setLayoutManager(llm);
        rvList.setAdapter(adapter);
    }

    private void getClassList() {
        String url = Global.baseUrl + GlobalMethord.get_class_list;
        HashMap<String, String> params = new HashMap<>();
        // Each call builds a new map and records it here before sending, so replies to any earlier
        // call see a different reference and are ignored.
        mLastParams = params;
        params.put("school", schoolCode);
        params.put("subject", mSubject.getId());
        params.put("page", mNextRequestPage + "");
        // The first classArr entry is sent as an empty type; any other entry is sent as its text.
        params.put("type", "全部课程".equals(classType) ? "" : classType);
        params.put("pagesize", PAGE_SIZE + "");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // A reply to an earlier request (an older filter or page) is dropped, so only the
                // latest one changes the list and the page counter.
                if (params != mLastParams) return;
                String json = JsonUtils.pareseData(response);
                // The payload's "list" field holds the rows for this page.
                String rows = JsonUtils.getStringValue(json, "list");
                List<ClassModel> list = JsonUtils.jsonToList(rows, ClassModel.class);
                // A filter change resets the page to 1, so its reply replaces the list.
                boolean isRefresh = (mNextRequestPage == 1);
                setData(isRefresh, list);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed call leaves mNextRequestPage unchanged, so the next load-more asks for
                // the same page again, while the adapter shows its load-more failure state.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponseCodeErro(String info) {
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Loads the subjects only when needed, then opens the popup on the subject grid once they
     * arrive; on failure the popup is closed, so the next tap opens it again.
     */
    private void getSubjectList() {
        String url = Global.baseUrl + GlobalMethord.get_subject_list;
        Map<String, String> params = new HashMap<>();
        params.put("school", schoolCode);
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                String json = JsonUtils.pareseData(response);
                // Cached in subjectList, so later subject taps reuse it instead of fetching again;
                // an empty reply leaves the list empty, and the next tap fetches again.
                subjectList = JsonUtils.jsonToList(json, SubjectModel.class);
                gridView.setAdapter(getSubjectAdapter());
                // Both grids drop down from llClass, the same anchor the filter buttons use.
                popupWindow.showAsDropDown(llClass);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                isPopShowing = false;
                popupWindow.dismiss();
            }

            @Override
            public void onResponseCodeErro(String info) {
                isPopShowing = false;
                popupWindow.dismiss();
            }
        });
    }

    private void setEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转二维码页面
                IntentUtils.startErCodeActivity(mContext);
            }
        });
        // Registered against rvList, so the adapter calls it when the list reaches its end; the
        // request runs one second later and reads mNextRequestPage at that moment.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
                ClassModel model = (ClassModel) adapter.getItem(position);
                // Opens the course list for the tapped class, passing the class model and the
                // school code.
                Intent intent = new Intent(mContext, CourseListActivity.class);
                intent.putExtra("ClassInfo", model);
                intent.putExtra("schoolCode", schoolCode);
                startActivity(intent);
            }
        });
        llClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the popup is open on the subject grid (type 1), a tap switches it to the type
                // grid in place. If it is open on the type grid, the tap closes it. If it is
                // closed, the tap opens it on the type grid.
                if (isPopShowing) {
                    if (popShowingType == 1) {
                        popShowingType = 2;
                        gridView.setAdapter(getAdapter());
                    } else {
                        isPopShowing = false;
                        popupWindow.dismiss();
                    }
                } else {
                    popShowingType = 2;
                    isPopShowing = true;
                    gridView.setAdapter(getAdapter());
                    popupWindow.showAsDropDown(llClass);
                }
            }
        });
        llSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the class-type button, except that subjects are fetched on first use;
                // in that case getSubjectList shows the popup when they arrive, not this handler.
                if (isPopShowing) {
                    if (popShowingType == 2) {
                        popShowingType = 1;
                        if (subjectList.size() == 0) {
                            getSubjectList();
                        } else {
                            gridView.setAdapter(getSubjectAdapter());
                        }
                    } else {
                        isPopShowing = false;
                        popupWindow.dismiss();
                    }
                } else {
                    popShowingType = 1;
                    isPopShowing = true;
                    if (subjectList.size() == 0) {
                        getSubjectList();
                    } else {
                        gridView.setAdapter(getSubjectAdapter());
                        popupWindow.showAsDropDown(llClass);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // popShowingType shows which grid is loaded, so the item is cast to SubjectModel
                // for type 1 and to String otherwise.
                if (popShowingType == 1) {
                    mSubject = (SubjectModel) gridView.getItemAtPosition(position);
                    tvSubject.setText(mSubject.getName());
                } else {
                    classType = (String) gridView.getItemAtPosition(position);
                    tvClass.setText(classType);
                }
                // dismiss triggers onDismiss, which clears isPopShowing.
                popupWindow.dismiss();
                // Resetting to 1 before the request makes its reply a refresh that replaces the
                // list; for example, choosing a new subject while on page 3 fetches page 1 and
                // drops the old rows.
                mNextRequestPage = 1;
                getClassList();
            }
        });

    }

    private void setData(boolean isRefresh, List<ClassModel> data) {
        // The counter advances on every accepted reply, even an empty one; after a page-1 reply
        // with 10 rows it becomes 2 for the next load-more.
        this.mNextRequestPage++;
        // A null list counts as zero rows.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // A refresh replaces the rows even when the new data is empty or null.
            adapter.setNewData(data);
        } else {
            if (size > 0) adapter.addData(data);
        }
        // Fewer than PAGE_SIZE rows means there is no further page. With 10 per page, a reply of 4
        // rows ends load-more, while exactly 10 keeps it open even if the next page then returns
        // 0. isRefresh is passed as loadMoreEnd's flag, so a short first page hides the end
        // footer.
        if (size < PAGE_SIZE)
            adapter.loadMoreEnd(isRefresh);
        else adapter.loadMoreComplete();
    }

    /**
     * Builds a fresh adapter over classArr each time the grid is shown, so the highlight follows
     * the current classType.
     */
    private CommanAdapter<String> getAdapter() {
        return new CommanAdapter<String>(Arrays.asList(classArr), mContext, R.layout.item_pop_subject_filter) {
            @Override
            public void convert(int i, String str, BoeryunViewHolder viewHolder) {
                TextView tvSubject = (TextView) viewHolder.getView(R.id.text_view);
                tvSubject.setText(str);
                if (classType.equals(str)) tvSubject.setSelected(true);
                else tvSubject.setSelected(false);
            }
        };
    }

    /**
     * Builds an adapter over the current subjectList; the cell whose id equals mSubject's id is
     * marked selected.
     */
    private CommanAdapter<SubjectModel> getSubjectAdapter() {
        return new CommanAdapter<SubjectModel>(subjectList, mContext, R.layout.item_pop_subject_filter) {
            @Override
            public void convert(int i, SubjectModel entity, BoeryunViewHolder viewHolder) {
                TextView tvSubject = (TextView) viewHolder.getView(R.id.text_view);
                tvSubject.setText(entity.getName());
                if (mSubject.getId().equals(entity.getId())) tvSubject.setSelected(true);
                else tvSubject.setSelected(false);
            }
        };
    }
}
