package com.melnerix.ilockscreen.view.melnerix.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskView;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.AppRepository;
import unnamed.AppSearchAdapter;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.UsagePermissionChecker;
import unnamed.ViewIds;

/**
 * App suggestions card: up to 8 apps from AppRepository, recently used ones first. Without usage
 * access it shows the access text instead, and tapping it asks NoticeCenterView to open the usage
 * access settings. The copy set up with setupWhenSearch sits under the open search field.
 */
public class SuggestView extends MaskView {
    public Context hostContext;
    public ImageBackgroundView background;
    public RelativeLayout topLayout;
    public TextView topText;
    public TextView permissionText;
    public RecyclerView appList;
    public ArrayList<AppInfo> apps;
    public AppSearchAdapter adapter;
    public SuggestListener listener;
    public SearchView searchView;

    public SuggestView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SuggestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuggestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.hostContext = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_app_suggest, this, true);
        background = findViewById(ViewIds.background);
        setViewBackground(background);
        topLayout = findViewById(ViewIds.ll_top);
        topText = findViewById(ViewIds.tv_top);
        permissionText = findViewById(ViewIds.tvPermissionAppRecent);
        appList = findViewById(ViewIds.rcvSuggest1);

        apps = new ArrayList<>();
        // The adapter keeps this same list, and refresh refills it in place, so the list must
        // never be replaced.
        adapter = new AppSearchAdapter(context, apps, appClickListener);
        // Four columns: eight apps fill two rows.
        appList.setLayoutManager(new GridLayoutManager(context, 4));
        appList.setAdapter(adapter);
        permissionText.setText(context.getString(StringResourceIds.access_permission_app_recent));
        permissionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request key travels in the same extra as a package name would.
                sendOpenBroadcast("request_permission_app_recent_lockscreen");
            }
        });

        // searchView is still null here, so the card starts in the normal style; setupWhenSearch
        // restyles it.
        applyTheme();
        refresh();
    }

    public AppSearchAdapter.OnAppClickListener appClickListener = new AppSearchAdapter.OnAppClickListener() {
        @Override
        public void onAppClick(AppInfo info) {
            sendOpenBroadcast(info.getPackageName());
            // Only the search copy closes the search after a tap.
            if (searchView != null) searchView.hideSearch();
        }
    };

    /**
     * NoticeCenterView's AppLockReceiver runs the action (a package name or a request key), after
     * the passcode when the lock is on.
     */
    public final void sendOpenBroadcast(String action) {
        // The action and extra names must match what AppLockReceiver listens for.
        Intent intent = new Intent("action_open_app_lockscreen");
        intent.putExtra("package_name_app_open", action);
        hostContext.sendBroadcast(intent);
    }

    /**
     * Reads the current suggestions from AppRepository; without usage access only the access text
     * shows.
     */
    public void refresh() {
        // Cleared first, so no earlier apps linger while usage access is missing.
        apps.clear();
        if (UsagePermissionChecker.getInstance().hasUsageAccess(hostContext)) {
            permissionText.setVisibility(GONE);
            appList.setVisibility(VISIBLE);
            apps.addAll(AppRepository.getInstance().getSuggestedApps());
        } else {
            permissionText.setVisibility(VISIBLE);
            appList.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The search-styled variant: no title strip, light text over the dimmed search background, and
     * a tapped app also closes the search.
     */
    public void setupWhenSearch(SearchView searchView) {
        // Set before applyTheme, which reads it to pick the search style.
        this.searchView = searchView;
        applyTheme();
    }

    public void show() {
        refresh();
        // Starts transparent and fades in over 300 ms, after the list is refilled.
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Re-reads the theme and usage access, either of which can change between shows.
     */
    public void pause() {
        applyTheme();
        refresh();
    }

    public void applyTheme() {
        // The search variant always uses white text and ignores the theme setting; theme 0 is
        // light.
        boolean light = searchView == null && PreferencesHelper.getInstance(hostContext).getInt("APP_THEME_NOTY", 0) == 0;
        int textColor = hostContext.getResources().getColor(light ? ColorRes.color_black : ColorRes.color_white);
        if (searchView != null) {
            topLayout.setVisibility(GONE);
        } else {
            topLayout.setVisibility(VISIBLE);
            topLayout.setBackgroundColor(hostContext.getResources().getColor(light ? ColorRes.colorBackgroundRadiusWhite1 : ColorRes.colorBackgroundRadiusDark1));
        }
        topText.setTextColor(textColor);
        permissionText.setTextColor(textColor);
        // The adapter gets the colour too, so the app labels match the title.
        adapter.setTextColor(textColor);
    }

    public void setOnSuggestListener(SuggestListener listener) {
        this.listener = listener;
    }

    /**
     * The widget page hands one over and takes no calls from it; a tapped app is launched here.
     */
    public interface SuggestListener {
    }
}
