/*
 * Binds one lesson row per CourseModel for the class set through setmClass, showing the lesson's
 * status, a colour band taken from its position, and up to three actions: live class, replay and
 * exercises. For the full-video-live class type the live button is always shown, and its state
 * comes from a time window built from the lesson's begin and end dates and a reference time from
 * setTime or the device clock. For other types the button is shown or hidden by the lesson's live
 * id. Tapping the live button posts the lesson and school ids, reads a meeting id and password
 * from the reply, initializes the meeting SDK if it is not yet initialized, and joins.
 */
package com.welbeza.education.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.suirui.zhumu.ZHUMUInMeetingService;
import com.suirui.zhumu.ZHUMUInMeetingServiceListener;
import com.suirui.zhumu.ZHUMUJoinMeetingOptions;
import com.suirui.zhumu.ZHUMUMeetingService;
import com.suirui.zhumu.ZHUMUMeetingServiceListener;
import com.suirui.zhumu.ZHUMUSdk;
import com.suirui.zhumu.ZHUMUSdkInitializeListener;
import com.welbeza.education.R;
import com.welbeza.education.course.TestPaperActivity;
import com.welbeza.education.global.Global;
import com.welbeza.education.global.GlobalMethord;
import com.welbeza.education.home.model.ClassModel;
import com.welbeza.education.home.model.CourseModel;
import com.welbeza.education.request.StringRequest;
import com.welbeza.education.request.StringResponseCallBack;
import com.welbeza.education.utils.DateUtils;
import com.welbeza.education.utils.JsonUtils;
import com.welbeza.education.utils.Logger;
import com.welbeza.education.utils.ViewHelper;
import com.welbeza.education.utils.android.ToastUtils;
import com.welbeza.education.video.VideoPlayActivity;
import com.welbeza.education.zhumu.ZhumuModel;
import com.zipow.videobox.ptapp.PTApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class CourseListAdapter extends BaseQuickAdapter<CourseModel, BaseViewHolder> {

    /**
     * Class the lessons belong to. convert reads its type on every bind and the replay button
     * passes it on, so it must be set before rows are bound.
     */
    private ClassModel mClass;
    /**
     * Reference time for the live window; when it is null or empty, each bind uses the device's
     * current full time instead.
     */
    private String mTime;

    public CourseListAdapter(int layoutResId, @Nullable List<CourseModel> data) {
        super(layoutResId, data);
    }

    public void setmClass(ClassModel mClass) {
        this.mClass = mClass;
    }

    public void setTime(String time) {
        mTime = time;
        // Rebinds every row so each live button is re-evaluated against the new reference time.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final CourseModel item) {
        // Title is the sort number and the name joined by a dot, e.g. sort 3 and name "Intro" give
        // "3.Intro".
        helper.setText(R.id.tv_class_name, item.getSortno() + "." + item.getName());
        // Slashes in the begin date are turned into dashes before it is formatted as yyyy-MM-dd
        // HH:mm.
        helper.setText(R.id.tv_course_name, ViewHelper.convertStrToFormatDateStr(item.getBegindate().replaceAll("/", "-"), "yyyy-MM-dd HH:mm"));
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvZhibo = helper.getView(R.id.tv_zhibo);
        TextView tvHuifang = helper.getView(R.id.tv_huifang);
        TextView tvXiti = helper.getView(R.id.tv_xiti);
        View line1 = helper.getView(R.id.vertical_view_1);
        View line2 = helper.getView(R.id.vertical_view_2);

        // Live states other than 1, 2 and 3 set no text, so the view keeps whatever the layout or
        // a recycled row left in it.
        if (item.getLivestate() == 1) {
            tvStatus.setText("开课中");
        } else if (item.getLivestate() == 2) {
            tvStatus.setText("未开课");
        } else if (item.getLivestate() == 3) {
            tvStatus.setText("已结课");
        }

        // Backgrounds and icons cycle by adapter position in threes: position 0 gets set 3,
        // position 1 gets set 1, position 2 gets set 2, and position 3 starts over with set 3.
        if (helper.getAdapterPosition() % 3 == 1) {
            helper.getView(R.id.ll_item).setBackgroundResource(R.mipmap.bg_course_1);
            helper.setImageResource(R.id.icon_course_item, R.mipmap.icon_course_item1);
        } else if (helper.getAdapterPosition() % 3 == 2) {
            helper.getView(R.id.ll_item).setBackgroundResource(R.mipmap.bg_course_2);
            helper.setImageResource(R.id.icon_course_item, R.mipmap.icon_course_item2);
        } else if (helper.getAdapterPosition() % 3 == 0) {
            helper.getView(R.id.ll_item).setBackgroundResource(R.mipmap.bg_course_3);
            helper.setImageResource(R.id.icon_course_item, R.mipmap.icon_course_item3);
        }

        // In this branch the button's state depends only on time, whatever live id the lesson has.
        if ("全视频直播".equals(mClass.getType())) {
            tvZhibo.setVisibility(View.VISIBLE);
            // 当前时间：优先使用设置的时间，否则取本机时间
            String time = "";
            if (!TextUtils.isEmpty(mTime)) {
                time = mTime;
            } else {
                time = ViewHelper.getCurrentFullTime();
            }
            // 直播时间向前扩大20分钟
            String zhiboStart = ViewHelper.getBeforeMinutesTime(item.getBegindate(), 20);
            long zhiboStartTime = DateUtils.dateToUnixTimestamp(zhiboStart);
            // When the shifted start compared with the reference time gives 1, the button stays
            // disabled as not yet started, e.g. a lesson beginning at 10:00 is compared from
            // 09:40.
            int beforeLive = DateUtils.compareDateWithNow(zhiboStartTime, time);
            if (beforeLive == 1) {
                tvZhibo.setEnabled(false);
                tvZhibo.setText("未到开课时间");
                helper.setTextColor(R.id.tv_zhibo, mContext.getResources().getColor(R.color.lightgrey));
            } else {
                // Reached only once the window has opened; a result of -1 against the end date
                // disables the button as ended, and any other result enables entering the room.
                long zhiboEndTime = DateUtils.dateToUnixTimestamp(item.getEnddate());
                int endLive = DateUtils.compareDateWithNow(zhiboEndTime, time);
                if (endLive == -1) {
                    tvZhibo.setEnabled(false);
                    tvZhibo.setText("课程已结束");
                    helper.setTextColor(R.id.tv_zhibo, mContext.getResources().getColor(R.color.lightgrey));
                } else {
                    tvZhibo.setEnabled(true);
                    tvZhibo.setText("进入教室");
                    helper.setTextColor(R.id.tv_zhibo, mContext.getResources().getColor(R.color.black));
                }
            }
        } else {
            // An empty live id and the id "0" both count as no live session.
            if (!TextUtils.isEmpty(item.getLiveid()) && !"0".equals(item.getLiveid())) {
                tvZhibo.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
            } else {
                tvZhibo.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        }

        // Replay is shown only for a video id that is neither empty nor "0"; this check also sets
        // the same divider as the live check.
        if (!TextUtils.isEmpty(item.getVideoid()) && !"0".equals(item.getVideoid())) {
            tvHuifang.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            tvHuifang.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }

        // An exercises value of 0 means the lesson has no exercise paper; any other value is used
        // as the paper id.
        if (item.getExercises() == 0) {
            tvXiti.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            tvXiti.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind because rows are recycled; each captures the item bound
        // this time, so a tap acts on the row's current lesson.
        tvXiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TestPaperActivity.class);
                // The numeric exercises id is sent as a string extra.
                intent.putExtra("exercisesId", "" + item.getExercises());
                mContext.startActivity(intent);
            }
        });

        tvZhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直播
                getLiveVideoInfo(item);
            }
        });

        tvHuifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                // The player receives both the lesson and the class, the latter from mClass at the
                // time of the tap.
                intent.putExtra("courseInfo", item);
                intent.putExtra("ClassInfo", mClass);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Fetches the meeting id and password for the lesson and the current school, then joins.
     * Request failures are shown as a toast.
     */
    private void getLiveVideoInfo(final CourseModel mCourse) {
        String path = Global.baseUrl + GlobalMethord.get_live_course_info;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mCourse.getId() + "");
        params.put("school", Global.mSchool.getId());
        // Posts asynchronously; the callbacks either join, show the message parsed from the
        // server's error body, or report that there is no network.
        StringRequest.postAsyn(path, params, new StringResponseCallBack() {
            @Override
            public void onResponse(String response) {
                // The reply is unwrapped by pareseData first, and only that inner content is
                // mapped to ZhumuModel.
                String content = JsonUtils.pareseData(response);
                ZhumuModel zhumuInfo = JsonUtils.fromJson(content, ZhumuModel.class);
                // A body that does not parse to ZhumuModel leaves the model null, and nothing is
                // joined.
                if (zhumuInfo != null) {
                    initZhuMu(zhumuInfo.getMeeting_id(), zhumuInfo.getMeeting_password());
                }
            }

            @Override
            public void onResponseCodeErro(String erroInfo) {
                // 获取失败
                ToastUtils.showShort(JsonUtils.parseMessage(erroInfo));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShort("当前没网络");
            }
        });
    }

    /**
     * Joins the live meeting. Initialization reports its result through a callback, so on a first
     * call the join waits for that callback and goes ahead once the SDK is initialized.
     */
    private void initZhuMu(final String meetingId, final String pwd) {

        ZHUMUSdk sdk = ZHUMUSdk.getInstance();

        if (!sdk.isInitialized()) {

            // Initialization is asynchronous, so this call returns at once and the callback
            // re-enters initZhuMu with the same id and password once the error code is 0; a
            // nonzero code is only logged and nothing is joined.
            sdk.initSDK(mContext, "YOUR_APP_KEY", "YOUR_APP_SECRET", "launcher.zhumu.me", new ZHUMUSdkInitializeListener() {
                @Override
                public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
                    Log.i(TAG, "onZHUMUSdkInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

                    if (errorCode != 0) {
                        Logger.e("Failed to initialize ZHUMUSDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
                    } else {
                        Logger.d("Initialize ZHUMUSDK successfully.");
                        // The meeting status listener and the UI setting are applied only after a
                        // successful initialization.
                        registerMeetingServiceListener();
                    }
                    // The domain is set after every initialization result, successful or not.
                    ZHUMUSdk.getInstance().setDomain("launcher.zhumu.me");
                    Log.e("domain",  PTApp.getInstance().getZoomDomain());
                    if (errorCode == 0) {
                        initZhuMu(meetingId, pwd);
                    }
                }
            });
            return;
        }

        ZHUMUInMeetingService inMeetingService = sdk.getInMeetingService();

        // Checked only after initialization, so an empty meeting id shows the no-classroom toast
        // once the SDK is ready.
        if (meetingId.length() == 0) {
            Toast.makeText(mContext, "暂无该教室", Toast.LENGTH_LONG).show();
            return;
        }

        // A listener whose callbacks all have empty bodies is added to the in-meeting service on
        // each join attempt that gets this far.
        inMeetingService.addListener(new ZHUMUInMeetingServiceListener() {
            @Override
            public void onMeetingNeedPasswordOrDisplayName(boolean bNeedPassword, boolean bNeedDisplayName) {

            }

            @Override
            public void onMeetingLeaveComplete(long ret) {

            }

            @Override
            public void onMeetingUserJoin(List<Long> lstUserID) {

            }

            @Override
            public void onMeetingUserLeave(List<Long> lstUserID) {

            }

            @Override
            public void onMeetingUserUpdated(long userId) {

            }

            @Override
            public void onMeetingHostChanged(long userId) {

            }

            @Override
            public void onMeetingCoHostChanged(long userId) {

            }

            @Override
            public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error) {

            }

            @Override
            public void onMyAudioSourceTypeChanged(int type) {

            }

            @Override
            public void onMeetingFail(int i, int i1) {

            }

            @Override
            public void onMeetingReadyToJoin() {

            }

            @Override
            public void onMeetingReady() {

            }

            @Override
            public void onUserVideoStatusChanged(long l) {

            }

            @Override
            public void onUserAudioStatusChanged(long l) {

            }

            @Override
            public void onUserAudioTypeChanged(long l) {

            }

            @Override
            public void onUserNetworkQualityChanged(long l) {

            }

            @Override
            public void onMeetingSecureKeyNotification(byte[] bytes) {

            }

            @Override
            public void onWebinarNeedRegister() {

            }

            @Override
            public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

            }

            @Override
            public void onMeetingNeedWaitHost() {

            }

            @Override
            public void onSpotlightVideoChanged(boolean b) {

            }

            @Override
            public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

            }
        });
        // Checked again before joining; a first call has waited above for the initialization.
        if (!sdk.isInitialized()) {
            Logger.e("ZHUMUSDK has not been initialized successfully");
            return;
        }

        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        // Driving mode, invite and audio disconnect are turned off, audio and video stay on, and
        // the custom meeting id is a single space.
        ZHUMUJoinMeetingOptions opts = new ZHUMUJoinMeetingOptions();
        opts.no_driving_mode = true;
        opts.no_invite = true;
        opts.no_disconnect_audio = true;
        opts.custom_meeting_id = " ";
        opts.invite_options = 255;
        opts.no_audio = false;
        opts.no_video = false;

        JoinMeetingParams params = new JoinMeetingParams();
        // The signed-in user's real name is the name shown in the meeting.
        params.displayName = Global.mUser.getRealname();
        params.meetingNo = meetingId;
        params.password = pwd;
        // The join result code is only logged.
        int ret = meetingService.joinMeetingWithParams(mContext, params, opts);

        Log.i(TAG, "onClickBtnJoinMeeting, ret=" + ret);
    }

    /**
     * Called from the initialization callback on success; adds a status listener with an empty
     * body when a meeting service exists, then turns the customized meeting UI off.
     */
    private void registerMeetingServiceListener() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        if (null != meetingService) {
            meetingService.addListener(new ZHUMUMeetingServiceListener() {

                @Override
                public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
                                                   int internalErrorCode) {

                }
            });
        }

        ZHUMUSdk.getInstance().getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(false);
    }
}
