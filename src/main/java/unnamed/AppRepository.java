/*
 * Keeps one shared pair of app lists for suggestions: the installed apps that can be launched, and
 * recently used apps taken from usage statistics. load fills both on a background thread,
 * replacing installedApps as a whole and putting recent entries at the front of recentApps in
 * place. getSuggestedApps then merges the two lists into up to eight entries. scheduleLoad sets a
 * one-shot half-hour alarm and loads at once. The loaded flag only records what setRefreshing or
 * setLoaded last stored.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.melnerix.ilockscreen.controller.receiver.LoadSuggestAppReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class AppRepository {
    public static AppRepository instance;
    public ArrayList recentApps = new ArrayList();
    public ArrayList installedApps = new ArrayList();
    public boolean loaded;
    /**
     * Never returns 0: equal times count as greater, so a sort with it places lists in ascending
     * last-used order, oldest first.
     */
    public Comparator lastUsedComparator = new Comparator() {
        
        public int compareLastUsed(UsageStats first, UsageStats second) {
            if(first.getLastTimeUsed() >= second.getLastTimeUsed()) {
                return 1;
            }
            return -1;
        }
        
        @Override
        public int compare(Object first, Object second) {
            return compareLastUsed((UsageStats) first, (UsageStats) second);
        }
    };

    public interface LoadCallback {
        void onSuccess();
    }

    /**
     * Matches by package name only, so two AppInfo objects for the same package count as one even
     * if their labels or icons differ.
     */
    public final boolean containsRecentApp(AppInfo appInfo) {
        for(int i = 0; i < this.recentApps.size(); i++) {
            if(((AppInfo) this.recentApps.get(i)).getPackageName().equals(appInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsInstalledPackage(String packageName) {
        for(int i = 0; i < this.installedApps.size(); i++) {
            if(packageName.equals(((AppInfo) this.installedApps.get(i)).getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops after the first match by package name, so any later duplicates of that package stay in
     * the list.
     */
    public final void removeRecentApp(String packageName) {
        for(int i = 0; i < this.recentApps.size(); i++) {
            if(((AppInfo) this.recentApps.get(i)).getPackageName().equals(packageName)) {
                this.recentApps.remove(this.recentApps.get(i));
                return;
            }
        }
    }

    /**
     * Created lazily on first call and not guarded by a lock. load's background thread writes to
     * the same fields that callers on other threads read.
     */
    public static AppRepository getInstance() {
        if(instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }

    // Recent apps first, filled up or cut down to 8 entries
    public ArrayList getSuggestedApps() {
        ArrayList suggested = new ArrayList(this.recentApps);
        int i = 0;
        // With 3 recent apps and 10 installed ones, one of which is recent, installed apps that
        // are not recent are added in list order until the size reaches 8. If installed apps run
        // out first, fewer than 8 come back. Exactly 8 recent apps are returned unchanged.
        if(this.recentApps.size() < 8) {
            while(i < this.installedApps.size()) {
                if(!containsRecentApp((AppInfo) this.installedApps.get(i))) {
                    suggested.add(this.installedApps.get(i));
                    if(suggested.size() == 8) {
                        break;
                    }
                }
                i++;
            }
        } else if(this.recentApps.size() > 8) {
            // More than 8 recent apps: the copy is cleared and refilled with only the first 8.
            suggested.clear();
            while(i < 8) {
                suggested.add(this.recentApps.get(i));
                i++;
            }
        }
        return suggested;
    }

    public void load(final Context context, final LoadCallback loadCallback) {
        // Each call creates a new single-thread executor, so two loads may run at the same time.
        // The callback runs on that worker thread, not on the caller's thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A reload builds a new list and swaps it in, so apps are not listed twice.
                ArrayList apps = new ArrayList();
                Iterator it = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA).iterator();
                while(it.hasNext()) {
                    ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                    // Launchable apps only, except updated system apps
                    if(!(context.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName) == null || ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setLabel(applicationInfo.loadLabel(context.getPackageManager()).toString());
                        appInfo.setPackageName(applicationInfo.packageName);
                        appInfo.setIcon(AppUtils.getAppIcon(context, applicationInfo.packageName));
                        apps.add(appInfo);
                    }
                }
                // The list is swapped by reference, so readers see either the whole old list or
                // the whole new one. Recent apps are matched against this new list below.
                installedApps = apps;
                if(UsagePermissionChecker.getInstance().hasUsageAccess(context)) {
                    ArrayList usedApps = new ArrayList();
                    UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Asks for daily buckets over only the last ten seconds. What comes back is
                    // whatever per-package buckets the system returns for that range.
                    List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTimeMillis - 10000, currentTimeMillis);
                    if(queryUsageStats != null) {
                        Map treeMap = new TreeMap();
                        for(UsageStats usageStats : queryUsageStats) {
                            treeMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
                        }
                        if(queryUsageStats.size() > 0) {
                            try {
                                Collections.sort(queryUsageStats, lastUsedComparator);
                                for(int i = 0; i < queryUsageStats.size(); i++) {
                                    AppInfo usedApp = new AppInfo();
                                    try {
                                        PackageManager packageManager = context.getPackageManager();
                                        // Throws NameNotFoundException for a package that is not
                                        // installed. That entry is skipped by the catch below, and
                                        // the loop goes on.
                                        ApplicationInfo usedAppInfo = packageManager.getApplicationInfo(queryUsageStats.get(i).getPackageName(), 0);
                                        String label = usedAppInfo != null ? (String) packageManager.getApplicationLabel(usedAppInfo) : "???";
                                        usedApp.setPackageName(queryUsageStats.get(i).getPackageName());
                                        usedApp.setIcon(AppUtils.getAppIcon(context, queryUsageStats.get(i).getPackageName()));
                                        usedApp.setLabel(label);
                                        // Recent entries are kept only if the package was found
                                        // launchable in the installed pass above.
                                        if(containsInstalledPackage(usedApp.getPackageName())) {
                                            usedApps.add(usedApp);
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Walking backwards and inserting each entry at index 0 puts the
                                // whole block at the front in usedApps order. For example, [A, B,
                                // C] becomes A, B, C ahead of the older entries. An app already
                                // listed is removed first, so it moves rather than appearing
                                // twice.
                                for(int i = usedApps.size() - 1; i >= 0; i--) {
                                    if(containsRecentApp((AppInfo) usedApps.get(i))) {
                                        removeRecentApp(((AppInfo) usedApps.get(i)).getPackageName());
                                        recentApps.add(0, usedApps.get(i));
                                    } else {
                                        recentApps.add(0, usedApps.get(i));
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
                // Also without usage access or usage stats, so the caller learns the load finished.
                if(loadCallback != null) {
                    loadCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Request code 17 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on every call, so
     * AlarmManager replaces the pending alarm instead of stacking another. The alarm fires
     * LoadSuggestAppReceiver once, about thirty minutes later. The load here also runs
     * immediately, without a callback.
     */
    public void scheduleLoad(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, PendingIntent.getBroadcast(context, 17, new Intent(context, LoadSuggestAppReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        load(context, null);
    }

    /**
     * Called with false once the views show a finished load, so later refreshes read the loaded
     * lists; the 30-minute alarm keeps reloading them.
     */
    public void setRefreshing(boolean refreshing) {
        // The flag is inverted: passing true clears loaded, and passing false sets it.
        setLoaded(!refreshing);
    }

    /**
     * Returns the live list, not a copy. A later load replaces the field, so a caller holding this
     * reference keeps the older list.
     */
    public ArrayList getInstalledApps() {
        return this.installedApps;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
