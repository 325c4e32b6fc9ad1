/*
 * Stand-in for the JPush push SDK's local notification (push service, not rebuilt here): holds
 * what JpushHelper sets on it, for JPushInterface to keep and tests to read back.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long notificationId;
    private long builderId;
    private long broadcastTime;
    private String title;
    private String content;

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public long getBuilderId() {
        return builderId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
