// Stand-in for the Zoom SDK's MeetingStatus (us.zoom.sdk.MeetingStatus); the app only receives it.
package us.zoom.sdk;

/**
 * Fewer states than the Zoom SDK's enum, which also has states such as waiting for the host.
 */
public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_FAILED
}
