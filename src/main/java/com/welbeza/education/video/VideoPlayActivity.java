/*
 * Plays one course video of a class in an AliPlayer drawn on a SurfaceView, with the class's other
 * videos listed below for switching. The launch extras supply the course and class models.
 * onCreate binds the views, then getInitData fills the header, list adapter and player, and only
 * then does setOnEvent attach listeners, so the player must already exist. Playback starts on a
 * tap: updateState, in idle or prepared state, fetches the stream URL through getVideo and hands
 * it to setSourceAndPlay. The mPlayerState field is shared by updateState, the progress callback
 * and the delayed icon hides.
 */
package com.welbeza.education.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welbeza.education.R;
import com.welbeza.education.adapter.CourseVideoAdapter;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.home.model.CourseModel;
import com.welbeza.education.login.PasswordLoginActivity;
import com.welbeza.education.manager.ActivityStackManager;
import com.welbeza.education.manager.PreferceManager;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.TimeFormater;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 授课视频
 */
public class VideoPlayActivity extends FragmentActivity {

    @BindView(R.id.root_rl)
    public RelativeLayout rlRoot;
    @BindView(R.id.surface_view)
    public SurfaceView surfaceView;
    @BindView(R.id.playOrPause)
    public ImageView ivPlay;
    @BindView(R.id.iv_zoom)
    public ImageView ivZoom;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_bg)
    public ImageView ivBg;

    @BindView(R.id.tv_start_time)
    public TextView tvCurrentTime;
    @BindView(R.id.tv_end_time)
    public TextView tvTimeLenth;
    @BindView(R.id.tv_progess)
    public SeekBar seekBar;

    @BindView(R.id.tv_class_name)
    public TextView tvClassName;
    @BindView(R.id.tv_teacher)
    public TextView tvTeacher;
    @BindView(R.id.tv_helper)
    public TextView tvHelper;

    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(R.id.rv_video_list)
    public RecyclerView rv;

    private AliPlayer aliPlayer;
    private Context mContext;
    private Unbinder unbinder;
    /**
     * Last playback position reported by the player's CurrentPosition info event, in the same unit
     * as the duration used as the seek bar maximum.
     */
    private long mCurrentPosition = 0;
    /**
     * Starts idle, so the first tap fetches the video URL; it is written only by the state-changed
     * listener.
     */
    private int mPlayerState = IPlayer.idle;
    /**
     * Course being shown; it is replaced when another item in the list is tapped, and getVideo
     * reads its id.
     */
    private CourseModel mCourse;
    private ClassModel mClass;
    /**
     * Holds the URL from the most recent successful getVideo response and stays empty until then.
     */
    private String videoUrl = "";
    private CourseVideoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind so the bound views exist, and the activity is
        // pushed onto the stack manager that onDestroy pops.
        super.onCreate(savedInstanceState);
        ActivityStackManager.getActivityStackManager().pushActivity(this);
        setContentView(R.layout.activity_video_play);

        unbinder = ButterKnife.bind(this);
        mContext = this;
        // EventBus throws if the same subscriber registers twice, hence the check; because the
        // logout subscriber is sticky, a logout posted before this screen opened is delivered
        // right on registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        getInitData();
        setOnEvent();
    }

    private void getInitData() {
        // Models are read and the screen set up only when extras exist; a missing key yields a
        // null model, which initData and getCourseList then dereference.
        if (getIntent().getExtras() != null) {
            mCourse = (CourseModel) getIntent().getSerializableExtra("courseInfo");
            mClass = (ClassModel) getIntent().getSerializableExtra("ClassInfo");
            initData();
            initAdapter();
            initAliPlayer();
            getCourseList();
        }
    }

    private void initData() {
        tvClassName.setText(mCourse.getClassname());
        tvTeacher.setText("讲师：" + mCourse.getLecturername());
        tvHelper.setText("助教：" + mCourse.getAssistantname());
    }

    private void initAdapter() {
        // The adapter starts with no data; the list is filled later by setNewData once the course
        // list request returns.
        adapter = new CourseVideoAdapter(R.layout.item_course_video, null, mContext);
        // Tells the adapter which course is current; the item click handler updates this and
        // refreshes the list again.
        adapter.setmCourse(mCourse);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    /**
     * 获取课程列表
     */
    private void getCourseList() {
        String url;
        // The class type picks the endpoint: the live-class label uses the live course list, every
        // other type the ordinary one.
        if ("全视频直播".equals(mClass.getType()))
            url = Global.baseUrl + GlobalMethord.get_live_course_list;
        else
            url = Global.baseUrl + GlobalMethord.get_course_list;
        // Only page 1 with up to 100 entries is requested, so a class with more courses shows just
        // the first 100.
        Map<String, String> params = new HashMap<>();
        params.put("school", Global.mSchool.getId());
        params.put("classid", mClass.getId() + "");
        params.put("sort", "1");
        params.put("page", "1");
        params.put("pagesize", "100");
        StringRequest.postAsyn(url, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // The "list" field inside the response's data part is parsed into course models.
                ArrayList<CourseModel> data = (ArrayList<CourseModel>) JsonUtils.jsonToList(JsonUtils.getStringValue(JsonUtils.pareseData(response), "list"), CourseModel.class);

                ArrayList<CourseModel> videoList = new ArrayList<>();
                // Courses with a null or empty video id are dropped, e.g. 5 returned with 2 blank
                // ids leaves 3 in the list.
                for (CourseModel course : data) {
                    if (!TextUtils.isEmpty(course.getVideoid())) {
                        videoList.add(course);
                    }
                }
                adapter.setNewData(videoList);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed request only marks the adapter's load-more as failed; the list keeps
                // whatever it showed before.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponseCodeErro(String response) {
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * 获取URL地址
     */
    private void getVideo() {
        String url = Global.baseUrl + GlobalMethord.get_course_video_info;
        Map<String, String> map = new HashMap<>();
        // The request sends the course id, format 2 and the school, plus type 5 for the live-class
        // type.
        map.put("id", mCourse.getId() + "");
        map.put("format", "2");
        map.put("school", Global.mSchool.getId());
        if ("全视频直播".equals(mClass.getType()))
            map.put("type", "5");

        StringRequest.postAsyn(url, map, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                ArrayList<VideoModel> data = (ArrayList<VideoModel>) JsonUtils.jsonToList(JsonUtils.pareseData(response), VideoModel.class);
                // Only the first returned entry's URL is played; a null or empty list leaves the
                // player untouched.
                if (data != null && data.size() > 0) {
                    videoUrl = data.get(0).getUrl();
                    setSourceAndPlay(videoUrl);
                }
            }

            // A network failure is shown, and the cover and play icon come back so a tap retries.
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
                ivBg.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.mipmap.play);
            }

            @Override
            public void onResponseCodeErro(String response) {
                // A server-side error code only shows the message parsed from the response.
                ToastUtils.showShort(JsonUtils.parseMessage(response));
            }
        });
    }

    /**
     * The player is built from the application context, and the surface callback ties its display
     * to the surface's lifetime.
     */
    private void initAliPlayer() {
        //初始化播放器
        aliPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Attaching the holder on creation and detaching it on destruction keeps the
                // player from drawing into a surface that no longer exists.
                aliPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // A size change, such as after rotating to fullscreen, redraws the current frame
                // at the new size.
                aliPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                aliPlayer.setDisplay(null);
            }
        });
    }

    /**
     * prepare and start are called back to back; the duration only becomes known later in
     * onPrepared.
     */
    private void setSourceAndPlay(String url) {
        UrlSource source = new UrlSource();
        source.setUri(url);
        aliPlayer.setDataSource(source);
        aliPlayer.prepare();
        aliPlayer.start();
        // The UI switches to its playing look at once: cover hidden, pause icon shown, progress
        // reset to 0.
        ivBg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setImageResource(R.mipmap.pause);
        seekBar.setProgress(0);
    }

    private void setOnEvent() {
        // Taps on the video surface and on the cover image both go through the same state
        // dispatch.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateState();
            }
        });

        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateState();
            }
        });

        //播放初始状态准备好
        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Using the duration as the maximum lets the seek bar's progress hold playback
                // positions directly.
                seekBar.setMax((int) aliPlayer.getDuration());
                tvTimeLenth.setText(TimeFormater.formatMs(aliPlayer.getDuration()));
            }
        });

        //播放开始回调
        aliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.mipmap.pause);
                // The pause icon stays visible for 1000 ms and is then hidden only if the player
                // is still started, so pausing within that second keeps it on screen.
                ivPlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerState == IPlayer.started)
                            ivPlay.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });

        //播放完成回调
        aliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // On completion the play icon and the cover return, and updateState's completion
                // branch replays from the start.
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.mipmap.play);
                ivBg.setVisibility(View.VISIBLE);
            }
        });
        //播放状态监听
        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // The only place mPlayerState is written; every other check reads the player state
                // stored here.
                mPlayerState = newState;
            }
        });

        //播放信息回调（当前进度）
        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition info events are used, and the bar and time label move only
                // while the state is started.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();
                    if (mPlayerState == IPlayer.started) {
                        seekBar.setProgress((int) mCurrentPosition);
                        tvCurrentTime.setText(TimeFormater.formatMs(mCurrentPosition));
                    }
                }
            }
        });

        //进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This fires for user drags and for programmatic setProgress calls alike, so the
                // time label follows both.
                tvCurrentTime.setText(TimeFormater.formatMs(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only once the finger is lifted, to the position where the thumb
                // was released.
                aliPlayer.seekTo(seekBar.getProgress());
            }
        });


        ivZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With false, the zoom icon enters landscape from portrait and returns to portrait
                // from landscape.
                changeVideoOrientation(false);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With true, the back icon leaves landscape, and in portrait closes the screen.
                changeVideoOrientation(true);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item becomes the current course, and the list is redrawn with the
                // adapter's new current course.
                mCourse = VideoPlayActivity.this.adapter.getItem(position);
                VideoPlayActivity.this.adapter.setmCourse(mCourse);
                VideoPlayActivity.this.adapter.notifyDataSetChanged();

                // The header shows the new course and the player is reset with the cover and play
                // icon visible; no source is set here, so the new video's URL is fetched only when
                // a later tap reaches getVideo through updateState.
                initData();
                aliPlayer.redraw();
                aliPlayer.reset();
                aliPlayer.prepare();
                ivBg.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setImageResource(R.mipmap.play);
                aliPlayer.seekTo(0);
                seekBar.setProgress(0);
            }
        });
    }

    /**
     * Dispatches a tap on the player state: idle and prepared fetch the URL, started pauses,
     * paused resumes, completion rewinds and restarts, and any other state also calls getVideo.
     */
    private void updateState() {
        if (mPlayerState == IPlayer.idle) {
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerState == IPlayer.started)
                        ivPlay.setVisibility(View.GONE);
                }
            }, 1000);
            // The cover is hidden and the pause icon scheduled to hide before the request returns,
            // so the screen looks like playback is starting while the URL loads.
            getVideo();
        } else if (mPlayerState == IPlayer.started) {
            // Pausing shows the play icon and leaves it visible until the next tap.
            aliPlayer.pause();
            ivPlay.setImageResource(R.mipmap.play);
            ivPlay.setVisibility(View.VISIBLE);
        } else if (mPlayerState == IPlayer.paused) {
            ivBg.setVisibility(View.GONE);
            aliPlayer.start();
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerState == IPlayer.started)
                        ivPlay.setVisibility(View.GONE);
                }
            }, 1000);
        } else if (mPlayerState == IPlayer.completion) {
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            // Seeking to 0 before start makes a finished video replay from the beginning, and the
            // bar is reset to match.
            aliPlayer.seekTo(0);
            aliPlayer.start();
            seekBar.setProgress(0);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerState == IPlayer.started)
                        ivPlay.setVisibility(View.GONE);
                }
            }, 1000);
        } else if (mPlayerState == IPlayer.prepared) {
            ivBg.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.pause);
            ivPlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerState == IPlayer.started)
                        ivPlay.setVisibility(View.GONE);
                }
            }, 1000);
            // Prepared state is handled like idle: the URL is fetched again and the source is set
            // anew.
            getVideo();
        } else
            getVideo();

    }


    /**
     * Acts on the current configuration: landscape always returns to portrait, while portrait
     * either finishes (isOppsite true) or enters fullscreen landscape; e.g. back in fullscreen
     * gives portrait, and a second back closes the screen. Any other orientation value does
     * nothing.
     */
    private void changeVideoOrientation(boolean isOppsite) {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // In portrait the player box is 200 dp high, converted to pixels, and the scroll view
            // with the course details and list is shown again.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.dip2px(mContext, 200));
            rlRoot.setLayoutParams(lp);
            scrollView.setVisibility(View.VISIBLE);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isOppsite) {
                finish();
            } else {
                // Fullscreen makes the player box fill the parent and hides the scroll view below
                // it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rlRoot.setLayoutParams(lp);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 接受在别的设备登录消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveLogout(final String message) {
        if ("在别的设备登录".equals(message)) {
            new CustomAlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("身份认证已过期，请重新登录")
                    .setCancelable(false)
                    .setOkButton("重新登录", 0, "#3E97E6", "#F2F4F5", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The stored school info and token are cleared and every tracked
                            // activity popped before the login screen is started.
                            PreferceManager.getInsance().saveObjectByKey("SchoolInfo", null);
                            PreferceManager.getInsance().saveValueBYkey("userToken", "");
                            ActivityStackManager.getActivityStackManager().popAllActivity();
                            startActivity(new Intent(VideoPlayActivity.this, PasswordLoginActivity.class));
                            // Removing the sticky event keeps screens that register afterwards
                            // from receiving it and showing the dialog again.
                            EventBus.getDefault().removeStickyEvent(message);
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry pushed onto the stack manager in onCreate.
        ActivityStackManager.getActivityStackManager().popActivity(this);
        // Stop runs after super.onDestroy; the player is then released.
        aliPlayer.stop();
        aliPlayer.release();
        // Views are unbound and EventBus unregistered last; the check stops unregister from being
        // called on a subscriber that is not registered.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and routed through the orientation toggle, so in fullscreen it
        // leaves landscape rather than closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeVideoOrientation(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
