/*
 * Drives a full-screen notice panel over the lock screen. A touch listener on the close area moves
 * the panel, and the background the opposite way, as the finger drags up, then ends in a slide-out
 * animation or an ease back. When app lock applies, the same drag fades in a BlurLockView password
 * pad instead. A correct entry, or a request from AppLockReceiver when no lock applies, reaches
 * performPendingAction, which slides the panel away and starts the requested action. The
 * background_selected preference picks the background, and one blurred copy of it sets the colours
 * of the status bar, pad and pager pages. resetAfterClose returns the pager to page 1 and re-arms
 * its single idle refresh, and release undoes the two receivers that init registers.
 */
package com.melnerix.ilockscreen.view.melnerix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.CustomViewpager;
import com.melnerix.ilockscreen.view.icontrol.groupstatus.NaviBarView;
import com.melnerix.ilockscreen.view.lockview.BlurLockView;
import com.melnerix.ilockscreen.view.statusbar.StatusBarView;
import com.melnerix.ilockscreen.view.textview.TextViewRegular;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.NoticePagerAdapter;
import unnamed.PasswordType;
import unnamed.PermissionUtils;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.SystemSettingsHelper;
import unnamed.TypefaceHelper;
import unnamed.ViewIds;
import unnamed.ViewUtils;

/**
 * Full-screen notice panel that the user drags up to dismiss. When app lock is active, the drag
 * fades in a password pad instead of moving the panel. The pager starts on page 1, and settling
 * onto page 2 opens the camera or asks for the password.
 */
public class NoticeCenterView extends RelativeLayout implements ActivityCompat.OnRequestPermissionsResultCallback {
  /**
   * Blurred, view-sized snapshot of the background made by refreshBlur; updateColors samples it
   * and getBitmapBlur hands it out, and it stays null until the first refresh runs after layout.
   */
  public Bitmap blurredBitmap;
  public Handler handler;
  /**
   * Default image; setDefaultBackground loads it from assets on first need, and
   * setBitmapDefaultOriginal can replace it from outside.
   */
  public Bitmap defaultBitmap;
  /**
   * Action to run after unlocking; empty means none. Known values pick a built-in branch in
   * performPendingAction, and any other non-empty value is passed to
   * SystemSettingsHelper.launchApp.
   */
  public String pendingAction = "";
  /**
   * Holds image paths or URIs as Strings; loadGalleryImages fills it from saved photos, falling
   * back to gallery paths.
   */
  public ArrayList galleryImages = new ArrayList<>();
  public ImageView backgroundImage, closeButton, lockIcon;
  public ConstraintLayout containerLayout;

  public TextViewRegular swipeUpText;
  public CustomViewpager viewPager;

  public NaviBarView naviBar;
  public BlurLockView lockView;

  public NoticePagerAdapter pagerAdapter;
  public BlurLockView.OnPasswordInputListener passwordListener;
  /**
   * Unblurred bitmap of the current background; every blur in the drag and password paths is
   * computed from it, and it is null in transparent mode.
   */
  public Bitmap sourceBitmap;
  public AppLockReceiver appLockReceiver;
  public IntentFilter appLockFilter;
  public OnCloseNoticeCenterListener closeListener;
  /**
   * touchDownY is the raw Y at ACTION_DOWN, touchY the latest raw Y and translation their
   * difference; while app lock is active translation is kept as a positive distance.
   */
  public float touchDownY, touchY, translation;
  public boolean isOpened;
  /**
   * True for 500 ms after ACTION_DOWN, so a short quick flick can dismiss the panel.
   */
  public boolean dismissReady;
  /**
   * Position of the next gallery image; getNextGalleryImagesURL advances it and wraps it to 0.
   */
  public int galleryIndex;
  public String eventId = "";
  /**
   * Result of isAppLockEnabled, recomputed on each touch event; ACTION_UP uses it to choose
   * between the lock path and the slide path.
   */
  public boolean lockActive;
  public String lockPassword;
  /**
   * Static, so every instance shares it: true from openNoticeCenter or the end of a return
   * animation until a slide-out ends.
   */
  public static boolean isShowing;
  public boolean passwordShowing;
  public Handler touchHandler;

  public ILockCenterService.ShowNavigationCallback navigationCallback;

  /**
   * Down-sampling factor passed to every AppUtils.blurBitmap call; init sets it to the largest of
   * 8 to 4 that divides the screen width, and being static it holds the last value any instance
   * set.
   */
  public static int blurScale = 8;

  public Handler hintHandler;
  public Runnable hintRunnable;
  /**
   * Gate for the swipe-hint loop: animateSwipeHint only reposts while it is true, and
   * cancelHintTimer clears it.
   */
  public boolean showHint;
  public ConstraintLayout.LayoutParams statusBarParams;

  public StatusBarView statusBar;
  public TextView batteryText;
  public Context context;
  public AppDataHelper prefs;
  public SearchReceiver searchReceiver;
  /**
   * Lets the first idle pager state after each close refresh the pages once; the page listener
   * clears it and resetAfterClose sets it again.
   */
  public boolean pageReady = true;
  public IntentFilter searchFilter;
  /**
   * True between the adapter's onShow and onHide callbacks; while it is set, the close-area touch
   * listener does not consume drags.
   */
  public boolean pageTransitioning;

  public NoticeCenterView(Context context) {
    super(context);
    this.init(context);
  }

  public NoticeCenterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init(context);
  }

  public NoticeCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.init(context);
  }

  /**
   * Returns the current entry and then advances, wrapping first if the index has run past the end.
   * With three images and index 3, the index resets to 0, item 0 is returned and the index becomes
   * 1; an empty list yields "" and leaves the index alone.
   */
  public String getNextGalleryImagesURL() {
    if (this.galleryImages.size() > 0) {
      if (this.galleryIndex >= this.galleryImages.size()) {
        this.galleryIndex = 0;
      }
      int index = this.galleryIndex++;
      return (String) this.galleryImages.get(index);
    }
    return "";
  }

  /**
   * Reads without advancing. Right after getNextGalleryImagesURL returned item 0 the index is 1,
   * so this picks item 1, the image after the one just returned.
   */
  private String getGalleryImagesURL() {
    if (this.galleryImages.size() > 0) {
      // the index may already point past the end after getNextGalleryImagesURL()
      return (String) this.galleryImages.get(this.galleryIndex % this.galleryImages.size());
    }
    return "";
  }

  /**
   * Compares by reference, so only a different Bitmap object triggers the image swap and a new
   * blur pass.
   */
  private void setBackgroundWhenChange(Bitmap bitmap) {
    if (this.sourceBitmap != bitmap) {
      this.sourceBitmap = bitmap;
      this.backgroundImage.setImageBitmap(bitmap);
      this.refreshBlur();
    }
  }

  /**
   * These four methods forward to the status bar and do nothing while it is null.
   */
  public void startStatusBar() {
    if (this.statusBar != null) {
      this.statusBar.show();
    }
  }

  public void stopStatusBar() {
    if (this.statusBar != null) {
      this.statusBar.hide();
    }
  }

  public void handleStatusIntent(Intent intent) {
    if (this.statusBar != null) {
      this.statusBar.dispatchBatteryIntent(intent);
    }
  }

  public void updateBattery() {
    if (this.statusBar != null) {
      this.statusBar.setBatteryTextView();
    }
  }

  /**
   * Loads the background named by background_selected: 0 bundled default, 1 transparent, 2 system
   * wallpaper, 4 gallery image; any other value keeps the current image. Unlike setBackground it
   * always re-sets the image and rebuilds the blur, even when the bitmap is unchanged.
   */
  public void refreshBackground() {
    int backgroundSelected = this.prefs.getInt("background_selected", 0);
    if (backgroundSelected == 0) {
      this.setDefaultBackground();
    } else if (backgroundSelected == 1) {
      this.setTransparentBackground();
    } else if (backgroundSelected == 2) {
      Bitmap bitmap = AppUtils.getWallpaperBitmap(this.context);
      // A missing wallpaper, like an unreadable gallery image below, falls back to the bundled
      // default rather than keeping the old image.
      if (bitmap != null) {
        this.sourceBitmap = bitmap;
        this.backgroundImage.setImageBitmap(bitmap);
      } else {
        this.setDefaultBackground();
      }
    } else if (backgroundSelected == 4) {
      String imageUrl = this.getGalleryImagesURL();
      Bitmap bitmap2 = null;
      if (!imageUrl.isEmpty()) {
        bitmap2 = AppUtils.loadRotatedBitmap(this.context, imageUrl);
      }
      if (bitmap2 != null) {
        this.sourceBitmap = bitmap2;
        this.backgroundImage.setImageBitmap(bitmap2);
      } else {
        this.setDefaultBackground();
      }
    }
    // Restores full opacity of the image before colours and blur are worked out.
    this.backgroundImage.setAlpha(1.0f);
    this.updateColors();
    this.refreshBlur();
  }

  /**
   * Picks light or dark foregrounds from three brightness checks on the blurred snapshot: the top
   * region sets the status bar mode, the bottom region the close bar and hint text, and all three
   * flags go to the pager and the password pad. Without a blurred bitmap only a redraw is
   * requested.
   */
  public final void updateColors() {
    Bitmap bitmap = this.blurredBitmap;
    if (bitmap != null) {
      boolean isMiddleDark = AppUtils.isMiddleDark(bitmap);
      boolean isTopDark = AppUtils.isTopDark(this.blurredBitmap);
      boolean isBottomDark = AppUtils.isBottomDark(this.blurredBitmap);
      if (isTopDark) {
        this.statusBar.setLightMode(true);
        this.lockIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
      } else {
        this.statusBar.setLightMode(false);
        this.lockIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
      }
      if (isBottomDark) {
        this.naviBar.setBackgroundResource(DrawableRes.background_slide_close_noty);
        this.swipeUpText.setTextColor(this.getResources().getColor(ColorRes.colorWhite));
      } else {
        this.naviBar.setBackgroundResource(DrawableRes.background_slide_close_noty_dark);
        this.swipeUpText.setTextColor(this.getResources().getColor(ColorRes.color_black));
      }
      NoticePagerAdapter pagerAdapter = this.pagerAdapter;
      if (pagerAdapter != null) {
        pagerAdapter.updateTheme(isTopDark, isMiddleDark, isBottomDark);
      }
      BlurLockView blurLockView = this.lockView;
      if (blurLockView != null) {
        blurLockView.updateTheme(isTopDark, isMiddleDark, isBottomDark);
      }
      // This check runs after the top-region one, so the middle region decides the lock icon's
      // final colour.
      if (isMiddleDark) {
        this.lockIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
      } else {
        this.lockIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
      }
    }
    this.invalidate();
  }

  public void refreshPager() {
    NoticePagerAdapter pagerAdapter = this.pagerAdapter;
    if (pagerAdapter != null) {
      pagerAdapter.refresh();
    }
  }

  /**
   * This method and setTimeColor push a setting into the adapter, then call notifyDataSetChanged
   * so the pager updates.
   */
  public void setTimeFont() {
    NoticePagerAdapter pagerAdapter = this.pagerAdapter;
    if (pagerAdapter != null) {
      pagerAdapter.updateTimeFont();
      this.pagerAdapter.notifyDataSetChanged();
    }
  }

  public void setTimeColor() {
    NoticePagerAdapter pagerAdapter = this.pagerAdapter;
    if (pagerAdapter != null) {
      pagerAdapter.updateTimeColor();
      this.pagerAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Marks the panel open and puts it back at translation 0; the background work is posted so it
   * runs after the view has a size. In gallery mode the index advances first, so each opening
   * shows another image.
   */
  public void openNoticeCenter() {
    this.isOpened = true;
    this.setTranslationY(0.0f);
    isShowing = true;
    if (this.prefs.getInt("background_selected", 0) == 4) {
      this.getNextGalleryImagesURL();
    }
    this.post(new Runnable() {
      public void run() {
        NoticeCenterView.this.refreshBackground();
        // Progress 1.0 is past the 0.7 blur limit, so this shows the unblurred image with the
        // status bar and pager at full opacity.
        NoticeCenterView.this.setBlurBackgroundOpen(1.0f);
        // The adapter's onShown comes 10 ms later, after the background is in place.
        new Handler().postDelayed(new Runnable() {
          public void run() {
            NoticeCenterView.this.pagerAdapter.onShown();
          }
        }, 10);
      }
    });
    this.invalidate();
  }

  /**
   * Last step of every slide-out: returns the pager to page 1 with paging allowed, re-arms the
   * single idle refresh, advances the gallery index and reloads the background. The close listener
   * is told 200 ms later.
   */
  public final void resetAfterClose() {
    this.pageReady = true;
    this.statusBar.refresh();
    this.pagerAdapter.reset();
    this.viewPager.setCurrentItem(1);
    this.viewPager.setCanScroll(true);
    this.viewPager.postDelayed(new Runnable() {
      public void run() {
        if (NoticeCenterView.this.closeListener != null) {
          NoticeCenterView.this.closeListener.onClose();
        }
      }
    }, 200);
    this.getNextGalleryImagesURL();
    this.setBackground();
    this.updateColors();
  }

  /**
   * All four slide-outs clear isOpened and cancel the hint at once. They finish at a full width or
   * height away. Their end callback clears isShowing and runs resetAfterClose.
   */
  public void animateSlideDown(float from) {
    this.isOpened = false;
    this.cancelHintTimer();
    // Progress handed to setBlurBackgroundClose runs from from/height up to 1, so the blur ends at
    // radius 24.5 and the status bar and pager at alpha 0.
    ValueAnimator slide = ValueAnimator.ofFloat(from, (float) this.getHeight()).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationY(value);
        NoticeCenterView.this.setBlurBackgroundClose(value / ((float) NoticeCenterView.this.getHeight()));
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.isShowing = false;
        NoticeCenterView.this.resetAfterClose();
      }
    });
    slide.start();
  }

  public void animateSlideLeft(float from) {
    this.isOpened = false;
    this.cancelHintTimer();
    // Left uses negative values; setBlurBackgroundClose takes the absolute progress, so left and
    // right slides fade alike.
    ValueAnimator slide = ValueAnimator.ofFloat(from, (float) (-this.getWidth())).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationX(value);
        NoticeCenterView.this.setBlurBackgroundClose(value / ((float) NoticeCenterView.this.getWidth()));
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.isShowing = false;
        NoticeCenterView.this.resetAfterClose();
      }
    });
    slide.start();
  }

  public void animateSlideRight(float from) {
    this.isOpened = false;
    this.cancelHintTimer();
    ValueAnimator slide = ValueAnimator.ofFloat(from, (float) this.getWidth()).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationX(value);
        NoticeCenterView.this.setBlurBackgroundClose(value / ((float) NoticeCenterView.this.getWidth()));
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.isShowing = false;
        NoticeCenterView.this.resetAfterClose();
      }
    });
    slide.start();
  }

  public void animateSlideUp(float from) {
    this.isOpened = false;
    this.cancelHintTimer();
    ValueAnimator slide = ValueAnimator.ofFloat(from, (float) (-this.getHeight())).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationY(value);
        // Only the upward slide moves the background against the panel, which keeps the image
        // still on screen while the content leaves.
        NoticeCenterView.this.backgroundImage.setTranslationY(-value);
        NoticeCenterView.this.setBlurBackgroundClose(value / ((float) NoticeCenterView.this.getHeight()));
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.isShowing = false;
        // Reset before resetAfterClose loads the next background, so that image starts unshifted.
        NoticeCenterView.this.backgroundImage.setTranslationY(0.0f);
        NoticeCenterView.this.resetAfterClose();
      }
    });
    slide.start();
  }

  /**
   * Return animations set isOpened and schedule the hint, then ease back to 0. At the end they set
   * isShowing to true and rerun the background refresh and onShown.
   */
  public void animateReturnHorizontal(float from) {
    this.isOpened = true;
    this.scheduleHint();
    ValueAnimator slide = ValueAnimator.ofFloat(from, 0.0f).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationX(value);
        // As in the vertical return, the background moves opposite to the panel so it stays still
        // on screen.
        NoticeCenterView.this.backgroundImage.setTranslationX(-value);
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.this.setTranslationX(0.0f);
        NoticeCenterView.isShowing = true;
        // Posted so the refresh runs after the final frame, with onShown 10 ms later as in
        // openNoticeCenter.
        NoticeCenterView.this.post(new Runnable() {
          public void run() {
            NoticeCenterView.this.refreshBackground();
            new Handler().postDelayed(new Runnable() {
              public void run() {
                NoticeCenterView.this.pagerAdapter.onShown();
              }
            }, 10);
          }
        });
      }
    });
    slide.start();
  }

  public void animateReturnVertical(float from) {
    this.isOpened = true;
    this.scheduleHint();
    ValueAnimator slide = ValueAnimator.ofFloat(from, 0.0f).setDuration(300);
    slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        NoticeCenterView.this.setTranslationY(value);
        NoticeCenterView.this.backgroundImage.setTranslationY(-value);
      }
    });
    slide.addListener(new Animator.AnimatorListener() {
      public void onAnimationCancel(Animator animator) {
      }

      public void onAnimationRepeat(Animator animator) {
      }

      public void onAnimationStart(Animator animator) {
      }

      public void onAnimationEnd(Animator animator) {
        NoticeCenterView.this.setTranslationY(0.0f);
        NoticeCenterView.isShowing = true;
        NoticeCenterView.this.post(new Runnable() {
          public void run() {
            NoticeCenterView.this.refreshBackground();
            new Handler().postDelayed(new Runnable() {
              public void run() {
                NoticeCenterView.this.pagerAdapter.onShown();
              }
            }, 10);
          }
        });
      }
    });
    slide.start();
  }

  /**
   * progress is taken as an absolute value. Below 0.7 the radius is (0.7 - progress) * 35, so progress = 0 blurs at
   * 24.5 and progress = 0.5 at 7. Alpha equals progress inside [0, 1], otherwise |1 - progress|.
   */
  public void setBlurBackgroundOpen(float progress) {
    if (progress < 0.0f) {
      progress *= -1.0f;
    }
    if (progress < 0.7f) {
      Bitmap blurBitmap = AppUtils.blurBitmap(this.context, this.sourceBitmap, (0.7f - progress) * 35.0f, blurScale);
      this.backgroundImage.setImageBitmap(blurBitmap);
    } else if (progress >= 0.7f) {
      this.backgroundImage.setImageBitmap(this.sourceBitmap);
    }
    if (progress >= 0.0f && progress <= 1.0f) {
      this.statusBar.setAlpha(progress);
      this.viewPager.setAlpha(progress);
    } else {
      float alpha = 1.0f - progress;
      if (alpha < 0.0f) {
        alpha *= -1.0f;
      }
      this.statusBar.setAlpha(alpha);
      this.viewPager.setAlpha(alpha);
    }
  }

  /**
   * Mirror of the open curve. Blur starts at 0.3 with radius (progress - 0.3) * 35, so progress = 1 gives 24.5.
   * Exactly 0 leaves the image untouched. Alpha fades as 1 - progress inside [0, 1].
   */
  public void setBlurBackgroundClose(float progress) {
    if (progress < 0.0f) {
      progress *= -1.0f;
    }
    // Between 0 and 0.3 the sharp image is restored, so a short drag shows no blur.
    if (progress < 0.3f && progress > 0.0f) {
      this.backgroundImage.setImageBitmap(this.sourceBitmap);
    } else if (progress >= 0.3f) {
      this.backgroundImage.setImageBitmap(AppUtils.blurBitmap(this.context, this.sourceBitmap, (progress - 0.3f) * 35.0f, blurScale));
    }
    if (progress >= 0.0f && progress <= 1.0f) {
      float alpha = 1.0f - progress;
      if (alpha < 0.0f) {
        alpha *= -1.0f;
      }
      this.statusBar.setAlpha(alpha);
      this.viewPager.setAlpha(alpha);
    } else {
      this.statusBar.setAlpha(progress);
      this.viewPager.setAlpha(progress);
    }
  }

  /**
   * Posted so it runs after layout, and only once the image view has a size. It draws the view as
   * shown into a bitmap, blurs it at radius 25 with blurScale, scales the result to the view's
   * size and tells the adapter to apply it.
   */
  public final void refreshBlur() {
    this.backgroundImage.post(new Runnable() {
      public void run() {
        if (NoticeCenterView.this.backgroundImage.getWidth() > 0 && NoticeCenterView.this.backgroundImage.getHeight() > 0) {
          Bitmap snapshot = Bitmap.createBitmap(NoticeCenterView.this.backgroundImage.getWidth(), NoticeCenterView.this.backgroundImage.getHeight(), Bitmap.Config.ARGB_8888);
          NoticeCenterView.this.backgroundImage.draw(new Canvas(snapshot));
          NoticeCenterView.this.blurredBitmap = AppUtils.blurBitmap(NoticeCenterView.this.context, snapshot, 25.0f, NoticeCenterView.blurScale);
          NoticeCenterView.this.blurredBitmap = Bitmap.createScaledBitmap(NoticeCenterView.this.blurredBitmap, NoticeCenterView.this.backgroundImage.getWidth(), NoticeCenterView.this.backgroundImage.getHeight(), true);
          NoticeCenterView.this.pagerAdapter.applyBlur();
        }
      }
    });
  }

  public Bitmap getBitmapBlur() {
    return this.blurredBitmap;
  }

  /**
   * The pad starts transparent at 0.8 scale so that blendLockView can fade it in during the drag.
   * The stored password and its length are reread each time.
   */
  public final void showPasswordInput() {
    this.lockPassword = PreferencesHelper.getInstance(this.context).getString("PASSWORD_LOCK_APP", "");
    this.lockView.setPasswordLength(PreferencesHelper.getInstance(this.context).getInt("PASSWORD_LOCK_LENGTH", 6));
    this.lockIcon.setVisibility(View.VISIBLE);
    this.lockView.setVisibility(View.VISIBLE);
    this.lockView.setAlpha(0.0f);
    this.lockView.setScaleX(0.8f);
    this.lockView.setScaleY(0.8f);
    this.lockView.setCorrectPassword(this.lockPassword);
  }

  /**
   * Runs once per instance from each constructor: inflates the layout, finds the views, sets up
   * the number pad and its listeners, builds the pager and registers both receivers. Views must be
   * found before setupPager, which needs viewPager.
   */
  public final void init(Context context) {
    this.context = context;
    this.prefs = new AppDataHelper(context);
    LayoutInflater.from(this.context).inflate(LayoutResources.noty_center, this, true);
    this.handler = new Handler();
    this.touchHandler = new Handler();
    // Loaded before any background call, since gallery mode reads this list.
    this.loadGalleryImages();
    this.statusBar = this.findViewById(ViewIds.statuNoty);
    this.batteryText = this.findViewById(ViewIds.tv_battery);
    this.batteryText.setVisibility(View.GONE);
    this.statusBarParams = (ConstraintLayout.LayoutParams) this.statusBar.getLayoutParams();
    this.statusBarParams.height = AppUtils.getStatusBarHeight(this.context);
    this.statusBar.requestLayout();
    this.lockIcon = this.findViewById(ViewIds.lock_screen);
    this.closeButton = this.findViewById(ViewIds.actionTouchCloseNoty);
    this.naviBar = this.findViewById(ViewIds.imgViewTouch);
    this.swipeUpText = this.findViewById(ViewIds.tv_swipe_up);
    this.containerLayout = this.findViewById(ViewIds.containerLockScreen);
    this.backgroundImage = this.findViewById(ViewIds.background);
    this.viewPager = this.findViewById(ViewIds.viewPager);
    ViewUtils.fixViewPager(this.viewPager);

    // Khởi tạo lockView
    this.lockView = this.findViewById(ViewIds.blur_lock_view);
    this.lockView.setGroupView(this);
    this.lockView.setType(PasswordType.NUMBER, true);
    this.lockView.setTitle(this.context.getString(StringResourceIds.enter_password));
    this.lockView.setLeftButton(this.context.getString(StringResourceIds.emergency));
    this.lockView.setRightButton(this.context.getString(StringResourceIds.cancel));

    this.lockView.setTypeface(TypefaceHelper.getTypeface(this.context, "SFProText-Regular.ttf"));
    this.lockView.setTypefaceSub(TypefaceHelper.getTypeface(this.context, "SFProText-Semibold.ttf"));
    // Initial length only; showPasswordInput reads it again during each drag, so a changed setting
    // takes effect.
    int passwordLength = PreferencesHelper.getInstance(this.context).getInt("PASSWORD_LOCK_LENGTH", 6);
    this.lockView.setPasswordLength(passwordLength);

    // Đặt passwordListener
    this.passwordListener = new BlurLockView.OnPasswordInputListener() {
      @Override
      public void onInput(String password) {
        // lockPassword is null until showPasswordInput first reads it, so an entry before any drag
        // still compares against the saved value.
        if (lockPassword == null) {
          lockPassword = PreferencesHelper.getInstance(context).getString("PASSWORD_LOCK_APP", "");
        }
        // A match plays the lock sound unless enable_sound is false; a mismatch clears the typed
        // digits and keeps the pad up.
        if (lockPassword.equals(password)) {
          if (prefs.getBoolean("enable_sound", true)) {
            AppUtils.playAssetSound(context, "lock_sound.mp3");
          }
          // The unlock runs 100 ms later.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // A launch that waited for the passcode goes ahead now; performPendingAction slides
              // the panel away itself.
              if (!pendingAction.equals("")) {
                hideLockScreen();
                performPendingAction();
                return;
              }
              // With no pending action the panel slides up from the current drag distance, which
              // the lock path keeps positive.
              animateSlideUp(NoticeCenterView.this.translation);
              hideLockScreen();
            }
          }, 100);
        } else {
          lockView.resetInput();
        }
      }
    };

    this.lockView.setOnPasswordInputListener(passwordListener);

    // Đặt listener cho nút cancel
    this.lockView.setOnCancelRightButtonClickListener(new BlurLockView.OnCancelListener() {
      @Override
      public void onCancel() {
        hidePasswordAnimated();
      }
    });

    this.setupPager();
    this.searchReceiver = new SearchReceiver();
    this.searchFilter = new IntentFilter();
    this.searchFilter.addAction("action_hide_search");
    this.searchFilter.addAction("action_show_search");
    // Both receivers are registered on the context passed in, and release must unregister them;
    // RECEIVER_NOT_EXPORTED keeps other apps from reaching them.
    this.context.registerReceiver(this.searchReceiver, this.searchFilter, Context.RECEIVER_NOT_EXPORTED);
    this.appLockReceiver = new AppLockReceiver();
    this.appLockFilter = new IntentFilter();
    this.appLockFilter.addAction("action_open_app_lockscreen");
    this.context.registerReceiver(this.appLockReceiver, this.appLockFilter, Context.RECEIVER_NOT_EXPORTED);
    this.closeButton.setOnTouchListener(this.touchListener);
    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
    // The largest of 8 down to 4 that divides the width wins: 1080 px gives 8, 1170 px gives 6. If
    // none divides it, blurScale keeps its previous value.
    for (int i = 8; i >= 4; i--) {
      if (displayMetrics.widthPixels % i == 0) {
        blurScale = i;
        break;
      }
    }
    this.refreshPager();
  }

  /**
   * Used after a correct password: like showPager it brings the pager back, but it leaves the
   * background image as it is and calls setScreenOff(false) on the service.
   */
  public final void hideLockScreen() {
    this.lockIcon.setVisibility(View.GONE);
    this.lockView.setVisibility(View.GONE);
    this.lockView.resetInput();
    this.viewPager.setVisibility(View.VISIBLE);
    this.viewPager.setAlpha(1.0f);
    this.viewPager.setScaleX(1.0f);
    this.viewPager.setScaleY(1.0f);
    this.viewPager.setCanScroll(true);
    this.passwordShowing = false;
    ILockCenterService.getInstance().setScreenOff(false);
  }

  /**
   * Radius grows as progress * 40, so the 0.5 threshold gives 20. At progress = 0 the current image is kept.
   */
  public final void blendLockView(float progress) {
    // The pad fades in as the pager fades out, so their alphas sum to 1 during the drag.
    this.lockView.setAlpha(progress);
    this.viewPager.setAlpha(1.0f - progress);
    if (progress > 0.0f) {
      Bitmap blurBitmap = AppUtils.blurBitmap(this.context, this.sourceBitmap, progress * 40.0f, blurScale);
      this.backgroundImage.setImageBitmap(blurBitmap);
    }
  }
  /**
   * Cancel path: fades the pager back in on page 1 with paging on, restores the sharp image and
   * restarts the hint. The pad is hidden at once and animated to alpha 0 and scale 0.8, the state
   * showPasswordInput also sets.
   */
  public final void hidePasswordAnimated() {
    this.passwordShowing = false;
    this.scheduleHint();
    this.viewPager.setCurrentItem(1);
    this.viewPager.setCanScroll(true);
    this.viewPager.animate()
            .alpha(1.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();
    this.lockView.setScaleX(1.0f);
    this.lockView.setScaleY(1.0f);
    this.lockIcon.setVisibility(GONE);
    this.lockView.setVisibility(GONE);
    this.lockView.animate()
            .alpha(0.0f)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();
    this.backgroundImage.setImageBitmap(this.sourceBitmap);
  }

  /**
   * Commits to the pad: cancels the hint, holds the pager on page 1 and fades it out, grows the
   * pad from 0.8 to full size and blurs the background at radius 25. Reached from the drag at
   * lockProgress 0.5, from ACTION_UP, from the page listener and from AppLockReceiver.
   */
  public final void showPasswordAnimated() {
    this.cancelHintTimer();
    this.passwordShowing = true;
    this.viewPager.setCurrentItem(1);
    this.viewPager.setCanScroll(false);
    this.viewPager.animate()
            .alpha(0.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();
    this.lockIcon.setVisibility(VISIBLE);
    this.lockView.setVisibility(VISIBLE);
    this.lockView.setScaleX(0.8f);
    this.lockView.setScaleY(0.8f);
    this.lockView.animate()
            .alpha(1.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();

    Bitmap blurBitmap = AppUtils.blurBitmap(this.context, this.sourceBitmap, 25.0f, blurScale);
    this.backgroundImage.setImageBitmap(blurBitmap);
    // The pad's getBitmapBlur runs 100 ms later, after the blurred image has been set.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        lockView.getBitmapBlur();
      }
    }, 100);
  }

  /**
   * Starts only when SystemSettingsHelper.isScreenOff returns true; 3 s later the loop begins
   * unless showHint shows one is already running.
   */
  public void scheduleHint() {
    if (SystemSettingsHelper.isScreenOff(this.context)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!showHint) {
            showHint = true;
            animateSwipeHint();
          }
        }
      }, 3000);
    }
  }

  /**
   * One cycle waits 3 s, lifts the close bar 50 px over 1 s while the hint text fades in and
   * rises, then fades the text and lowers the bar over 1 s. The end of the lowering calls this
   * method again, so the cycle repeats about every 5 s until showHint is cleared.
   */
  public final void animateSwipeHint() {
    if (showHint) {
      swipeUpText.setAlpha(0.0f);
      swipeUpText.setTranslationY(0.0f);
      if (hintHandler == null) {
        hintHandler = new Handler();
      }
      // Made once and reused, so cancelHintTimer can remove this same runnable.
      if (hintRunnable == null) {
        hintRunnable = new Runnable() {
          @Override
          public void run() {
            // Đẩy slide lên trên
            naviBar.animate()
                    .translationY(-50f) // Đẩy lên 50px
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                      @Override
                      public void onAnimationStart(Animator animator) {
                        swipeUpText.animate()
                                .alpha(1.0f)
                                .translationY(-50f)
                                .setDuration(1000)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                      }

                      @Override
                      public void onAnimationEnd(Animator animator) {
                        swipeUpText.animate()
                                .alpha(0.0f)
                                .setDuration(1000)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();

                        // Quay lại vị trí ban đầu
                        naviBar.animate()
                                .translationY(0f)
                                .setDuration(1000)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new Animator.AnimatorListener() {
                                  @Override
                                  public void onAnimationStart(Animator animator) {
                                    // Không cần xử lý
                                  }

                                  @Override
                                  public void onAnimationEnd(Animator animator) {
                                    // Sau khi hoàn thành, lên lịch lần hint tiếp theo
                                    animateSwipeHint();
                                  }

                                  @Override
                                  public void onAnimationCancel(Animator animator) {
                                  }

                                  @Override
                                  public void onAnimationRepeat(Animator animator) {
                                  }
                                })
                                .start();
                      }

                      @Override
                      public void onAnimationCancel(Animator animator) {
                      }

                      @Override
                      public void onAnimationRepeat(Animator animator) {
                      }
                    })
                    .start();
          }
        };
      }
      hintHandler.postDelayed(hintRunnable, 3000);
    }
  }

  /**
   * Clearing showHint stops the loop at its next turn; the posted runnable and every other queued
   * message on hintHandler are removed 3 s later.
   */
  public void cancelHintTimer() {
    this.showHint = false;
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (hintHandler != null) {
          hintHandler.removeCallbacks(hintRunnable);
          hintHandler.removeCallbacksAndMessages(null);
        }
      }
    }, 3000);
  }

  /**
   * Slides the panel away first, then starts what pendingAction names: a calendar event view,
   * usage-access settings, a calendar or camera permission request, the camera, the adapter's app
   * notice, or launchApp for any other non-empty value. pendingAction is cleared at the end, so
   * each request runs once.
   */
  public final void performPendingAction() {
    this.animateSlideUp(0.0f);
    if (this.pendingAction.equals("open_event_next_up")) {
      Intent intent = new Intent("android.intent.action.VIEW");
      // eventId comes from the broadcast extra read in AppLockReceiver.
      intent.setData(Uri.parse("content://com.android.calendar/events/" + this.eventId));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
          | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      safedk_Context_startActivity(context, intent);
    } else if (this.pendingAction.equals("request_permission_app_recent_lockscreen")) {
      // Only this branch catches failure, so a device without the usage-access screen just logs
      // the exception.
      try {
        Intent settingsIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safedk_Context_startActivity(context, settingsIntent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (this.pendingAction.equals("request_permission_calendar_lockscreen")) {
      SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
    } else if (this.pendingAction.equals("open_camera_lock_screen")) {
      // Without camera permission the permission request starts instead of the camera.
      if (!PermissionUtils.getInstance().hasPermission(context, Manifest.permission.CAMERA)) {
        SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.CAMERA});
      } else {
        SystemSettingsHelper.openCamera(context);
      }
    } else if (this.pendingAction.equals("open_app_notice_lock_screen")) {
      pagerAdapter.openAppNotice();
    } else if (this.pendingAction.equals("request_permission_camera")) {
      SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.CAMERA});
    } else if (!this.pendingAction.equals("")) {
      SystemSettingsHelper.launchApp(context, this.pendingAction);
    }
    this.pendingAction = "";
  }

  /**
   * App lock applies only when key_lock_app is on, a password is saved and the service reports the
   * screen as off; if any one fails, actions run without the pad.
   */
  public final boolean isAppLockEnabled() {
    String password = PreferencesHelper.getInstance(this.context).getString("PASSWORD_LOCK_APP", "");
    return PreferencesHelper.getInstance(this.context).getBoolean("key_lock_app", false) && !password.isEmpty() && ILockCenterService.getInstance().isScreenOff();
  }

  public void setCallBackShowNavigation(ILockCenterService.ShowNavigationCallback cb) {
    this.navigationCallback = cb;
  }

  public void setOnCloseNoticeCenterListener(OnCloseNoticeCenterListener closeNoticeCenterListener) {
    this.closeListener = closeNoticeCenterListener;
  }

  public boolean isPasswordShown() {
    return this.passwordShowing;
  }

  public boolean isOpenedState() {
    return this.isOpened;
  }

  public boolean isOpened() {
    return this.isOpened;
  }

  /**
   * Not yet marked open but already partly on screen: the panel is being dragged in.
   */
  public boolean isOpening() {
    // With height 2000, translationY -500 counts as opening, while -2000 or beyond does not.
    return !this.isOpened && this.getHeight() > 0
        && Math.abs(this.getTranslationY()) < this.getHeight() && Math.abs(this.getTranslationX()) < this.getWidth();
  }

  public void open() {
    this.openNoticeCenter();
  }

  /**
   * The screen came back on over the panel: the pages reload and the swipe hint starts.
   */
  public void onScreenOn() {
    if (this.isOpened) {
      this.pagerAdapter.onShown();
      this.scheduleHint();
    }
  }

  /**
   * setBackground uses the new image directly in default mode and as the fallback in other modes,
   * and the adapter receives it in every mode.
   */
  public void setBitmapDefaultOriginal(Bitmap bitmap) {
    this.defaultBitmap = bitmap;
    this.setBackground();
    NoticePagerAdapter pagerAdapter = this.pagerAdapter;
    if (pagerAdapter != null) {
      pagerAdapter.setBackgroundBitmap(bitmap);
    }
  }

  public void setLockedImage() {
    this.invalidate();
  }

  /**
   * Drag released below the lock threshold: the pad is hidden, the pager fully restored and the
   * sharp image put back over the drag's blur.
   */
  public final void showPager() {
    this.lockIcon.setVisibility(View.GONE);
    this.lockView.setVisibility(View.GONE);
    this.lockView.resetInput();
    this.viewPager.setVisibility(View.VISIBLE);
    this.viewPager.setAlpha(1.0f);
    this.viewPager.setScaleX(1.0f);
    this.viewPager.setScaleY(1.0f);
    this.viewPager.setCanScroll(true);
    this.passwordShowing = false;
    this.backgroundImage.setImageBitmap(this.sourceBitmap);
  }

  /**
   * The pager starts on page 1 with page 0 and page 2 on either side, and settling on page 2
   * triggers the camera or the pad. The offscreen limit of 3 keeps those pages built while
   * swiping.
   */
  public final void setupPager() {
    this.pagerAdapter = new NoticePagerAdapter(this.context, this, new NoticePagerAdapter.Callback() {
      @Override
      public void onShow() {
        pageTransitioning = true;
      }

      @Override
      public void onHide() {
        pageTransitioning = false;
      }
    });
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOffscreenPageLimit(3);
    this.viewPager.setCurrentItem(1);
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

  /**
   * Paging is disabled at once. After 500 ms it broadcasts the camera action that AppLockReceiver
   * handles and slides the panel away, and a second after that the pager returns to page 1 with
   * paging on.
   */
  public final void openCameraFromLock() {
    this.viewPager.postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent("action_open_app_lockscreen");
        intent.putExtra("package_name_app_open", "open_camera_lock_screen");
        context.sendBroadcast(intent);
        animateSlideUp(0.0f);
        viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            viewPager.setCurrentItem(1);
            viewPager.setCanScroll(true);
          }
        }, 1000);
      }
    }, 500);
    this.viewPager.setCanScroll(false);
  }

  /**
   * Loads the bundled image once: background_default_index picks from the files in the background
   * asset folder, so it must be a valid index into that list.
   */
  public final void setDefaultBackground() {
    if (this.defaultBitmap == null) {
      int defaultIndex = this.prefs.getInt("background_default_index", 0);
      String path = "background/" + (String) AppUtils.listAssetFiles(this.context, "background").get(defaultIndex);
      this.defaultBitmap = AppUtils.loadAssetBitmap(this.context, path);
    }
    this.backgroundImage.setImageBitmap(this.defaultBitmap);
    if (this.sourceBitmap != this.defaultBitmap) {
      this.sourceBitmap = this.defaultBitmap;
    }
    this.refreshBlur();
  }

  /**
   * Leaves only a background colour: the image is cleared and sourceBitmap becomes null.
   */
  public final void setTransparentBackground() {
    this.backgroundImage.setImageBitmap(null);
    this.backgroundImage.setBackgroundColor(ContextCompat.getColor(this.context, ColorRes.colorBackgroundTransparent));
    this.sourceBitmap = null;
  }

  /**
   * Same mode choice as refreshBackground, but wallpaper and gallery images go through
   * setBackgroundWhenChange, which skips the swap and blur when the bitmap object is the same.
   */
  public void setBackground() {
    int backgroundSelected = this.prefs.getInt("background_selected", 0);
    if (backgroundSelected == 0) {
      this.setDefaultBackground();
    } else if (backgroundSelected == 1) {
      this.setTransparentBackground();
    } else if (backgroundSelected == 2) {
      Bitmap bitmap = AppUtils.getWallpaperBitmap(this.context);
      if (bitmap != null) {
        this.setBackgroundWhenChange(bitmap);
      } else {
        this.setDefaultBackground();
      }
    } else if (backgroundSelected == 4) {
      String imageUrl = this.getGalleryImagesURL();
      Bitmap bitmap2 = null;
      if (!imageUrl.isEmpty()) {
        bitmap2 = AppUtils.loadRotatedBitmap(this.context, imageUrl);
      }
      if (bitmap2 != null) {
        this.setBackgroundWhenChange(bitmap2);
      } else {
        this.setDefaultBackground();
      }
    }
    this.updateColors();
  }

  /**
   * Saved photo URIs take precedence; gallery paths are used only when that list is empty.
   */
  public void loadGalleryImages() {
    if (this.galleryImages == null) {
      this.galleryImages = new ArrayList<>();
    }
    this.galleryImages = AppUtils.getSavedPhotoUris(this.context);
    if (this.galleryImages.size() == 0) {
      this.galleryImages = AppUtils.getGalleryPhotoPaths(this.context);
    }
  }

  public void setBackgroundTransitionX(float translationX) {
    this.backgroundImage.setTranslationX(translationX);
  }

  public void setBackgroundTransitionY(float translationY) {
    this.backgroundImage.setTranslationY(translationY);
  }

  /**
   * Logs the call and drops a null intent, otherwise starts the activity on the given context.
   * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which both callers set.
   */
  public static void safedk_Context_startActivity(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) return;
    context.startActivity(intent);
  }

  /**
   * Undoes what init set up. Unregistering the same receiver twice throws
   * IllegalArgumentException, so this should run once per instance.
   */
  public void release() {
    if (this.pagerAdapter != null) {
      this.pagerAdapter.release();
    }
    if (this.searchReceiver != null) {
      this.context.unregisterReceiver(this.searchReceiver);
    }
    if (this.appLockReceiver != null) {
      this.context.unregisterReceiver(this.appLockReceiver);
    }
    this.statusBar.unregisterReceivers();
  }

  /**
   * action_show_search freezes paging while search is open; any other delivered action, here only
   * action_hide_search, turns paging back on.
   */
  public class SearchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action_show_search")) {
        viewPager.setCanScroll(false);
      } else {
        viewPager.setCanScroll(true);
      }
    }

    public SearchReceiver() {
    }
  }

  /**
   * Records the requested action and, for a calendar event, its id. Under app lock it shows the
   * pad and the password listener runs the action later; otherwise the action runs now.
   * openCameraFromLock sends this same action.
   */
  public class AppLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action_open_app_lockscreen")) {
        String requestedAction = intent.getStringExtra("package_name_app_open");
        pendingAction = requestedAction;
        if (requestedAction.equals("open_event_next_up")) {
          eventId = intent.getStringExtra("id_event_next_up ");
        }
        if (isAppLockEnabled()) {
          showPasswordAnimated();
        } else {
          performPendingAction();
        }
      }
    }

    public AppLockReceiver() {
    }
  }

  public interface OnCloseNoticeCenterListener {
    void onClose();
  }

  /**
   * Drives the drag from the close area. Every event cancels the hint and is copied to naviBar;
   * during a page transition the event is not consumed, otherwise it always is.
   */
  public View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      cancelHintTimer();
      naviBar.onTouchEvent(motionEvent);
      if (pageTransitioning) {
        return false;
      }

      // Kiểm tra mật khẩu và hiển thị lockView
      lockActive = isAppLockEnabled();
      // Runs on every event before the action switch, so the pad is reset to alpha 0 and scale 0.8
      // each time and the blend below sets its alpha afresh.
      if (lockActive && !passwordShowing) {
        showPasswordInput(); // Hiển thị lockIcon và lockView
      }

      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          touchDownY = motionEvent.getRawY();
          dismissReady = true;
          translation = 0.0f;
          // After 500 ms the quick-flick window closes.
          touchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              dismissReady = false;
            }
          }, 500);
          break;

        case MotionEvent.ACTION_UP:
          // The panel dismisses on release if a flick went more than 50 px up within 500 ms of the
          // press, or the drag passed a third of the height: with height 2000, -(2000 / 3) is
          // -666, so a 700 px upward drag always dismisses.
          if (dismissReady && translation < -50.0f) {
            dismissReady = true;
          } else {
            dismissReady = false;
          }
          if (translation < -(getHeight() / 3)) {
            dismissReady = true;
          }

          if (lockActive) {
            if (translation < 0.0f) {
              translation *= -1.0f;
            }
            // lockProgress reaches 0.5 at a tenth of the height: 200 px on a 2000 px view.
            float lockProgress = translation * 5.0f / getHeight();
            if (!passwordShowing) {
              if (lockProgress < 0.5) {
                showPager(); // Hiển thị viewPager nếu chưa đạt ngưỡng
                scheduleHint();
              } else {
                showPasswordAnimated(); // Hiển thị lockView nếu vượt ngưỡng
                cancelHintTimer();
              }
            }
          } else if (dismissReady) {
            animateSlideUp(translation);
          } else {
            animateReturnVertical(translation);
            scheduleHint();
          }
          break;

        case MotionEvent.ACTION_MOVE:
          touchY = motionEvent.getRawY();
          // Movement below the press point is consumed and ignored, so the panel never moves below
          // 0.
          if (touchY > touchDownY) {
            return true;
          }
          translation = touchY - touchDownY;
          if (lockActive) {
            if (translation < 0.0f) {
              translation *= -1.0f;
            }
            float lockProgress = translation * 5.0f / getHeight();
            if (!passwordShowing) {
              if (lockProgress < 0.5) {
                blendLockView(lockProgress); // Chuyển tiếp mượt mà
              } else {
                showPasswordAnimated(); // Hiển thị hiệu ứng lockView
              }
            }
          } else {
            // Panel and background move in opposite directions, so the image appears fixed.
            setTranslationY((int) translation);
            backgroundImage.setTranslationY((int) (-translation));
            if (translation > 0.0f) {
              setBlurBackgroundOpen(translation / getHeight());
            } else if (translation < 0.0f) {
              // With height 2000 and a 600 px upward drag, progress is -0.3, which
              // setBlurBackgroundClose treats as 0.3: no blur yet, overlays at alpha 0.7.
              setBlurBackgroundClose(translation / getHeight());
            }
          }
          break;
      }
      return true;
    }
  };
  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrollStateChanged(int state) {
      // 300 ms after each idle state, the first idle since the last close resets and refreshes the
      // pages and hands them the default bitmap; later idles do nothing until resetAfterClose sets
      // pageReady again.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        handler.postDelayed(new Runnable() {
          public void run() {
            if (pageReady) {
              pageReady = false;
              pagerAdapter.resetScroll();
              pagerAdapter.refreshPage();
              pagerAdapter.setBackgroundBitmap(defaultBitmap);
            }
          }
        }, 300);
      } else if (state == ViewPager.SCROLL_STATE_SETTLING && viewPager.getCurrentItem() == 2) {
        // Settling onto page 2 shows the pad under app lock and otherwise opens the camera.
        if (isAppLockEnabled()) {
          showPasswordAnimated();
        } else {
          openCameraFromLock();
        }
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // When position is 1 the swipe is between pages 1 and 2, and the background, status bar and
      // close area move left by the same pixel offset; scrolling between pages 0 and 1 is handed
      // to the adapter.
      if (position == 0) {
        pagerAdapter.onPageScrolled(positionOffsetPixels);
      } else if (position == 1) {
        backgroundImage.setTranslationX(-positionOffsetPixels);
        statusBar.setTranslationX(-positionOffsetPixels);
        closeButton.setTranslationX(-positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(int position) {
      // Arriving on page 0 rebuilds the blurred snapshot.
      if (position == 0) {
        refreshBlur();
      }
    }
  };
}
