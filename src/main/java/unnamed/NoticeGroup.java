package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of one app, newest first, shown as one stacked card in the notice list.
 */
public class NoticeGroup {

    public enum ExpandState {
        /** Collapsed: only the first notice shows. */
        NONE,
        /** Opening: the inner list animates in on the next bind. */
        EXPAND,
        /** Open without animation. */
        EXPANDED
    }

    public String packageName;
    /**
     * Newest first; the first entry is the one shown while collapsed.
     */
    public ArrayList<NoticeInfo> notices = new ArrayList<>();
    public ExpandState expandState = ExpandState.NONE;

    public NoticeGroup(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<NoticeInfo> getNotices() {
        return notices;
    }

    public ExpandState getExpandState() {
        return expandState;
    }

    public void setExpandState(ExpandState expandState) {
        this.expandState = expandState;
    }

    /**
     * Groups the notices by app in the order given, so with the newest notice first both the
     * groups and the notices inside each group run newest first. A group found in previous keeps
     * its expand state.
     */
    public static ArrayList<NoticeGroup> groupByApp(List<NoticeInfo> notices, List<NoticeGroup> previous) {
        // Example: input [A1, B1, A2] gives groups A [A1, A2] and B [B1], in order of each app's
        // first notice.
        ArrayList<NoticeGroup> groups = new ArrayList<>();
        for (NoticeInfo notice : notices) {
            NoticeGroup group = null;
            for (NoticeGroup g : groups) {
                if (g.packageName.equals(notice.getPackageName())) {
                    group = g;
                    break;
                }
            }
            // A new group starts as NONE unless previous has a group for the same app.
            if (group == null) {
                group = new NoticeGroup(notice.getPackageName());
                if (previous != null) {
                    // No break, so if previous lists an app twice, the last group's state wins.
                    for (NoticeGroup old : previous) {
                        if (old.packageName.equals(group.packageName)) {
                            group.expandState = old.expandState;
                        }
                    }
                }
                groups.add(group);
            }
            // Appended in input order, so the newest-first order inside a group holds only if the
            // input is newest first.
            group.notices.add(notice);
        }
        return groups;
    }
}
