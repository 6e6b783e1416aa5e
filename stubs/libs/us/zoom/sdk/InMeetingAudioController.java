// Stand-in for the Zoom SDK's InMeetingAudioController (us.zoom.sdk.InMeetingAudioController); only
// its nested error type is used by the app, as a listener parameter.
package us.zoom.sdk;

public interface InMeetingAudioController {

    enum MobileRTCMicrophoneError {
        MobileRTCMicrophoneError_MicMuted,
        MobileRTCMicrophoneError_FeedbackDetected,
        MobileRTCMicrophoneError_MicUnavailable
    }
}
