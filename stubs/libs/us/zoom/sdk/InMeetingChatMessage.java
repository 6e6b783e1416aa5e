// Stand-in for the Zoom SDK's InMeetingChatMessage (us.zoom.sdk.InMeetingChatMessage); the app only
// receives it, so it carries nothing.
package us.zoom.sdk;

public class InMeetingChatMessage {
}
