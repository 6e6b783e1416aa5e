// Stand-in for the Zoom SDK's JoinMeetingParams (us.zoom.sdk.JoinMeetingParams): who joins which
// meeting, with its password.
package us.zoom.sdk;

public class JoinMeetingParams {

    public String displayName;
    public String meetingNo;
    public String password;
}
