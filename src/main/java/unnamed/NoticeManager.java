package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The notices NoticeListener has seen, newest first. NoticeListener adds and removes them and
 * sends action_notice_change / action_notice_receive; NoticeView, the service and the banner
 * read them. A notice is known by its key, so posting or loading it again replaces it.
 */
public class NoticeManager {
    /**
     * Created lazily in getInstance, under the class lock.
     */
    public static NoticeManager instance;
    public final ArrayList<NoticeInfo> notices = new ArrayList<>();
    /** The notice posted last, which the banner shows. */
    public NoticeInfo currentNotice;

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * A copy, so readers on the main thread never see the list change under them.
     */
    public synchronized ArrayList<NoticeInfo> getNotices() {
        return new ArrayList<>(notices);
    }

    /**
     * Puts the notice before every older one, dropping an earlier notice with the same key.
     * null is ignored.
     */
    public synchronized void add(NoticeInfo notice) {
        if (notice == null) {
            return;
        }
        // Drops the older copy first, so a repost is never listed twice and the scan below cannot
        // stop on it.
        removeKey(notice.getKey());
        int index = 0;
        // Skips only strictly newer notices, so a tie goes before the existing one. Example: times
        // [30, 20, 10] plus a new 20 gives index 1, so [30, 20new, 20, 10].
        while (index < notices.size() && notices.get(index).getPostTime() > notice.getPostTime()) {
            index++;
        }
        notices.add(index, notice);
    }

    public synchronized void remove(Context context, NoticeInfo notice) {
        // Removes every stored notice with this key; notice must not be null.
        removeKey(notice.getKey());
    }

    public synchronized void clear() {
        notices.clear();
    }

    /**
     * Not synchronized itself; callers must hold this object's lock, as add and remove do. Walking
     * backwards keeps removals from skipping the next element.
     */
    public final void removeKey(String key) {
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).getKey().equals(key)) {
                notices.remove(i);
            }
        }
    }

    public NoticeInfo getCurrentNotice() {
        return currentNotice;
    }

    public void setCurrentNotice(NoticeInfo notice) {
        this.currentNotice = notice;
    }
}
