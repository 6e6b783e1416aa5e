/*
 * Builds a school's home screen from the SchoolModel passed to getInstance, which is stored both
 * in the fragment arguments and in Global. initData fills the school name and starts three
 * independent requests: school info for the banner, falling back to a default image looked up by
 * key; the subject list for a paged horizontal grid; and, through four ClassListFragment pages,
 * the course lists. Two tab strips drive the same ViewPager: one inside the scrolling content and
 * a pinned copy at the top. Scroll position decides which one is visible, and each mirrors the
 * other's selection. Header heights are measured once, on the host activity's first window-focus
 * gain, because they are zero until layout. Swipe-to-refresh and a successful class join both
 * rerun the same three loads.
 */
package com.welbeza.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gcssloop.widget.PagerConfig;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.welbeza.education.R;
import com.welbeza.education.adapter.ComFragmentAdapter;
import com.welbeza.education.adapter.SubjectListAdapter;
import com.welbeza.education.base.BaseFragment;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.subject.SubjectListActivity;
import com.welbeza.education.subject.SubjectModel;
import com.welbeza.education.utils.IntentUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.android.ScreenUtils;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.view.CirclePageIndicator;
import com.welbeza.education.view.JoinClassDialogFragment;
import com.welbeza.education.view.JudgeNestedScrollView;
import com.welbeza.education.view.SimpleIndicator;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.banner)
    public Banner banner;
    @BindView(R.id.pager_indicator)
    public CirclePageIndicator indicatorView;
    @BindView(R.id.scrollView)
    public JudgeNestedScrollView scrollView;
    @BindView(R.id.ll_header)
    public LinearLayout llHeader;
    @BindView(R.id.ll_top)
    public LinearLayout llTop;
    @BindView(R.id.scale_tab_top)
    public SimpleIndicator tabLayoutTop;
    @BindView(R.id.scale_tab)
    public SimpleIndicator tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.iv_change_school)
    public ImageView ivChangeSchool;
    @BindView(R.id.tv_school_name)
    public TextView tvSchoolName;
    @BindView(R.id.iv_qr_code)
    public ImageView ivQrCode;
    @BindView(R.id.rv_subject_list)
    public RecyclerView rvSubject;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_join)
    public TextView tvJoin;


    /**
     * Taken from getActivity() in initDatas and used as the Context for the Intents started from
     * click handlers.
     */
    private Context mContext;
    private SchoolModel mSchool;
    /**
     * Banner image URLs. It is rebuilt in place by both network callbacks and handed to the banner
     * by initBanner.
     */
    private List<String> images;
    /**
     * Height of llHeader, recorded in dealWithViewPager. It stays 0 until the first window-focus
     * gain.
     */
    private int toolBarPositionY;
    /**
     * Measured height of llTop. Scrolling past it swaps the in-content tab strip for the pinned
     * one. It is 0 until measured, so until then any scrollY >= 0 shows the pinned strip.
     */
    private int topHeight;
    private List<Fragment> fragments;
    private SubjectListAdapter subjectListAdapter;
    /**
     * Set to 1 so that only the first focus gain measures the layout. After that it is 2 and later
     * focus changes are ignored.
     */
    private int focusCount=1;

    /**
     * Puts the school into Global and into the arguments Bundle. The arguments copy is what
     * onCreate reads back, and it is kept when the system recreates the fragment.
     */
    public static HomeFragment getInstance(SchoolModel mSchool) {
        Global.mSchool = mSchool;
        HomeFragment fragment = new HomeFragment();
        // 设置参数
        Bundle args = new Bundle();
        args.putSerializable("schoolModel", mSchool);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSchool = (SchoolModel) getArguments().getSerializable("schoolModel");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        initDatas();
    }

    /**
     * mSchool is read here with getId() by getSchoolInfo, initClassViewPager and setEvent's
     * handlers, so it has to be set from the arguments before this runs.
     */
    private void initDatas() {
        mContext = getActivity();
        if (mSchool != null) {
            tvSchoolName.setText(mSchool.getCompanyabb());
            getSubjectList();
        }
        // Created before getSchoolInfo, because that request's callbacks clear and fill this list.
        images = new ArrayList<>();
        getSchoolInfo();
        initAllClass();
        initClassViewPager();
        setEvent();
    }

    /**
     * Reloads the subjects, the banner and every course page. The fragment list is the one
     * initClassViewPager created, so this relies on initDatas having run first.
     */
    private void refreshData() {
        getSubjectList();
        getSchoolInfo();
        for (Fragment fragment : fragments) {
            ClassListFragment classListFragment = (ClassListFragment) fragment;
            if (classListFragment != null) {
                classListFragment.refreshData();
            }
        }
    }

    /**
     * Both strips get the same four titles and attach to the one ViewPager at page 0. Their order
     * has to match the fragment order in initClassViewPager.
     */
    private void initAllClass() {
        List<String> titles = new ArrayList<>();
        titles.add("全部课程");
        titles.add("全视频直播");
        titles.add("点播课程");
        titles.add("面授课程");
        tabLayout.setTabItemTitles(titles);
        tabLayout.setViewPager(viewPager, 0);
        tabLayoutTop.setTabItemTitles(titles);
        tabLayoutTop.setViewPager(viewPager, 0);
    }

    private void initClassViewPager() {
        fragments = new ArrayList<>();
        // The first page passes an empty filter string, while the other three pass their tab
        // title.
        fragments.add(ClassListFragment.getInstance("", mSchool.getId()));
        fragments.add(ClassListFragment.getInstance("全视频直播", mSchool.getId()));
        fragments.add(ClassListFragment.getInstance("点播课程", mSchool.getId()));
        fragments.add(ClassListFragment.getInstance("面授课程", mSchool.getId()));
        viewPager.setAdapter(new ComFragmentAdapter(getFragmentManager(), fragments));
        // With four pages, a limit of 4 keeps every ClassListFragment alive whichever page is
        // shown, so refreshData's loop reaches pages that are not on screen.
        viewPager.setOffscreenPageLimit(4);
    }

    private void getSchoolInfo() {
        String url = Global.baseUrl + GlobalMethord.get_school_info;
        Map<String, String> map = new HashMap<>();
        map.put("id", mSchool.getId());
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // Cleared when the reply arrives, not before the request, so two refreshes that
                // overlap do not both append, and a failed one leaves the images as they were.
                images.clear();
                // A null parse result and a school with no non-empty image values both go to
                // getDefaultBanner. For example, two images whose values are "" and a URL leave
                // one entry, so initBanner is called instead.
                SchoolModel schoolModel = JsonUtils.jsonToObject(JsonUtils.pareseData(response), SchoolModel.class);
                if (schoolModel != null) {
                    List<SchoolModel.images> imagesList = schoolModel.getStudentimgs();
                    if (imagesList != null && imagesList.size() > 0) {
                        for (SchoolModel.images value : imagesList) {
                            if (!TextUtils.isEmpty(value.getValue())) {
                                images.add(value.getValue());
                            }
                        }
                    }
                    if (images.size() == 0) {
                        getDefaultBanner();
                    } else {
                        initBanner();
                    }
                } else {
                    getDefaultBanner();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // On failure the list is not cleared and the banner keeps whatever it showed
                // before.
                ToastUtils.showShort("网络错误");
            }

            @Override
            public void onResponseCodeErro(String response) {

            }
        });
    }

    private void getDefaultBanner() {
        String url = Global.baseUrl + GlobalMethord.get_image_by_key;
        Map<String, String> map = new HashMap<>();
        // The server is asked for the image stored under this fixed key. Its "url" field becomes
        // the single banner entry.
        map.put("key", "EmptyStudentimgs");
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // Adds whatever "url" parses to, with no empty check, so the banner can get a
                // blank entry. Cleared first, as two overlapping refreshes can each ask for it.
                images.clear();
                images.add(JsonUtils.getStringValue(JsonUtils.pareseData(response), "url"));
                initBanner();
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String response) {

            }
        });
    }

    /**
     * Banner hands each entry of images here as an Object. The cast to String holds because images
     * only ever contains Strings.
     */
    public class MyImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) path, imageView);
        }
    }

    private void getSubjectList() {
        String url = Global.baseUrl + GlobalMethord.get_subject_list;
        Map<String, String> map = new HashMap<>();
        map.put("school", mSchool.getId());
        // Both failure callbacks are empty, so a failed load leaves the previous grid and
        // indicator as they were.
        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                List<SubjectModel> list = JsonUtils.jsonToList(JsonUtils.pareseData(response), SubjectModel.class);
                initGridLayout(list);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponseCodeErro(String response) {

            }
        });
    }

    /**
     * Runs on every subject load, so each refresh builds a new layout manager, adapter and snap
     * helper for the same RecyclerView.
     */
    private void initGridLayout(List<SubjectModel> list) {
        PagerGridLayoutManager layoutManager = new PagerGridLayoutManager(
                1, 5, PagerGridLayoutManager.HORIZONTAL);
        layoutManager.setChangeSelectInScrolling(true);
        layoutManager.setOrientationType(PagerGridLayoutManager.HORIZONTAL);
        layoutManager.smoothPrePage();
        layoutManager.smoothNextPage();
        PagerConfig.setMillisecondsPreInch(80); // 调整PagerLayoutManager的滚动速度
        rvSubject.setLayoutManager(layoutManager);
        subjectListAdapter = new SubjectListAdapter(R.layout.item_subject_list_home, list);
        rvSubject.setAdapter(subjectListAdapter);
        PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener. Clearing it first lets a second load, such as a refresh, attach again.
        rvSubject.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(rvSubject);
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int pageSize) {
                Log.e("TAG", "总页数 = " + pageSize);
                // With 12 subjects this receives 3 and the circle indicator adds 3 dots.
                indicatorView.addIndicator(pageSize);
            }

            @Override
            public void onPageSelect(int location) {
                Log.e("TAG", "选中页码 = " + (location + 1));
                // location is zero-based, which is why the log above prints location + 1.
                indicatorView.setSelectedPage(location);
            }
        });

        subjectListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubjectModel item = subjectListAdapter.getItem(position);
                Intent intent = new Intent(mContext, SubjectListActivity.class);
                intent.putExtra("SubjectModel", item);
                // The school id travels under the key "schoolCode", beside the tapped
                // SubjectModel.
                intent.putExtra("schoolCode", mSchool.getId());
                startActivity(intent);
            }
        });
    }

    private void dealWithViewPager() {
        // Runs only after the first focus gain, when llHeader and tabLayout have real heights.
        toolBarPositionY = llHeader.getHeight();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The pager fills the screen below the header and the tab strip. For example, screen 1920,
        // header 150 and tab 120 give 1920 - 150 - 120 + 1 = 1651.
        layoutParams.height = ScreenUtils.getScreenHeight() - toolBarPositionY - tabLayout.getHeight() + 1;
        viewPager.setLayoutParams(layoutParams);
    }

    private void setEvent() {
        scrollView.setNeedScroll(true);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Exactly one strip is visible at a time. At scrollY equal to topHeight the pinned
                // one takes over.
                if (scrollY >= topHeight) {
                    tabLayoutTop.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayoutTop.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                }

                int[] location = new int[2];
                tabLayout.getLocationOnScreen(location);
                // Compares the in-content strip's top on screen with the header height. Above that
                // line setNeedScroll gets false, otherwise it gets true.
                if (location[1] < toolBarPositionY) {
                    scrollView.setNeedScroll(false);
                } else {
                    scrollView.setNeedScroll(true);
                }
            }
        });

        tabLayout.setOnPageChangeListener(new SimpleIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int currentPosition) {
                // Moves the other strip to the same tab with zero offset, so both agree whichever
                // one is visible.
                tabLayoutTop.scroll(currentPosition, 0.0f);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayoutTop.setOnPageChangeListener(new SimpleIndicator.PageChangeListener() {
            @Override
            public void onPageSelected(int currentPosition) {
                // Mirror of the listener above. Selecting a tab in the pinned strip moves the
                // in-content strip.
                tabLayout.scroll(currentPosition, 0.0f);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((HomeActivity) getActivity()).setOnWindowFocusChangedListener(new HomeActivity.onWindowFocusChangedListener() {
            /**
             * 页面初始化后，获取滚动的高度
             */
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // The first focus gain comes after layout, so the measured heights are real by
                // then. Later focus changes are skipped because focusCount is no longer 1.
                if (hasFocus && focusCount == 1) {
                    // 记录顶部高度并隐藏tabLayoutTop
                    topHeight = llTop.getMeasuredHeight();

                    tabLayoutTop.setVisibility(View.GONE);
                    // Incremented before dealWithViewPager, so the one-time block cannot run
                    // again.
                    focusCount++;
                    dealWithViewPager();
                }
            }
        });

        ivChangeSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SchoolListActivity.class);
                intent.putExtra("isBackToHome", true);
                startActivity(intent);
                // The host activity is finished after SchoolListActivity starts, so this screen is
                // rebuilt for the new school rather than returned to.
                getActivity().finish();
            }
        });

        ivQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startErCodeActivity(mContext);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is scheduled to stop on a timer because none of the request
                // callbacks touch refreshLayout.
                setRefreshDisable();
                refreshData();
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
    }

    private void showPopwindow() {
        FragmentManager fm = getFragmentManager();
        JoinClassDialogFragment dialogFragment = new JoinClassDialogFragment();
        dialogFragment.show(fm, "JoinClassDialogFragment");
        // The listener is attached right after show(). It is only called later, when the user
        // joins or fails to join.
        dialogFragment.setJoinClassListener(new JoinClassDialogFragment.JoinClassListener() {
            @Override
            public void onJoinClassSuccess() {
                ToastUtils.showShort("加入成功");
                // A successful join reloads subjects, banner and every course page, which picks up
                // the new class.
                refreshData();
            }

            @Override
            public void onJoinClassFail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    private void setRefreshDisable() {
        // Stops the spinner 2000 ms after the pull, whether or not the reloads have finished or
        // failed.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2 * 1000);
    }

    /**
     * Called by both banner callbacks, so each successful load sets a new loader, passes the
     * images list and restarts the banner.
     */
    private void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new MyImageLoader());
        //设置图片集合
        banner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }
}
