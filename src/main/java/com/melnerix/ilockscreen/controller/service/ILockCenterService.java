/*
 * An accessibility service that draws the app's overlay windows: a control window holding the
 * notice center panel and the control center, a banner window for incoming notices, and two small
 * handle windows (touchView for the notice handle, shadowView for the control handle). onCreate
 * calls initialize, builds the window parameters, binds the views and loads a background, but
 * nothing is attached until onServiceConnected adds the windows, places the handle on the
 * configured edge and registers the receivers; onDestroy undoes this. A drag on the notice handle
 * goes through touchListener to onEdgeTouchDown, onEdgeTouchMove and finishEdgeGesture. Those
 * methods slide the panel in from that edge and switch the control window between a status-bar
 * strip and full screen. Handle positions persist under notice_x/notice_y and control_x/control_y,
 * and receivers react to screen on/off, new notices and edge-setting broadcasts.
 */
package com.melnerix.ilockscreen.controller.service;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import com.melnerix.ilockscreen.controller.app.AppInstance;
import com.melnerix.ilockscreen.controller.screenrecord.ScreenCaptureService;
import com.melnerix.ilockscreen.view.EdgeImageView;
import com.melnerix.ilockscreen.view.icontrol.IControlCenterView;
import com.melnerix.ilockscreen.view.melnerix.NoticeBannerView;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.AppDataHelper;
import unnamed.AppRepository;
import unnamed.AppUtils;
import unnamed.LayoutResources;
import unnamed.NoticeInfo;
import unnamed.NoticeManager;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

public class ILockCenterService extends AccessibilityService {

    /**
     * Set by initialize and onServiceConnected and cleared in onDestroy, so getInstance returns
     * null before onCreate and after destruction.
     */
    public static ILockCenterService instance;
    /**
     * Last package name seen in a window-state-change event that carries both a package and a
     * class name; onAccessibilityEvent only updates it on API 23 and below.
     */
    public static String currentPackage = "";
    // True while the system settings app is in the foreground and the overlays are removed
    public static boolean inSettings;
    /**
     * The EdgeImageView inside touchView; every touchListener callback and the touch handlers
     * compare the reporting view against this field, so events from other views are ignored.
     */
    public EdgeImageView edgeImageView;
    public LayoutInflater inflater;
    public WindowManager windowManager;
    public ScreenReceiver screenReceiver;
    public NoticeReceiver noticeReceiver;
    /**
     * Panel inside controlView that slides in from the handle's edge; it is looked up again by
     * bindViews after each re-inflation.
     */
    public NoticeCenterView noticeCenterView;
    // The control center, hosted in the control window;
    // ScreenCaptureService hands it the captured frame.
    public IControlCenterView controlCenterView;
    public NoticeBannerView noticeBannerView;
    /**
     * Layout parameters of the panel within controlView; bindViews sizes them to the screen height
     * and to a width that depends on orientation.
     */
    public RelativeLayout.LayoutParams noticeCenterParams;
    public RelativeLayout.LayoutParams noticeBannerParams;
    /**
     * Notice last shown in the banner; NoticeReceiver compares its key with the manager's current
     * notice to decide whether a new banner is due.
     */
    public NoticeInfo currentNotice;
    /**
     * Window parameters for bannerView, built once by createBannerParams and reused on every
     * attach.
     */
    public WindowManager.LayoutParams bannerWindowParams;
    /**
     * Window parameters for controlView. applyControlWindow shrinks it to a status-bar strip, and
     * updateControlLayout grows it to full screen.
     */
    public WindowManager.LayoutParams controlWindowParams;
    /**
     * Window parameters for the control handle (shadowView); showShadowView fills in size and
     * position only when it attaches the view.
     */
    public WindowManager.LayoutParams touchShadowParams;
    /**
     * Window parameters for the notice handle (touchView); the positionXxxEdge methods set
     * gravity, size and offset for the chosen edge.
     */
    public WindowManager.LayoutParams touchParams;
    public View controlView;
    public View bannerView;
    public View shadowView;
    public View touchView;
    public Handler handler;
    /**
     * Set true at the start of a handle drag and cleared 300 ms later by a posted runnable.
     * finishEdgeGesture treats a release inside that window as a quick flick, and ScreenReceiver
     * sets it before opening the panel.
     */
    public boolean animatingIn;
    /**
     * Real display size. onConfigurationChanged assigns the real x to screenHeight and y to
     * screenWidth in landscape, and the reverse in portrait.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Current display width. initialize reads it from the resource metrics, and
     * onConfigurationChanged sets it to the real x in both orientations; it is the default base
     * for handle widths and positions.
     */
    public int displayWidth;
    public int statusBarHeight;
    /**
     * Handle thickness, set to two thirds of the status bar height: a 72 px status bar gives 48
     * px, and the 1.3 factor used by several layouts makes that 62 px.
     */
    public int noticeHeight;
    /**
     * Current panel translation along the drag axis, in pixels. It starts at -panelSize on touch
     * down and moves by the drag distance.
     */
    public int translationOffset;
    /**
     * Signed panel length used for the slide. It is positive for edges 0 and 1 and negative for
     * edges 2 and 3, so -panelSize puts the panel just off-screen on the handle's side.
     */
    public int panelSize;
    public Bitmap backgroundBitmap;
    /**
     * Set true on SCREEN_OFF only while app lock is on; setScreenOff is the only other writer.
     */
    public boolean screenOff;
    public IntentFilter settingFilter;
    public EdgeSettingReceiver settingReceiver;
    /**
     * For the side edges, onEdgeTouchDown and onEdgeTouchMove swap raw x and y, so the "Y" fields
     * always hold the coordinate along the drag axis.
     */
    public float touchStartX;
    public float touchStartY;
    public float touchX;
    public float touchY;
    /**
     * Notice-handle color, loaded in onServiceConnected from color_with_alpha_edge_notice_selected
     * (gray if unset) and changed by change_type 3 broadcasts; each positionXxxEdge call
     * re-applies it.
     */
    public int edgeColor;
    /**
     * Edge holding the notice handle, 0 to 3. Each dispatch sends 0, 1, 2 and 3 to the top, left,
     * bottom and right positioning method, and other values match no branch. It is loaded from
     * edge_position in initialize.
     */
    public int edgePosition = 0;
    /**
     * Handle length along its edge. It defaults to half of displayWidth (540 on a 1080 px wide
     * display) and can be changed by change_type 1 broadcasts.
     */
    public int edgeWidth;
    // True from onServiceConnected until onDestroy, while the overlay windows are up.
    public boolean running;
    public static Intent projectionIntent;
    /**
     * Fixed table from index 0 to 3 to degrees, filled once by the static block at the end of the
     * class.
     */
    public static final SparseIntArray rotationDegrees = new SparseIntArray();

    public Context appContext;
    public AppDataHelper preferences;
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Returns the control window to its status-bar strip when the notice center closes, so the
     * rest of the screen takes touches again.
     */
    public NoticeCenterView.OnCloseNoticeCenterListener closeListener = new NoticeCenterView.OnCloseNoticeCenterListener() {
        @Override
        public void onClose() {
            ILockCenterService.this.reapplyControlLayout();
        }
    };
    /**
     * Routes EdgeImageView gestures into the service. Drag and snap write both the window layout
     * and the saved position, so applyEdgePosition(true) later restores what the user left.
     */
    public EdgeImageView.EdgeTouchListener touchListener = new EdgeImageView.EdgeTouchListener() {
        @Override
        public void onDrag(View view, float x, float y) {
            // Moves only the notice handle window and stores its new offset. Truncation to int
            // drops fractions, so x = 120.7 becomes 120.
            if (view == ILockCenterService.this.edgeImageView) {
                ILockCenterService.this.touchParams.x = (int) x;
                ILockCenterService.this.touchParams.y = (int) y;
                ILockCenterService.this.windowManager.updateViewLayout(ILockCenterService.this.touchView, ILockCenterService.this.touchParams);
                ILockCenterService.this.preferences.putInt("notice_x", (int) x);
                ILockCenterService.this.preferences.putInt("notice_y", (int) y);
            }
        }

        @Override
        public void onTouchDown(View view, MotionEvent motionEvent) {
            ILockCenterService.this.onEdgeTouchDown(view, motionEvent);
        }

        @Override
        public void onTouchMove(View view, MotionEvent motionEvent) {
            ILockCenterService.this.onEdgeTouchMove(view, motionEvent);
        }

        @Override
        public void onTouchUp(View view, MotionEvent motionEvent) {
            ILockCenterService.this.onTouchEnd(view);
        }

        @Override
        public void onSnap(View view, float noticeX, float noticeY, float controlX, float controlY) {
            // Snap places both handles in one step: the notice handle at (noticeX, noticeY) and
            // the control handle at (controlX, controlY), with all four values saved.
            if (view == ILockCenterService.this.edgeImageView) {
                ILockCenterService.this.touchParams.x = (int) noticeX;
                ILockCenterService.this.touchParams.y = (int) noticeY;
                ILockCenterService.this.windowManager.updateViewLayout(ILockCenterService.this.touchView, ILockCenterService.this.touchParams);
                ILockCenterService.this.touchShadowParams.x = (int) controlX;
                ILockCenterService.this.touchShadowParams.y = (int) controlY;
                ILockCenterService.this.windowManager.updateViewLayout(ILockCenterService.this.shadowView, ILockCenterService.this.touchShadowParams);
                ILockCenterService.this.preferences.putInt("notice_x", (int) noticeX);
                ILockCenterService.this.preferences.putInt("notice_y", (int) noticeY);
                ILockCenterService.this.preferences.putInt("control_x", (int) controlX);
                ILockCenterService.this.preferences.putInt("control_y", (int) controlY);
            }
        }
    };

    /**
     * Shows a banner for each action_notice_receive broadcast while enable_notice_banner is on. If
     * no banner is up, it shows at once. If one is up and the manager's current notice has a
     * different key, or none was recorded, the new one follows 5 s later, after the 4 s auto-hide
     * from showNoticeBanner. If one is up with the same key, nothing happens.
     */
    public class NoticeReceiver extends BroadcastReceiver {
        private NoticeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ILockCenterService.this.preferences.getBoolean("enable_notice_banner", false)) {
                if (!ILockCenterService.this.noticeBannerView.isShowing()) {
                    ILockCenterService.this.showNoticeBanner();
                } else if (ILockCenterService.this.currentNotice == null || !ILockCenterService.this.currentNotice.getKey().equals(NoticeManager.getInstance().getCurrentNotice().getKey())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ILockCenterService.this.showNoticeBanner();
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Handles SCREEN_OFF and SCREEN_ON. With app lock on, turning the screen off opens the notice
     * center so it is already showing when the screen comes back.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                // With background_selected equal to 4, the next gallery image is fetched and
                // applied. Failures are only logged, so the lock handling below still runs.
                try {
                    if (ILockCenterService.this.preferences.getInt("background_selected", 0) == 4) {
                        ILockCenterService.this.noticeCenterView.getNextGalleryImagesURL();
                        ILockCenterService.this.noticeCenterView.setBackground();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ILockCenterService.this.isAppLocked()) {
                    // The panel is opened only if it is neither open nor opening; the locked image
                    // and the screenOff flag are set in every locked case.
                    if (!ILockCenterService.this.noticeCenterView.isOpened() && !ILockCenterService.this.noticeCenterView.isOpening()) {
                        ILockCenterService.this.animatingIn = true;
                        // Starts the panel at half the screen height (1200 on a 2400 px screen),
                        // after the control window is grown to full screen.
                        ILockCenterService.this.translationOffset = ILockCenterService.this.screenHeight / 2;
                        ILockCenterService.this.updateControlLayout();
                        ILockCenterService.this.noticeCenterView.open();
                    }
                    ILockCenterService.this.noticeCenterView.setLockedImage();
                    ILockCenterService.this.screenOff = true;
                    ILockCenterService.this.preferences.getBoolean("enable_sound", true);
                }
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                ILockCenterService.this.noticeCenterView.onScreenOn();
            }
        }
    }

    // Removes the overlays while the system settings app is shown and restores them afterwards
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        // Only window-state changes matter, and both names must be present before the package is
        // read.
        if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (!(accessibilityEvent.getPackageName() == null || accessibilityEvent.getClassName() == null)) {
                String packageName = accessibilityEvent.getPackageName().toString();
                currentPackage = packageName;
                // The inSettings guard means only the first event inside settings removes the
                // windows; later events there do nothing.
                if (packageName.equals("com.android.settings")) {
                    if (!inSettings) {
                        inSettings = true;
                        removeShadowView();
                        removeTouchView();
                        removeControlWindows();
                    }
                } else if (inSettings) {
                    inSettings = false;
                    setupWindows();
                }
            }
        }
    }

    /**
     * No interrupt handling: the service keeps no feedback state to cancel.
     */
    @Override
    public void onInterrupt() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Applies edge-setting changes sent on broadcast_change_setting_edge, keyed by change_type. 0
     * moves the handle to another edge and 1 changes its length, both resetting positions to
     * defaults. 2 recolors the control handle and 3 recolors the notice handle. A missing
     * change_type reads as -1 and is ignored.
     */
    public class EdgeSettingReceiver extends BroadcastReceiver {
        private EdgeSettingReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int changeType = intent.getIntExtra("change_type", -1);
                if (changeType == 0) {
                    ILockCenterService.this.edgePosition = intent.getIntExtra("edge_position", 0);
                    ILockCenterService.this.reapplyEdgePosition();
                } else if (changeType == 1) {
                    // When edge_size is absent the current width is kept; restorePosition then
                    // re-lays out the handle at its default spot for the current edge.
                    ILockCenterService.this.edgeWidth = intent.getIntExtra("edge_size", ILockCenterService.this.edgeWidth);
                    ILockCenterService.this.restorePosition();
                } else if (changeType == 2) {
                    ((EdgeImageView) ILockCenterService.this.shadowView.findViewById(ViewIds.touchImageView))
                            .setColor(intent.getIntExtra("edge_color", 0));
                } else if (changeType == 3) {
                    // Kept in a field so later positionXxxEdge calls re-apply this color; the
                    // control-handle color in case 2 is not stored.
                    ILockCenterService.this.edgeColor = intent.getIntExtra("edge_color", 0);
                    ILockCenterService.this.edgeImageView.setColor(ILockCenterService.this.edgeColor);
                }
            }
        }
    }

    /**
     * Sets up shared state, the setting receiver, display sizes and the four inflated views.
     * onCreate calls it before createControlParams because that method reads statusBarHeight, and
     * before bindViews, which looks up children of these views. If the inflater is missing or
     * inflation fails, the view fields keep their old values, null on first run.
     */
    public final void initialize() {
        instance = this;
        this.appContext = this;
        this.handler = new Handler();
        AppDataHelper dataHelper = new AppDataHelper(this);
        this.preferences = dataHelper;
        this.edgePosition = dataHelper.getInt("edge_position", 0);
        this.settingReceiver = new EdgeSettingReceiver();
        IntentFilter intentFilter = new IntentFilter("broadcast_change_setting_edge");
        this.settingFilter = intentFilter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Flag 4 is Context.RECEIVER_NOT_EXPORTED: only the app's own settings screens send
            // this broadcast.
            this.appContext.registerReceiver(this.settingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the signature permission keeps other apps' broadcasts out.
            this.appContext.registerReceiver(this.settingReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // displayWidth comes from the resource metrics, while screenWidth and screenHeight below
        // come from the display's real size.
        this.displayWidth = getResources().getDisplayMetrics().widthPixels;
        this.statusBarHeight = AppUtils.getStatusBarHeight(this);
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        this.screenHeight = point.y;
        this.screenWidth = point.x;
        // Integer math multiplies before dividing: a 72 px status bar gives 144 / 3 = 48.
        this.noticeHeight = (this.statusBarHeight * 2) / 3;
        this.edgeWidth = this.preferences.getInt("edge_width", this.displayWidth / 2);
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater = layoutInflater;
        if (layoutInflater != null) {
            try {
                this.controlView = layoutInflater.inflate(LayoutResources.control_center, null);
                this.bannerView = this.inflater.inflate(LayoutResources.notice_banner_center, null);
                this.shadowView = this.inflater.inflate(LayoutResources.layout_touch_show, null);
                this.touchView = this.inflater.inflate(LayoutResources.layout_touch_show, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only key_lock_app decides the result, and it defaults to false when unset.
     */
    public final boolean isAppLocked() {
        PreferencesHelper.getInstance(getApplicationContext()).getString("PASSWORD_LOCK_APP", "");
        return PreferencesHelper.getInstance(getApplicationContext()).getBoolean("key_lock_app", false);
    }

    /**
     * Loads the bundled background chosen by background_default_index, an index into the files
     * listed under the assets background folder. The bitmap is stored on the running instance and
     * handed to the panel, so onCreate calls this after bindViews.
     */
    public void loadBackground() {
        int index = this.preferences.getInt("background_default_index", 0);
        String path = "background/" + AppUtils.listAssetFiles(this, "background").get(index);
        getInstance().backgroundBitmap = AppUtils.loadAssetBitmap(this, path);
        setBackgroundBitmap(getInstance().backgroundBitmap);
    }

    /**
     * Records the drag start so that touchStartY lies on the drag axis. For the left edge (1) it
     * holds raw x; for the right edge (3) it holds -raw x, so the subtraction in onEdgeTouchMove
     * comes out positive when moving left, away from that edge.
     */
    public final void onEdgeTouchDown(View view, MotionEvent motionEvent) {
        int position = this.edgePosition;
        if (position == 0) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
        } else if (position == 1) {
            this.touchStartX = motionEvent.getRawY();
            this.touchStartY = motionEvent.getRawX();
        } else if (position == 2) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
        } else if (position == 3) {
            this.touchStartX = motionEvent.getRawY();
            this.touchStartY = -motionEvent.getRawX();
        }
        // Only the notice handle prepares the panel. It is moved one full panel length off-screen
        // on the handle's side, so the drag reveals it from that edge.
        if (view == this.edgeImageView) {
            this.noticeCenterView.setBlurBackgroundOpen(this.translationOffset);
            // In portrait the top and bottom edges slide by screenHeight and the side edges by
            // screenWidth. The landscape branch below uses the other dimension for each axis.
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                int edge = this.edgePosition;
                if (edge == 0) {
                    this.panelSize = this.screenHeight;
                    this.noticeCenterView.setTranslationX(0.0f);
                    this.noticeCenterView.setTranslationY((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionY(-this.panelSize);
                } else if (edge == 2) {
                    this.panelSize = -this.screenHeight;
                    this.noticeCenterView.setTranslationX(0.0f);
                    this.noticeCenterView.setTranslationY((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionY(-this.panelSize);
                } else if (edge == 1) {
                    this.panelSize = this.screenWidth;
                    this.noticeCenterView.setTranslationY(0.0f);
                    this.noticeCenterView.setTranslationX((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionX(-this.panelSize);
                } else if (edge == 3) {
                    this.panelSize = -this.screenWidth;
                    this.noticeCenterView.setTranslationY(0.0f);
                    this.noticeCenterView.setTranslationX((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionX(-this.panelSize);
                }
            } else {
                int edge = this.edgePosition;
                if (edge == 0) {
                    this.panelSize = this.screenWidth;
                    this.noticeCenterView.setTranslationX(0.0f);
                    this.noticeCenterView.setTranslationY((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionY(-this.panelSize);
                } else if (edge == 2) {
                    this.panelSize = -this.screenWidth;
                    this.noticeCenterView.setTranslationX(0.0f);
                    this.noticeCenterView.setTranslationY((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionY(-this.panelSize);
                } else if (edge == 1) {
                    this.panelSize = this.screenHeight;
                    this.noticeCenterView.setTranslationY(0.0f);
                    this.noticeCenterView.setTranslationX((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionX(-this.panelSize);
                } else if (edge == 3) {
                    this.panelSize = -this.screenHeight;
                    this.noticeCenterView.setTranslationY(0.0f);
                    this.noticeCenterView.setTranslationX((float) (-this.panelSize));
                    this.noticeCenterView.setBackgroundTransitionX(-this.panelSize);
                }
            }
            // On a 1080x2400 portrait screen with the handle on top, panelSize is 2400 and the
            // offset starts at -2400, fully above the screen. On the bottom edge panelSize is
            // -2400 and the offset is +2400, fully below.
            this.translationOffset = -this.panelSize;
            this.noticeCenterView.setVisibility(View.VISIBLE);
            this.animatingIn = true;
            // Clears the flick window 300 ms after touch down; finishEdgeGesture reads the flag on
            // release.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ILockCenterService.this.animatingIn = false;
                }
            }, 300);
        }
    }

    /**
     * Turns a move into a signed distance, delta, that is positive when the finger moves away from
     * the handle's edge into the screen. Unknown edge values give 0.
     */
    public final void onEdgeTouchMove(View view, MotionEvent motionEvent) {
        float delta;
        int position = this.edgePosition;
        if (position == 0) {
            this.touchX = motionEvent.getRawX();
            this.touchY = motionEvent.getRawY();
            delta = this.touchY - this.touchStartY;
        } else if (position == 1) {
            this.touchX = motionEvent.getRawY();
            this.touchY = motionEvent.getRawX();
            delta = this.touchY - this.touchStartY;
        } else if (position == 2) {
            this.touchX = motionEvent.getRawX();
            this.touchY = motionEvent.getRawY();
            delta = this.touchStartY - this.touchY;
        } else if (position == 3) {
            this.touchX = motionEvent.getRawY();
            this.touchY = motionEvent.getRawX();
            delta = (-this.touchStartY) - this.touchY;
        } else {
            delta = 0.0f;
        }
        // The offset is the start position plus the drag. On a 2400 px top edge, a 600 px drag
        // gives -2400 + 600 = -1800, and the blur gets 600 / 2400 = 0.25. On the bottom edge, a
        // 600 px upward drag gives 2400 - 600 = 1800.
        if (view == this.edgeImageView) {
            int edge = this.edgePosition;
            if (edge == 0) {
                int offset = -this.panelSize + (int) delta;
                this.translationOffset = offset;
                this.noticeCenterView.setTranslationY((float) offset);
                this.noticeCenterView.setBackgroundTransitionY(-this.translationOffset);
                this.noticeCenterView.setBlurBackgroundOpen(delta / this.screenHeight);
            } else if (edge == 2) {
                int offset = -this.panelSize - (int) delta;
                this.translationOffset = offset;
                this.noticeCenterView.setTranslationY((float) offset);
                this.noticeCenterView.setBackgroundTransitionY(-this.translationOffset);
                this.noticeCenterView.setBlurBackgroundOpen(delta / this.screenHeight);
            } else if (edge == 1) {
                int offset = -this.panelSize + (int) delta;
                this.translationOffset = offset;
                this.noticeCenterView.setTranslationX((float) offset);
                this.noticeCenterView.setBackgroundTransitionX(-this.translationOffset);
                this.noticeCenterView.setBlurBackgroundOpen(delta / this.screenWidth);
            } else if (edge == 3) {
                int offset = -this.panelSize - (int) delta;
                this.translationOffset = offset;
                this.noticeCenterView.setTranslationX((float) offset);
                this.noticeCenterView.setBackgroundTransitionX(-this.translationOffset);
                this.noticeCenterView.setBlurBackgroundOpen(delta / this.screenWidth);
            }
            // Once the drag passes 50 px, the control window grows to full screen so the panel can
            // be seen beyond the status-bar strip; each later move event repeats the same resize.
            if (delta > 50.0f) {
                updateControlLayout();
            }
        }
    }

    /**
     * Decides on release whether the panel finishes opening (animateReturn) or slides back out
     * (animateSlide). For edges 0 and 1 it opens if the offset passed three quarters of
     * -panelSize, or if release came inside the 300 ms window after more than 50 px of travel.
     */
    public final void finishEdgeGesture() {
        int position = this.edgePosition;
        // Example with panelSize 2400: a release at -1700 is above -1800 and opens. A release at
        // -1900 after 300 ms slides away, but within 300 ms it is past -2350 and still opens.
        if (position == 0 || position == 1) {
            if (!this.animatingIn || this.translationOffset <= (-this.panelSize) + 50) {
                this.animatingIn = false;
            } else {
                this.animatingIn = true;
            }
            if (this.translationOffset > (this.panelSize * -3) / 4) {
                this.animatingIn = true;
            }
        } else if (position == 2 || position == 3) {
            if (!this.animatingIn || this.translationOffset >= (-this.panelSize) - 50) {
                this.animatingIn = false;
            } else {
                this.animatingIn = true;
            }
            if (this.translationOffset < (this.panelSize * -3) / 4) {
                this.animatingIn = true;
            }
        }
        // Vertical edges use the vertical animations and side edges the horizontal ones, each
        // starting from the current offset.
        if (this.animatingIn) {
            if (position == 0 || position == 2) {
                this.noticeCenterView.animateReturnVertical(this.translationOffset);
            } else if (position == 1 || position == 3) {
                this.noticeCenterView.animateReturnHorizontal(this.translationOffset);
            }
        } else if (position == 0) {
            this.noticeCenterView.animateSlideUp(this.translationOffset);
        } else if (position == 2) {
            this.noticeCenterView.animateSlideDown(this.translationOffset);
        } else if (position == 1) {
            this.noticeCenterView.animateSlideLeft(this.translationOffset);
        } else if (position == 3) {
            this.noticeCenterView.animateSlideRight(this.translationOffset);
        }
        this.noticeCenterView.setBlurBackgroundOpen(this.translationOffset);
    }

    /**
     * Only the notice handle ends a panel gesture here; the control handle uses
     * controlHandleListener.
     */
    public final void onTouchEnd(View view) {
        if (view == this.edgeImageView) {
            finishEdgeGesture();
        }
    }

    /**
     * Recomputes the sizes for the new orientation, detaches every window and rebuilds them.
     * Handles are removed only when their feature is enabled, which mirrors how they were
     * attached.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.screenHeight = point.y;
            this.screenWidth = point.x;
            this.displayWidth = point.x;
        } else {
            this.screenHeight = point.x;
            this.screenWidth = point.y;
            this.displayWidth = point.x;
        }
        if (this.preferences.getBoolean("enable_notice", true)) {
            removeTouchView();
        }
        if (this.preferences.getBoolean("enable_control", false)) {
            removeShadowView();
        }
        // orientation is updated before applyControlWindow so the strip is sized for the new
        // orientation. applyControlWindow catches its own exceptions, so setupWindows still runs
        // and reattaches everything.
        try {
            removeControlWindows();
            this.orientation = configuration.orientation;
            applyControlWindow();
            setupWindows();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares views and parameters without attaching any window; attachment waits for
     * onServiceConnected. The order matters: initialize supplies statusBarHeight and the views,
     * and the params must exist before bindViews and loadBackground use the bound views.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        createControlParams();
        createTouchParams();
        createBannerParams();
        bindViews();
        loadBackground();
        AppRepository.getInstance().scheduleLoad(this);
    }

    /**
     * Tears down in reverse: it releases the panel views, unregisters the setting receiver,
     * detaches the windows and unregisters the screen and notice receivers.
     */
    @Override
    public void onDestroy() {
        instance = null;
        this.running = false;
        this.noticeCenterView.release();
        this.controlCenterView.release();
        EdgeSettingReceiver edgeSettingReceiver = this.settingReceiver;
        if (edgeSettingReceiver != null) {
            unregisterReceiver(edgeSettingReceiver);
        }
        removeControlWindows();
        if (this.preferences.getBoolean("enable_notice", true)) {
            removeTouchView();
        }
        if (this.preferences.getBoolean("enable_control", false)) {
            removeShadowView();
        }
        unregisterScreenReceiver();
        unregisterNoticeReceiver();
    }

    /**
     * Attaches the windows, places the handles and starts the receivers. reinitialize also calls
     * it, so each step checks whether its view is already attached.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        this.appContext = this;
        instance = this;
        if (this.preferences.getBoolean("enable_notice", true)) {
            View view = this.touchView;
            if (view != null && this.windowManager != null && view.getParent() == null) {
                showTouchView();
            }
        }
        // The control window is first added at full screen height; applyEdgePosition below then
        // shrinks it to the status-bar strip.
        View controlView = this.controlView;
        if (controlView != null && this.windowManager != null && controlView.getParent() == null) {
            this.controlWindowParams.height = this.screenHeight;
            showControlWindows();
        }
        // Loaded before applyEdgePosition because every positionXxxEdge call applies edgeColor to
        // the handle.
        this.edgeColor = this.preferences.getInt("color_with_alpha_edge_notice_selected", Color.GRAY);
        try {
            // true restores the saved handle offsets for the current edge; failures are logged so
            // the receivers still get registered.
            applyEdgePosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerScreenReceiver();
        registerNoticeReceiver();
        // The control handle is attached only when enable_control is on; its size and position
        // come from showShadowView.
        if (this.preferences.getBoolean("enable_control", false)) {
            showShadowView();
        }
        this.running = true;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * The phone rings: the overlays step aside so the call screen can be answered.
     */
    public void onIncomingCall() {
        hideWindows();
    }

    /**
     * Undoes hideWindows, making each view visible and pushing the change to its window.
     */
    public void onCallEnded() {
        showWindows();
    }

    public static ILockCenterService getInstance() {
        return instance;
    }

    /**
     * Looks up the panel, control center, banner and notice handle inside the currently inflated
     * views and wires their listeners. It must run again after every re-inflation so the fields
     * point at the new views. Any failure is logged and leaves the fields after it unset.
     */
    public final void bindViews() {
        try {
            NoticeCenterView centerView = (NoticeCenterView) this.controlView.findViewById(ViewIds.notice_center);
            this.noticeCenterView = centerView;
            centerView.setCallBackShowNavigation(new ShowNavigationCallback() {
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.noticeCenterView.getLayoutParams();
            this.noticeCenterParams = layoutParams;
            // In portrait the panel takes the display width; in landscape it takes screenHeight as
            // its width, and its height is screenHeight in both.
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            } else {
                this.noticeCenterParams.width = this.screenHeight;
            }
            this.noticeCenterParams.height = this.screenHeight;
            this.noticeCenterView.setLayoutParams(this.noticeCenterParams);
            this.noticeCenterView.setOnCloseNoticeCenterListener(this.closeListener);
            // The control center shares the control window; its close shrinks the window back.
            this.controlCenterView = (IControlCenterView) this.controlView.findViewById(ViewIds.control_center);
            this.controlCenterView.setOnCloseControlCenterListener(new IControlCenterView.CloseListener() {
                @Override
                public void onCloseControlCenter() {
                    ILockCenterService.this.reapplyControlLayout();
                }
            });
            this.shadowView.findViewById(ViewIds.touchImageView).setOnTouchListener(this.controlHandleListener);
            ((EdgeImageView) this.shadowView.findViewById(ViewIds.touchImageView))
                    .setColor(this.preferences.getInt("color_with_alpha_edge_control_selected", Color.GRAY));
            // The panel starts one full height above the screen, hidden until a drag or open()
            // brings it in.
            this.noticeCenterView.setTranslationY((float) (-this.noticeCenterParams.height));
            NoticeBannerView bannerNoticeView = (NoticeBannerView) this.bannerView.findViewById(ViewIds.notice_banner);
            this.noticeBannerView = bannerNoticeView;
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerNoticeView.getLayoutParams();
            this.noticeBannerParams = bannerLayoutParams;
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
            } else {
                this.noticeBannerParams.width = this.screenHeight;
            }
            this.noticeBannerView.setLayoutParams(this.noticeBannerParams);
            // Tapping the banner fires the current notice's content intent when there is one; a
            // canceled intent is only logged.
            this.noticeBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ILockCenterService.this.currentNotice != null && ILockCenterService.this.currentNotice.getContentIntent() != null) {
                        try {
                            ILockCenterService.this.currentNotice.getContentIntent().send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The handle receives the window manager so it can move its own window while dragged.
            this.edgeImageView = (EdgeImageView) this.touchView.findViewById(ViewIds.touchImageView);
            this.edgeImageView.setOnTouchImageViewListener(this.touchListener);
            this.edgeImageView.setWindowManager(this.windowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates and returns the same params object; -1 and -2 are the ViewGroup.LayoutParams values
     * MATCH_PARENT and WRAP_CONTENT.
     */
    public final WindowManager.LayoutParams setLayoutSize(WindowManager.LayoutParams layoutParams, int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
        return layoutParams;
    }

    public void showChargingBattery() {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.startStatusBar();
        }
    }

    /**
     * Shows the manager's current notice in the banner and hides it after 4 s. If there is no
     * current notice the banner still shows, with its earlier content.
     */
    public void showNoticeBanner() {
        try {
            NoticeInfo notice = NoticeManager.getInstance().getCurrentNotice();
            this.currentNotice = notice;
            if (notice != null) {
                this.noticeBannerView.setNotice(notice);
            }
            this.noticeBannerView.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ILockCenterService.this.noticeBannerView.hide();
                }
            }, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the window before moving the panel to 0, so the panel is not clipped to the status-bar
     * strip.
     */
    public void expandNoticeCenter() {
        updateControlLayout();
        this.noticeCenterView.setTranslationY(0.0f);
    }

    /**
     * Collapses the control window to a status-bar-high strip: full width in portrait,
     * screenHeight wide in landscape. The size is applied first, then the flags change, and the
     * second update pushes the flags only while the view is attached.
     */
    public final void applyControlWindow() {
        try {
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.controlWindowParams = setLayoutSize(this.controlWindowParams, -1, this.statusBarHeight);
            } else {
                this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenHeight, this.statusBarHeight);
            }
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            this.controlView.setSystemUiVisibility(1280);
            this.controlView.requestLayout();
            this.controlWindowParams.flags = 312;
            if (this.controlView.getParent() != null) {
                this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands the control window to full screen: screenHeight tall in portrait and screenWidth
     * tall in landscape. Unlike applyControlWindow, both updates run without an attachment check,
     * and failures are logged.
     */
    public final void updateControlLayout() {
        try {
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.controlWindowParams = setLayoutSize(this.controlWindowParams, -1, this.screenHeight);
            } else {
                this.controlWindowParams = setLayoutSize(this.controlWindowParams, -1, this.screenWidth);
            }
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            this.controlView.setSystemUiVisibility(4870);
            this.controlView.requestLayout();
            this.controlWindowParams.flags = 800;
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the control window, the notice handle and, if attached, the control handle by making
     * them GONE; the banner window is left as it is.
     */
    public void hideWindows() {
        try {
            View view = this.controlView;
            if (view != null) {
                view.setVisibility(View.GONE);
                this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            }
            View touch = this.touchView;
            if (touch != null) {
                touch.setVisibility(View.GONE);
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            }
            // The control handle too, while enable_control keeps it attached.
            View shadow = this.shadowView;
            if (shadow != null && shadow.getParent() != null) {
                shadow.setVisibility(View.GONE);
                this.windowManager.updateViewLayout(this.shadowView, this.touchShadowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWindows() {
        try {
            View view = this.controlView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            }
            View touch = this.touchView;
            if (touch != null) {
                touch.setVisibility(View.VISIBLE);
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            }
            // Shown again even if taken off meanwhile, so a later showShadowView attaches it visible.
            View shadow = this.shadowView;
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
                if (shadow.getParent() != null) {
                    this.windowManager.updateViewLayout(this.shadowView, this.touchShadowParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideChargingBattery() {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.stopStatusBar();
        }
    }

    /**
     * Puts the panel one screen height above the top, then collapses the control window to its
     * strip.
     */
    public void moveNoticeOffscreen() {
        this.noticeCenterView.setTranslationY((float) (-this.screenHeight));
        applyControlWindow();
    }

    /**
     * Lays the handle out again at the default position for the current edge (restore off,
     * defaults on).
     */
    public final void restorePosition() {
        int position = this.edgePosition;
        if (position == 0) {
            positionTopEdge(false, true);
        } else if (position == 1) {
            positionLeftEdge(false, true);
        } else if (position == 2) {
            positionBottomEdge(false, true);
        } else if (position == 3) {
            positionRightEdge(false, true);
        }
    }

    /**
     * Lays out the top-edge handle. The offsets come from saved preferences when restorePosition
     * is set, from defaults when ensureDefaultPosition is set, and otherwise from the windows'
     * current x. For example, with displayWidth 1080 and edgeWidth 540, the defaults are notice_x
     * 0 and control_x 540: left half and right half.
     */
    public final void positionTopEdge(boolean restorePosition, boolean ensureDefaultPosition) {
        int controlX;
        int noticeX;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenWidth, this.statusBarHeight);
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            if (restorePosition) {
                controlX = this.preferences.getInt("control_x", this.displayWidth - this.edgeWidth);
                noticeX = this.preferences.getInt("notice_x", 0);
            } else if (ensureDefaultPosition) {
                controlX = this.displayWidth - this.edgeWidth;
                noticeX = 0;
            } else {
                controlX = this.touchShadowParams.x;
                noticeX = this.touchParams.x;
            }
            // The offsets are saved before the enable_notice check, so they are stored even when
            // the notice handle is off; y is 0 because the handle hugs the top.
            this.preferences.putInt("notice_x", noticeX);
            this.preferences.putInt("notice_y", 0);
            this.preferences.putInt("control_x", controlX);
            this.preferences.putInt("control_y", 0);
            if (this.preferences.getBoolean("enable_notice", true)) {
                this.touchParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The handle is edgeWidth long and 1.3 times noticeHeight thick: 540 by 62 with a
                // 48 px noticeHeight.
                this.touchParams = setLayoutSize(this.touchParams, this.edgeWidth, (int) (this.noticeHeight * 1.3));
                WindowManager.LayoutParams layoutParams = this.touchParams;
                layoutParams.x = noticeX;
                layoutParams.y = 0;
                setNoticeFlags(layoutParams);
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
                this.edgeImageView.setup(0, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.displayWidth, this.edgeWidth);
                this.edgeImageView.setColor(this.edgeColor);
                return;
            }
            return;
        }
        // Landscape only widens the strip and resizes the handle; it reads and writes no saved
        // offsets and leaves gravity and x/y untouched.
        this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenHeight, this.statusBarHeight);
        this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
        if (this.preferences.getBoolean("enable_notice", true)) {
            this.touchParams = setLayoutSize(this.touchParams, this.edgeWidth, (int) (this.noticeHeight * 1.3));
            this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            this.edgeImageView.setup(0, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.statusBarHeight, this.screenHeight / 2);
            this.edgeImageView.setColor(this.edgeColor);
        }
    }

    /**
     * Left-edge layout, with offsets running along y inside the height above the navigation bar.
     * With a 2400 px screen, a 120 px navigation bar and edgeWidth 540, the default control_y is
     * 2280 - 540 = 1740. The handle is noticeHeight wide and edgeWidth tall.
     */
    public final void positionLeftEdge(boolean restorePosition, boolean ensureDefaultPosition) {
        int controlY;
        int noticeY;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenWidth, this.statusBarHeight);
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            int availableHeight = this.screenHeight - AppUtils.getNavigationBarHeight(this);
            if (restorePosition) {
                controlY = this.preferences.getInt("control_y", availableHeight - this.edgeWidth);
                noticeY = this.preferences.getInt("notice_y", 0);
            } else if (ensureDefaultPosition) {
                controlY = availableHeight - this.edgeWidth;
                noticeY = 0;
            } else {
                controlY = this.touchShadowParams.y;
                noticeY = this.touchParams.y;
            }
            this.preferences.putInt("notice_x", 0);
            this.preferences.putInt("notice_y", noticeY);
            this.preferences.putInt("control_x", 0);
            this.preferences.putInt("control_y", controlY);
            if (this.preferences.getBoolean("enable_notice", true)) {
                this.touchParams.gravity = Gravity.TOP | Gravity.LEFT;
                this.touchParams = setLayoutSize(this.touchParams, this.noticeHeight, this.edgeWidth);
                WindowManager.LayoutParams layoutParams = this.touchParams;
                layoutParams.x = 0;
                layoutParams.y = noticeY;
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
                this.edgeImageView.setup(1, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, availableHeight, this.edgeWidth);
                this.edgeImageView.setColor(this.edgeColor);
                return;
            }
            return;
        }
        this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenHeight, this.statusBarHeight);
        this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
        if (this.preferences.getBoolean("enable_notice", true)) {
            this.touchParams = setLayoutSize(this.touchParams, this.noticeHeight, this.edgeWidth);
            this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            // Landscape passes displayWidth and screenWidth to the handle in place of the portrait
            // axis length and edge width.
            this.edgeImageView.setup(1, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.displayWidth, this.screenWidth);
            this.edgeImageView.setColor(this.edgeColor);
        }
    }

    /**
     * Bottom-edge layout. BOTTOM gravity makes y = 0 mean flush with the bottom. The portrait
     * handle is plain noticeHeight thick, while landscape uses 1.3 times that.
     */
    public final void positionBottomEdge(boolean restorePosition, boolean ensureDefaultPosition) {
        int controlX;
        int noticeX;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenWidth, this.statusBarHeight);
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            if (restorePosition) {
                controlX = this.preferences.getInt("control_x", this.displayWidth - this.edgeWidth);
                noticeX = this.preferences.getInt("notice_x", 0);
            } else if (ensureDefaultPosition) {
                controlX = this.displayWidth - this.edgeWidth;
                noticeX = 0;
            } else {
                controlX = this.touchShadowParams.x;
                noticeX = this.touchParams.x;
            }
            this.preferences.putInt("notice_x", noticeX);
            this.preferences.putInt("notice_y", 0);
            this.preferences.putInt("control_x", controlX);
            this.preferences.putInt("control_y", 0);
            if (this.preferences.getBoolean("enable_notice", true)) {
                this.touchParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                this.touchParams = setLayoutSize(this.touchParams, this.edgeWidth, this.noticeHeight);
                WindowManager.LayoutParams layoutParams = this.touchParams;
                layoutParams.x = noticeX;
                layoutParams.y = 0;
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
                this.edgeImageView.setup(2, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.displayWidth, this.edgeWidth);
                this.edgeImageView.setColor(this.edgeColor);
                return;
            }
            return;
        }
        this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenHeight, this.statusBarHeight);
        this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
        if (this.preferences.getBoolean("enable_notice", true)) {
            this.touchParams = setLayoutSize(this.touchParams, this.edgeWidth, (int) (this.noticeHeight * 1.3));
            this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            this.edgeImageView.setup(2, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.statusBarHeight, this.screenHeight);
            this.edgeImageView.setColor(this.edgeColor);
        }
    }

    /**
     * Right-edge layout. TOP|RIGHT gravity makes x = 0 mean flush with the right side, so only y
     * is stored; the defaults match positionLeftEdge.
     */
    public final void positionRightEdge(boolean restorePosition, boolean ensureDefaultPosition) {
        int controlY;
        int noticeY;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenWidth, this.statusBarHeight);
            this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
            int availableHeight = this.screenHeight - AppUtils.getNavigationBarHeight(this);
            if (restorePosition) {
                controlY = this.preferences.getInt("control_y", availableHeight - this.edgeWidth);
                noticeY = this.preferences.getInt("notice_y", 0);
            } else if (ensureDefaultPosition) {
                controlY = availableHeight - this.edgeWidth;
                noticeY = 0;
            } else {
                controlY = this.touchShadowParams.y;
                noticeY = this.touchParams.y;
            }
            this.preferences.putInt("notice_x", 0);
            this.preferences.putInt("notice_y", noticeY);
            this.preferences.putInt("control_x", 0);
            this.preferences.putInt("control_y", controlY);
            if (this.preferences.getBoolean("enable_notice", true)) {
                this.touchParams.gravity = Gravity.TOP | Gravity.RIGHT;
                this.touchParams = setLayoutSize(this.touchParams, this.noticeHeight, this.edgeWidth);
                WindowManager.LayoutParams layoutParams = this.touchParams;
                layoutParams.x = 0;
                layoutParams.y = noticeY;
                this.windowManager.updateViewLayout(this.touchView, this.touchParams);
                this.edgeImageView.setup(3, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, availableHeight, this.edgeWidth);
                this.edgeImageView.setColor(this.edgeColor);
                return;
            }
            return;
        }
        this.controlWindowParams = setLayoutSize(this.controlWindowParams, this.screenHeight, this.statusBarHeight);
        this.windowManager.updateViewLayout(this.controlView, this.controlWindowParams);
        if (this.preferences.getBoolean("enable_notice", true)) {
            this.touchParams = setLayoutSize(this.touchParams, this.noticeHeight, this.edgeWidth);
            this.windowManager.updateViewLayout(this.touchView, this.touchParams);
            this.edgeImageView.setup(3, this.touchView, this.touchParams, this.shadowView, this.touchShadowParams, this.statusBarHeight, this.screenWidth);
            this.edgeImageView.setColor(this.edgeColor);
        }
    }

    /**
     * Reattaches the notice handle if needed and re-fits it to the current edge, keeping the
     * windows' present offsets (both flags false).
     */
    public void refreshLayout() {
        if (this.touchView != null && this.windowManager != null) {
            showTouchView();
            int position = this.edgePosition;
            if (position == 0) {
                positionTopEdge(false, false);
            } else if (position == 1) {
                positionLeftEdge(false, false);
            } else if (position == 2) {
                positionBottomEdge(false, false);
            } else if (position == 3) {
                positionRightEdge(false, false);
            }
        }
    }

    /**
     * Replaces all four views with fresh inflations, so callers detach the old ones first; once
     * the fields change, the old views can no longer be removed. Here only the notice handle, the
     * control window and the banner are attached; the control handle is attached by
     * showShadowView.
     */
    public void setupWindows() {
        // The old panel's receivers go with it, or each broadcast would reach both panels.
        if (this.noticeCenterView != null) {
            this.noticeCenterView.release();
            this.controlCenterView.release();
        }
        this.controlView = this.inflater.inflate(LayoutResources.control_center, null);
        this.bannerView = this.inflater.inflate(LayoutResources.notice_banner_center, null);
        this.shadowView = this.inflater.inflate(LayoutResources.layout_touch_show, null);
        this.touchView = this.inflater.inflate(LayoutResources.layout_touch_show, null);
        // The status bar height is re-read from the application context, since orientation may
        // have changed it.
        this.statusBarHeight = AppUtils.getStatusBarHeight(AppInstance.getAppContext());
        // Resets the control window flags that applyControlWindow and updateControlLayout may have
        // changed.
        this.controlWindowParams.flags = 824;
        if (this.preferences.getBoolean("enable_notice", true)) {
            showTouchView();
        }
        showControlWindows();
        bindViews();
        // The branches follow the same edge numbering as restorePosition, only in a different
        // order, and use default positions.
        int position = this.edgePosition;
        if (position == 0) {
            positionTopEdge(false, true);
        } else if (position == 1) {
            positionLeftEdge(false, true);
        } else if (position == 3) {
            positionRightEdge(false, true);
        } else if (position == 2) {
            positionBottomEdge(false, true);
        }
    }

    /**
     * Detaches every window and lets go of the old panel and the receivers before initialize()
     * re-inflates the views, then attaches the new ones as onServiceConnected() does.
     */
    public void reinitialize() {
        removeShadowView();
        removeTouchView();
        removeControlWindows();
        // Unregistering the setting receiver first matters because initialize registers a new one.
        // The screen and notice receivers are registered again by onServiceConnected.
        this.noticeCenterView.release();
        this.controlCenterView.release();
        unregisterReceiver(this.settingReceiver);
        unregisterScreenReceiver();
        unregisterNoticeReceiver();
        initialize();
        bindViews();
        onServiceConnected();
    }

    /**
     * The brightness card's dark and eyes buttons open display settings: the card and the control
     * center close as for the other screens it opens, and the close shrinks the window, so the
     * handle opens the panel again.
     */
    public void closeControlCenter() {
        this.controlCenterView.hideBrightnessExpand();
        this.controlCenterView.resetControls();
    }

    /**
     * The getParent checks make repeated calls harmless; add failures are logged and leave that
     * window detached.
     */
    public void showControlWindows() {
        if (this.controlView.getParent() == null) {
            try {
                this.windowManager.addView(this.controlView, this.controlWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.bannerView.getParent() == null) {
            try {
                // The banner's system UI flags are set before each attach.
                this.bannerView.setSystemUiVisibility(4352);
                this.windowManager.addView(this.bannerView, this.bannerWindowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of showControlWindows. Only attached views are removed, so calling it twice is
     * harmless.
     */
    public void removeControlWindows() {
        if (this.controlView.getParent() != null) {
            this.windowManager.removeView(this.controlView);
        }
        if (this.bannerView.getParent() != null) {
            this.windowManager.removeView(this.bannerView);
        }
    }

    public void showTouchView() {
        if (this.touchView.getParent() == null) {
            try {
                this.windowManager.addView(this.touchView, this.touchParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeTouchView() {
        if (this.touchView.getParent() != null) {
            this.windowManager.removeView(this.touchView);
        }
    }

    /**
     * Attaches the control-center handle where control_x/control_y put it, as large as the notice
     * handle.
     */
    public void showShadowView() {
        if (this.shadowView.getParent() == null) {
            this.touchShadowParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.touchShadowParams.width = this.edgeWidth;
            this.touchShadowParams.height = (int) (this.noticeHeight * 1.3);
            // Without saved values the handle sits at the top right: x = 1080 - 540 = 540 on a
            // 1080 px display with edgeWidth 540.
            this.touchShadowParams.x = this.preferences.getInt("control_x", this.displayWidth - this.edgeWidth);
            this.touchShadowParams.y = this.preferences.getInt("control_y", 0);
            try {
                this.windowManager.addView(this.shadowView, this.touchShadowParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dragging the control handle more than 50 px opens the control center full screen.
     */
    public final View.OnTouchListener controlHandleListener = new View.OnTouchListener() {
        // Raw y at the last ACTION_DOWN on the control handle, shared by the one listener
        // instance.
        public float downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getRawY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawY() - downY) > 50
                    && ILockCenterService.this.controlCenterView.getVisibility() != View.VISIBLE) {
                ILockCenterService.this.updateControlLayout();
                ILockCenterService.this.controlCenterView.open();
            }
            return true;
        }
    };

    public void removeShadowView() {
        if (this.shadowView.getParent() != null) {
            this.windowManager.removeView(this.shadowView);
        }
    }

    public void updateBatteryText() {
        try {
            NoticeCenterView centerView = this.noticeCenterView;
            if (centerView != null) {
                centerView.updateBattery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the panel's pager and re-themes the banner, skipping whichever is not bound yet.
     */
    public void resetNotices() {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.refreshPager();
        }
        NoticeBannerView bannerNoticeView = this.noticeBannerView;
        if (bannerNoticeView != null) {
            bannerNoticeView.applyTheme();
        }
    }

    /**
     * Passes a status intent on to the panel; nothing happens before bindViews has run.
     */
    public void deliverNoticeIntent(Intent intent) {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.handleStatusIntent(intent);
        }
    }

    public void setNoticeTimeColor() {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.setTimeColor();
        }
    }

    public void setNoticeTimeFont() {
        NoticeCenterView centerView = this.noticeCenterView;
        if (centerView != null) {
            centerView.setTimeFont();
        }
    }

    /**
     * Detaches the enabled handles and the control windows before setupWindows swaps the view
     * fields, then rebuilds everything at default positions.
     */
    public void rebuildWindows() {
        if (this.preferences.getBoolean("enable_control", false)) {
            removeShadowView();
        }
        if (this.preferences.getBoolean("enable_notice", true)) {
            removeTouchView();
        }
        removeControlWindows();
        setupWindows();
    }

    /**
     * Type 2032 is TYPE_ACCESSIBILITY_OVERLAY, and format -2 is TRANSPARENT. The banner spans the
     * width and wraps its height at the top. Flags 296 leave it touchable but not focusable, so
     * taps reach the banner.
     */
    public final void createBannerParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.bannerWindowParams = layoutParams;
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP;
        this.bannerWindowParams = setLayoutSize(layoutParams, -1, -2);
        this.bannerWindowParams.flags = 296;
    }

    /**
     * Both handle windows start wrap-content, not focusable and laid out in screen coordinates.
     * Gravity, size and position are set later by the positionXxxEdge methods or showShadowView.
     */
    public final void createTouchParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.touchShadowParams = layoutParams;
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.touchShadowParams = setLayoutSize(layoutParams, -2, -2);
        WindowManager.LayoutParams touchLayoutParams = new WindowManager.LayoutParams();
        this.touchParams = touchLayoutParams;
        touchLayoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        touchLayoutParams.format = PixelFormat.TRANSPARENT;
        touchLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.touchParams = setLayoutSize(touchLayoutParams, -2, -2);
    }

    /**
     * Replaces all flags of the given params; only the portrait top-edge layout calls it.
     */
    public final void setNoticeFlags(WindowManager.LayoutParams layoutParams) {
        layoutParams.flags = 808;
    }

    /**
     * Starts the control window as a full-width strip at the top, as tall as the status bar. It
     * needs statusBarHeight, so it runs after initialize.
     */
    public final void createControlParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        this.controlWindowParams = layoutParams;
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.TOP;
        this.controlWindowParams = setLayoutSize(layoutParams, -1, this.statusBarHeight);
        this.controlWindowParams.flags = 824;
    }

    /**
     * true restores the saved handle offsets; false resets them to the defaults, since each
     * positionXxxEdge call gets ensureDefaultPosition true.
     */
    public final void applyEdgePosition(boolean useSavedPosition) {
        int position = this.edgePosition;
        if (position == 0) {
            positionTopEdge(useSavedPosition, true);
        } else if (position == 1) {
            positionLeftEdge(useSavedPosition, true);
        } else if (position == 2) {
            positionBottomEdge(useSavedPosition, true);
        } else if (position == 3) {
            positionRightEdge(useSavedPosition, true);
        }
    }

    /**
     * Failures, including a panel that is not yet bound, are only logged.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        try {
            this.noticeCenterView.setBitmapDefaultOriginal(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new receiver object is created on each call, and unregisterScreenReceiver removes
     * whichever one the field holds at that time.
     */
    public final void registerScreenReceiver() {
        this.screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.appContext.registerReceiver(this.screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.appContext.registerReceiver(this.screenReceiver, intentFilter);
        }
    }

    /**
     * As with the screen receiver, each call replaces the field with a fresh receiver.
     */
    public final void registerNoticeReceiver() {
        this.noticeReceiver = new NoticeReceiver();
        IntentFilter intentFilter = new IntentFilter("action_notice_receive");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported (4): only the app's own notification listener sends it.
            this.appContext.registerReceiver(this.noticeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.appContext.registerReceiver(this.noticeReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Stored in a static field, so it outlives this service instance.
     */
    public void setProjectionIntent(Intent intent) {
        projectionIntent = intent;
    }

    public boolean isScreenOff() {
        return this.screenOff;
    }

    /**
     * Pairs with registerNoticeReceiver; it unregisters the instance currently held in the field.
     */
    public final void unregisterNoticeReceiver() {
        unregisterReceiver(this.noticeReceiver);
    }

    public final void unregisterScreenReceiver() {
        unregisterReceiver(this.screenReceiver);
    }

    /**
     * Edge changes reset the handles to their default positions.
     */
    public final void reapplyEdgePosition() {
        applyEdgePosition(false);
    }

    /**
     * Collapses the control window; the panel and control-center close listeners both go through
     * here.
     */
    public final void reapplyControlLayout() {
        applyControlWindow();
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    /**
     * Starts ScreenCaptureService with its own intent; the captured frame reaches
     * controlCenterView from that service.
     */
    public void startScreenCapture() {
        startService(ScreenCaptureService.newIntent(this));
    }

    /**
     * Marker type with no methods; bindViews passes an empty implementation to the panel.
     */
    public interface ShowNavigationCallback {
    }

    static {
        // Filled once when the class loads: 0 to 90, 1 to 0, 2 to 270 and 3 to 180.
        rotationDegrees.append(0, 90);
        rotationDegrees.append(1, 0);
        rotationDegrees.append(2, 270);
        rotationDegrees.append(3, 180);
    }
}
