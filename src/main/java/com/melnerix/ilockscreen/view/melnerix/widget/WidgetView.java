/*
 * Hosts a panel of widget cards (event calendar, search, suggestions, battery and clock) that
 * gives way to an in-panel app search. init inflates the layout and wires the search view to the
 * anonymous searchListener. It also binds a four-column grid to mSearchResults. Opening a search
 * hides the cards and fades in a blurred backdrop. Typing filters mAllApps into mSearchResults,
 * and tapping a match broadcasts an open-app intent before closing the search. The host forwards
 * calls such as setViewGroup, translateViews and refreshSuggestions to the child cards, and
 * reports search open and close through WidgetListener.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import java.util.ArrayList;

import unnamed.AppDataHelper;
import unnamed.AppInfo;
import unnamed.AppRepository;
import unnamed.AppSearchAdapter;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;
import unnamed.ViewUtils;

public class WidgetView extends ConstraintLayout {
    public Context mContext;
    public EventCalendarView mEventCalendarView;
    public SearchView mSearchView;
    public ImageView mImgBackground;
    public RecyclerView mListViewSearch;
    public AppSearchAdapter mSearchAdapter;
    /**
     * mAllApps stays empty until the first query fills it. mSearchResults is the same list handed
     * to mSearchAdapter, so it is only cleared and refilled in place, never reassigned.
     */
    public ArrayList<AppInfo> mAllApps, mSearchResults;
    public AppDataHelper mAppDataHelper;
    public TextView mCancelSearch;
    public SuggestView mSuggestView, mSuggestViewSearch;
    public WidgetListener mWidgetListener;
    public ClockWidgetView mClockWidget;
    public BatteryWidgetView mBatteryWidget;
    public ScrollView scrollView;
    /**
     * Passed to mSuggestView in init; it overrides no callback.
     */
    public SuggestView.SuggestListener mSuggestListener = new SuggestView.SuggestListener() {

    };
    /**
     * Holds the last source bitmap by reference, so setBackgroundSearch redoes the blur only when
     * a different Bitmap object arrives. It stores the source before blurring.
     */
    public Bitmap mLastBackground;

    /**
     * The package name travels as an extra on a broadcast with a custom action, so whatever
     * receiver handles that action does the launch. The search closes right after sending.
     */
    public AppSearchAdapter.OnAppClickListener mAppClickListener = new AppSearchAdapter.OnAppClickListener() {
        @Override
        public void onAppClick(AppInfo info) {
            Intent intent = new Intent("action_open_app_lockscreen");
            intent.putExtra("package_name_app_open", info.getPackageName());
            mContext.sendBroadcast(intent);

            mSearchView.hideSearch();
        }
    };
    public SearchView.SearchListener searchListener = new SearchView.SearchListener() {
        // Hides the four cards, then disables the search view so it cannot be triggered again
        // during the 300 ms fade. clearAnimation and alpha 0 restart the backdrop fade from
        // transparent. The search suggestions appear only once the fade-in ends.
        @Override
        public void onShowSearch() {
            mBatteryWidget.setVisibility(GONE);
            mClockWidget.setVisibility(GONE);
            mEventCalendarView.setVisibility(GONE);
            mSuggestView.setVisibility(GONE);

            if (mWidgetListener != null)
                mWidgetListener.onSearchOpened();

            mSearchView.setEnable(false);
            mImgBackground.setVisibility(VISIBLE);
            mImgBackground.clearAnimation();
            mImgBackground.setAlpha(0f);
            mImgBackground.animate().alpha(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mSuggestViewSearch.setVisibility(VISIBLE);
                    mSuggestViewSearch.show();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }

        // The cards return at once and the search suggestions vanish before the fade starts. Only
        // when the 300 ms fade-out ends is the backdrop set GONE, the cancel label hidden and the
        // search view re-enabled. onSearchClosed is therefore sent after the animation, not when
        // hiding begins.
        @Override
        public void onHideSearch() {
            mBatteryWidget.setVisibility(VISIBLE);
            mClockWidget.setVisibility(VISIBLE);
            mEventCalendarView.setVisibility(VISIBLE);
            mSuggestView.setVisibility(VISIBLE);

            mSuggestViewSearch.setVisibility(GONE);
            mImgBackground.clearAnimation();
            mImgBackground.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mImgBackground.setVisibility(GONE);
                    mCancelSearch.setVisibility(GONE);
                    mSearchView.setEnable(true);

                    if (mWidgetListener != null)
                        mWidgetListener.onSearchClosed();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }

        @Override
        public void onQueryChanged(String query) {
            // Loads installed apps lazily on the first query. If the repository returns an empty
            // list, this check runs again on every query change.
            if (getAllApps(WidgetView.this).size() == 0) {
                setAllApps(WidgetView.this, AppRepository.getInstance().getInstalledApps());
            }

            // Cleared in place because the adapter reads this same list.
            getSearchResults(WidgetView.this).clear();
            // An empty query shows the suggestions instead of the grid.
            if (query.equals("")) {
                mSuggestViewSearch.setVisibility(VISIBLE);
                mListViewSearch.setVisibility(GONE);
            } else {
                mSuggestViewSearch.setVisibility(GONE);
                mListViewSearch.setVisibility(VISIBLE);
                // Case-insensitive substring match on the label. For example, query "Ma" keeps
                // "Maps" and "Gmail" but not "Camera".
                for (AppInfo info : getAllApps(WidgetView.this)) {
                    if (info.getLabel().toLowerCase().contains(query.toLowerCase())) {
                        getSearchResults(WidgetView.this).add(info);
                    }
                }

                // With no matches, the suggestions come back instead of an empty grid.
                if (getSearchResults(WidgetView.this).size() == 0) {
                    mSuggestViewSearch.setVisibility(VISIBLE);
                    mListViewSearch.setVisibility(GONE);
                }
            }
            // Runs on every path, including the empty query, so the grid drops results left over
            // from the previous query.
            getSearchAdapter(WidgetView.this).notifyDataSetChanged();
        }

        // The progress value is used directly as the cancel label's horizontal offset in pixels.
        // Each call also makes the label visible.
        @Override
        public void onAnimationProgress(float progress) {
            getCancelSearchText(WidgetView.this).setVisibility(VISIBLE);
            getCancelSearchText(WidgetView.this).setTranslationX(progress);
        }
    };

    /**
     * These static accessors let the anonymous listeners reach fields through WidgetView.this.
     * Each reads or assigns the field directly.
     */
    public static void setAllApps(WidgetView widgetView, ArrayList<AppInfo> list) {
        widgetView.mAllApps = list;
    }

    public static TextView getCancelSearchText(WidgetView widgetView) {
        return widgetView.mCancelSearch;
    }

    public static ArrayList<AppInfo> getAllApps(WidgetView widgetView) {
        return widgetView.mAllApps;
    }

    public static ArrayList<AppInfo> getSearchResults(WidgetView widgetView) {
        return widgetView.mSearchResults;
    }

    public static ImageView getBackgroundImage(WidgetView widgetView) {
        return widgetView.mImgBackground;
    }

    public static Context getContext(WidgetView widgetView) {
        return widgetView.mContext;
    }

    public static EventCalendarView getEventCalendar(WidgetView widgetView) {
        return widgetView.mEventCalendarView;
    }

    public static RecyclerView getSearchResultList(WidgetView widgetView) {
        return widgetView.mListViewSearch;
    }

    public static BatteryWidgetView getBatteryView(WidgetView widgetView) {
        return widgetView.mBatteryWidget;
    }

    public static ClockWidgetView getClockView(WidgetView widgetView) {
        return widgetView.mClockWidget;
    }

    public static WidgetListener getWidgetListener(WidgetView widgetView) {
        return widgetView.mWidgetListener;
    }

    public static AppSearchAdapter getSearchAdapter(WidgetView widgetView) {
        return widgetView.mSearchAdapter;
    }

    public static SearchView getSearchView(WidgetView widgetView) {
        return widgetView.mSearchView;
    }

    public static SuggestView getSuggestView(WidgetView widgetView) {
        return widgetView.mSuggestView;
    }

    public static SuggestView getSuggestViewSearch(WidgetView widgetView) {
        return widgetView.mSuggestViewSearch;
    }

    /**
     * All three constructors call init after super, so every inflation path builds the same view
     * tree.
     */
    public WidgetView(Context context) {
        super(context);
        init(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.mContext = context;

        // The lists are created before the adapter below, because the adapter is given
        // mSearchResults and filtering later mutates that list.
        mAllApps = new ArrayList<>();
        mSearchResults = new ArrayList<>();
        mAppDataHelper = new AppDataHelper(mContext);

        // attachToRoot true inflates the children straight into this layout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(LayoutResources.view_widget_viewpager, this, true);

        mEventCalendarView = findViewById(ViewIds.eventCalendarView);
        mCancelSearch = findViewById(ViewIds.actionCancelSearch);
        mSearchView = findViewById(ViewIds.searchView);
        mSuggestViewSearch = findViewById(ViewIds.suggestViewSearch);
        mImgBackground = findViewById(ViewIds.imgBackground);
        mListViewSearch = findViewById(ViewIds.listAppSearch);
        mSuggestView = findViewById(ViewIds.suggestView);
        mBatteryWidget = findViewById(ViewIds.battery_widget);
        mClockWidget = findViewById(ViewIds.clockView);

        mSearchView.setOnSearchViewListener(searchListener);
        mSuggestView.setOnSuggestListener(mSuggestListener);

        mSuggestViewSearch.setupWhenSearch(mSearchView);

        // Search results are laid out four per row.
        mListViewSearch.setLayoutManager(new GridLayoutManager(mContext, 4));
        mSearchAdapter = new AppSearchAdapter(mContext, mSearchResults, mAppClickListener);
        mListViewSearch.setAdapter(mSearchAdapter);

        // Starts collapsed: backdrop, search suggestions and result grid are hidden. This must
        // follow the lookups, since it touches those views and the search view.
        hideSearchViews();

        scrollView = findViewById(ViewIds.scrollView_widget);
        ViewUtils.applyScrollEffect(scrollView);

        // Besides asking the search view to close, this restores the four cards immediately.
        mCancelSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchView.hideSearch();
                mEventCalendarView.setVisibility(VISIBLE);

                mSuggestView.setVisibility(VISIBLE);
                mBatteryWidget.setVisibility(VISIBLE);
                mClockWidget.setVisibility(VISIBLE);
            }
        });

        // Returning false leaves the touch to the list, so it still scrolls. Each touch only
        // dismisses the keyboard.
        mListViewSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mSearchView.hideKeyboard();
                return false;
            }
        });

    }

    /**
     * Refreshes both suggestion views from AppRepository, loading it first if it is not loaded.
     * Both paths clear the repository's refreshing flag, but the load path clears it only inside
     * onSuccess.
     */
    public final void refreshSuggestions() {
        if (!AppRepository.getInstance().isLoaded()) {
            // Nếu chưa sẵn sàng, gọi load() và dùng callback để cập nhật UI
            AppRepository.getInstance().load(mContext, new AppRepository.LoadCallback() {
                @Override
                public void onSuccess() {
                    // View.post queues each refresh on the view's UI thread, whichever thread
                    // onSuccess runs on.
                    mSuggestView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSuggestView.refresh();
                        }
                    });

                    mSuggestViewSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            mSuggestViewSearch.refresh();
                        }
                    });

                    AppRepository.getInstance().setRefreshing(false);
                }
            });
        } else {

            mSuggestView.refresh();
            mSuggestViewSearch.refresh();

            AppRepository.getInstance().setRefreshing(false);
        }
    }

    /**
     * Opening a search reloads the suggestions.
     */
    public void onSearchRequested() {
        refreshSuggestions();
    }

    /**
     * Returns to the collapsed state with no fade and no WidgetListener call.
     */
    public void resetSearch() {
        hideSearchViews();
    }

    /** The panel is released: the battery card stops following the battery broadcasts. */
    public void release() {
        mBatteryWidget.release();
    }

    /**
     * Delegates to the calendar card.
     */
    public void loadNextEvent() {
        mEventCalendarView.loadNextEvent();
    }

    public void setOnWidgetListener(WidgetListener listener) {
        this.mWidgetListener = listener;
    }

    /**
     * The value is applied as a horizontal translation to all five cards.
     */
    public void translateViews(int translationX) {
        // Only these five move; the search suggestions, result grid, backdrop and cancel label
        // keep their offset.
        mSuggestView.setTranslationX(translationX);
        mSearchView.setTranslationX(translationX);
        mEventCalendarView.setTranslationX(translationX);
        mBatteryWidget.setTranslationX(translationX);
        mClockWidget.setTranslationX(translationX);
    }

    /**
     * Calls getBitmapBlur on each of the five cards; the search suggestions are not included.
     */
    public void updateBlurBitmaps() {
        mSuggestView.getBitmapBlur();
        mSearchView.getBitmapBlur();
        mEventCalendarView.getBitmapBlur();
        mBatteryWidget.getBitmapBlur();
        mClockWidget.getBitmapBlur();
    }

    /**
     * The suggestion card is paused, while the other four cards only reapply their theme.
     */
    public void pauseViews() {
        mEventCalendarView.applyTheme();
        mSearchView.applyTheme();
        mSuggestView.pause();
        mBatteryWidget.applyTheme();
        mClockWidget.applyTheme();
    }

    /**
     * Sets the search views GONE directly and collapses the search view, without animating.
     */
    public final void hideSearchViews() {
        mImgBackground.setVisibility(GONE);
        mSuggestViewSearch.setVisibility(GONE);
        mListViewSearch.setVisibility(GONE);
        mSearchView.collapse();
    }

    /**
     * Picks the source bitmap. On API 23 and above without storage read permission, the passed
     * blur bitmap is kept. Otherwise the wallpaper is read through AppUtils and the argument is
     * ignored.
     */
    public void setBackgroundSearch(Bitmap blur) {
        Bitmap wallpaperBitmap = blur;
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
        } else {
            wallpaperBitmap = AppUtils.getWallpaperBitmap(mContext);
        }

        // This is a reference comparison, so passing the same Bitmap object again skips the blur
        // and overlay.
        if (mLastBackground != wallpaperBitmap) {
            mLastBackground = wallpaperBitmap;
            // Blurs through AppUtils, then paints the overlay color over the blurred result with a
            // Canvas before showing it as the backdrop.
            wallpaperBitmap = AppUtils.blurBitmap(mContext, wallpaperBitmap, 20f, 4);
            Canvas canvas = new Canvas(wallpaperBitmap);
            canvas.drawColor(ContextCompat.getColor(mContext, ColorRes.colorOverlayContainerSearch));

            mImgBackground.setImageBitmap(wallpaperBitmap);
        }
    }

    /**
     * Every child card, including the search suggestions, gets the parent. The argument must be a
     * NoticeCenterView, or each cast throws ClassCastException.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        mEventCalendarView.setViewGroup((NoticeCenterView) viewGroup);
        mSearchView.setViewGroup((NoticeCenterView) viewGroup);
        mSuggestView.setViewGroup((NoticeCenterView) viewGroup);
        mSuggestViewSearch.setViewGroup((NoticeCenterView) viewGroup);
        mBatteryWidget.setViewGroup((NoticeCenterView) viewGroup);
        mClockWidget.setViewGroup((NoticeCenterView) viewGroup);
    }

    /**
     * onSearchOpened fires as the backdrop fade-in starts; onSearchClosed fires only after the
     * fade-out finishes.
     */
    public interface WidgetListener {
        void onSearchOpened();

        void onSearchClosed();
    }
}
