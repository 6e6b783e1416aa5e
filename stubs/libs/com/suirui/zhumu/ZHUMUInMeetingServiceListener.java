// Stand-in for the Zhumu SDK's ZHUMUInMeetingServiceListener (com.suirui.zhumu): exactly the
// callbacks the app implements.
package com.suirui.zhumu;

import java.util.List;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;

public interface ZHUMUInMeetingServiceListener {

    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName);

    void onMeetingLeaveComplete(long ret);

    void onMeetingUserJoin(List<Long> userList);

    void onMeetingUserLeave(List<Long> userList);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onMeetingCoHostChanged(long userId);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);

    void onMyAudioSourceTypeChanged(int type);

    void onMeetingFail(int errorCode, int internalErrorCode);

    void onMeetingReadyToJoin();

    void onMeetingReady();

    void onUserVideoStatusChanged(long userId);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioTypeChanged(long userId);

    void onUserNetworkQualityChanged(long userId);

    void onMeetingSecureKeyNotification(byte[] key);

    void onWebinarNeedRegister();

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingNeedWaitHost();

    void onSpotlightVideoChanged(boolean on);

    void onChatMessageReceived(InMeetingChatMessage message);
}
