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
    public Comparator lastUsedComparator = new Comparator() {
        
        public int compareLastUsed(UsageStats usageStats, UsageStats usageStats2) {
            if(usageStats.getLastTimeUsed() >= usageStats2.getLastTimeUsed()) {
                return 1;
            }
            return -1;
        }
        
        @Override
        public int compare(Object obj, Object obj2) {
            return compareLastUsed((UsageStats) obj, (UsageStats) obj2);
        }
    };

    public interface LoadCallback {
        void onSuccess();
    }

    public final boolean containsRecentApp(AppInfo appInfo) {
        for(int i = 0; i < this.recentApps.size(); i++) {
            if(((AppInfo) this.recentApps.get(i)).getPackageName().equals(appInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsInstalledPackage(String packageStr) {
        for(int i = 0; i < this.installedApps.size(); i++) {
            if(packageStr.equals(((AppInfo) this.installedApps.get(i)).getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public final void removeRecentApp(String packageStr) {
        for(int i = 0; i < this.recentApps.size(); i++) {
            if(((AppInfo) this.recentApps.get(i)).getPackageName().equals(packageStr)) {
                this.recentApps.remove(this.recentApps.get(i));
                return;
            }
        }
    }

    public static AppRepository getInstance() {
        if(instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }

    // Recent apps first, filled up or cut down to 8 entries
    public ArrayList getSuggestedApps() {
        ArrayList arrayList = new ArrayList(this.recentApps);
        int i = 0;
        if(this.recentApps.size() < 8) {
            while(i < this.installedApps.size()) {
                if(!containsRecentApp((AppInfo) this.installedApps.get(i))) {
                    arrayList.add((AppInfo) this.installedApps.get(i));
                    if(arrayList.size() == 8) {
                        break;
                    }
                }
                i++;
            }
        } else if(this.recentApps.size() > 8) {
            arrayList.clear();
            while(i < 8) {
                arrayList.add((AppInfo) this.recentApps.get(i));
                i++;
            }
        }
        return arrayList;
    }

    public void loadApps(final Context context, final LoadCallback loadCallback) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A reload builds a new list and swaps it in, so apps are not listed twice.
                ArrayList apps = new ArrayList();
                Iterator it = context.getPackageManager().getInstalledApplications(128).iterator();
                while(it.hasNext()) {
                    ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                    // Launchable apps only, except updated system apps
                    if(!(context.getPackageManager().getLaunchIntentForPackage(applicationInfo.packageName) == null || ((applicationInfo.flags & 0x80) != 0 && (applicationInfo.flags & 1) != 0))) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setLabel(applicationInfo.loadLabel(context.getPackageManager()).toString());
                        appInfo.setPackageName(applicationInfo.packageName);
                        appInfo.setIcon(AppUtils.getAppIcon(context, applicationInfo.packageName));
                        apps.add(appInfo);
                    }
                }
                installedApps = apps;
                if(UsagePermissionChecker.getInstance().hasUsageAccess(context)) {
                    ArrayList arrayList = new ArrayList();
                    UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                    long currentTimeMillis = System.currentTimeMillis();
                    List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(0, currentTimeMillis - 10000, currentTimeMillis);
                    if(queryUsageStats != null) {
                        Map treeMap = new TreeMap();
                        for(UsageStats usageStats : queryUsageStats) {
                            treeMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
                        }
                        if(queryUsageStats.size() > 0) {
                            try {
                                Collections.sort(queryUsageStats, lastUsedComparator);
                                for(int i = 0; i < queryUsageStats.size(); i++) {
                                    AppInfo appInfo2 = new AppInfo();
                                    try {
                                        PackageManager packageManager = context.getPackageManager();
                                        ApplicationInfo applicationInfo2 = packageManager.getApplicationInfo(((UsageStats) queryUsageStats.get(i)).getPackageName(), 0);
                                        String str = applicationInfo2 != null ? (String) packageManager.getApplicationLabel(applicationInfo2) : "???";
                                        appInfo2.setPackageName(((UsageStats) queryUsageStats.get(i)).getPackageName());
                                        appInfo2.setIcon(AppUtils.getAppIcon(context, ((UsageStats) queryUsageStats.get(i)).getPackageName()));
                                        appInfo2.setLabel(str);
                                        if(containsInstalledPackage(appInfo2.getPackageName())) {
                                            arrayList.add(appInfo2);
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                for(int size = arrayList.size() - 1; size >= 0; size--) {
                                    if(containsRecentApp((AppInfo) arrayList.get(size))) {
                                        removeRecentApp(((AppInfo) arrayList.get(size)).getPackageName());
                                        recentApps.add(0, arrayList.get(size));
                                    } else {
                                        recentApps.add(0, arrayList.get(size));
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

    public void scheduleLoad(Context context) {
        ((AlarmManager) context.getSystemService("alarm")).set(0, System.currentTimeMillis() + 1800000L, PendingIntent.getBroadcast(context, 17, new Intent(context, LoadSuggestAppReceiver.class), 201326592));
        loadApps(context, null);
    }

    public void load(Context context, LoadCallback loadCallback) {
        loadApps(context, loadCallback);
    }

    /**
     * Called with false once the views show a finished load, so later refreshes read the loaded
     * lists; the 30-minute alarm keeps reloading them.
     */
    public void setRefreshing(boolean refreshing) {
        setLoaded(!refreshing);
    }

    // The service starts the first load and the 30-minute reload alarm.
    public void init(Context context) {
        scheduleLoad(context);
    }

    // LoadSuggestAppReceiver: the alarm went off, so reload and set the next one.
    public void loadSuggestApps(Context context) {
        scheduleLoad(context);
    }

    public ArrayList getInstalledApps() {
        return this.installedApps;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean z) {
        this.loaded = z;
    }
}
