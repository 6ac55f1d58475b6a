/*
 * Plain data holder with a getter and setter per field; nothing is validated. It carries identity
 * (key, group key, package, id), the post time, the display text and the notification's
 * PendingIntent.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * One posted notification as the notice center shows it. NoticeListener fills it from a
 * StatusBarNotification; the key identifies it across posts and removals.
 */
public class NoticeInfo {
    /**
     * NoticeManager.removeKey calls equals on this value, so every notice held there needs a
     * non-null key.
     */
    public String key;
    public String groupKey;
    public String packageName;
    public int id;
    /**
     * NoticeManager.add orders by this value, placing larger times first; equal times go before
     * the existing notice.
     */
    public long postTime;
    public String title;
    public String content;
    public PendingIntent contentIntent;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }
}
