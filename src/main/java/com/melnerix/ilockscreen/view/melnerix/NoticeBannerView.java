/*
 * A notification banner that slides down from above its position, showing an app's icon, name,
 * title, content and relative post time over a blurred copy of the wallpaper. initView inflates
 * the layout, links the blurred background to this view, applies the theme colours chosen in
 * preferences, calls hide so the banner starts out of view, and loads the blur. show and hide
 * share one animator field and the shown flag: hide clears the flag at once and sets GONE when its
 * slide ends, while show runs only when the flag is clear, sets it when its slide starts, and asks
 * the background to update its visible rect when it ends. setNotice fills the text and icon, then
 * reloads the blur every time.
 */
package com.melnerix.ilockscreen.view.melnerix;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundItemView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskItemNoticeView;

import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.NoticeInfo;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

public class NoticeBannerView extends RelativeLayout
{
    public Context context;
    /**
     * Static, so every banner shares this scale passed to the blur helper.
     */
    public static int blurScale = 8;

    public ImageBackgroundItemView background;
    public MaskItemNoticeView maskView;

    public LinearLayout container;
    public ImageView icon;
    public TextView appNameText;
    public TextView postTimeText;
    public TextView titleText;
    public TextView contentText;

    public ViewPropertyAnimator animator;

    /**
     * True from the start of a show animation until hide is called; show does nothing while it is
     * true.
     */
    public boolean shown;

    public boolean isBannerShown()
    {
        return shown;
    }

    public boolean isShowing()
    {
        return isBannerShown();
    }

    public NoticeBannerView(Context context)
    {
        super(context);
        initView(context);
    }

    public NoticeBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public NoticeBannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hide()
    {
        if (animator != null)
        {
            animator.cancel();
        }
        // A show during the slide-up cancels it and slides the banner back in.
        shown = false;
        // Moves up by the banner's own height so it sits just above its layout position; when
        // called from initView the view is not yet laid out, getHeight is 0, and the banner only
        // becomes GONE in place.
        animator = animate().translationY(-getHeight())
                .setDuration(400)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Visibility changes only when the hide animation ends, or when a show
                        // cancels it and then makes the banner visible again.
                        setVisibility(View.GONE);
                        shown = false;

                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
        animator.start();
    }

    public void show()
    {
        // Repeated show calls while shown are ignored, so a running slide-in is not restarted.
        if (!shown)
        {
            if (animator != null)
            {
                animator.cancel();
            }
            // Slides back to the layout position from whatever offset the cancelled hide reached,
            // over 400 ms.
            animator = animate().translationY(0.0f)
                    .setDuration(400)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            // Made visible when the slide begins, so the banner is seen moving in
                            // rather than appearing at the end.
                            setVisibility(View.VISIBLE);
                            shown = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Runs once the banner has settled, so the background works out its
                            // visible area at the final position.
                            background.updateVisibleRect(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
            animator.start();
        }
    }

    public final void initView(Context context)
    {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.notice_banner, this, true);

        background = findViewById(ViewIds.background);
        maskView = findViewById(ViewIds.mask_item_notice_view);

        container = findViewById(ViewIds.llContainer);
        icon = findViewById(ViewIds.icon);
        appNameText = findViewById(ViewIds.tv_app_name);
        postTimeText = findViewById(ViewIds.tv_post_time);
        titleText = findViewById(ViewIds.tv_title);
        contentText = findViewById(ViewIds.tv_content);

        background.setItemView(this);

        applyTheme();

        hide();

        loadBlurredBackground();
    }

    public final void loadBlurredBackground()
    {
        Bitmap wallpaper = AppUtils.getWallpaperBitmap(context);
        if(wallpaper != null)
        {
            // Blurred with radius 20 and the shared blurScale; the result may be null, which skips
            // the landscape crop below.
            Bitmap blurredWallpaper = AppUtils.blurBitmap(context, wallpaper, 20.0f, blurScale);

            // In landscape only the right half of the blurred wallpaper is used
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && blurredWallpaper != null)
            {
                // Keeps the right half: for a 1080-pixel-wide bitmap the crop starts at x 540 and
                // is 540 wide; with an odd width such as 1081 the last column is dropped.
                blurredWallpaper = Bitmap.createBitmap(blurredWallpaper, blurredWallpaper.getWidth() / 2, 0, blurredWallpaper.getWidth() / 2, blurredWallpaper.getHeight());
            }
            // Set only when a wallpaper was found; with no wallpaper the background keeps whatever
            // bitmap it had.
            background.setBitmap(blurredWallpaper);
        }
    }

    public void applyTheme()
    {
        // A stored value of 0, also the default, gives the light theme; any other value gives the
        // dark one.
        int theme = PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0);
        if(theme == 0)
        {
            container.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
            appNameText.setTextColor(context.getResources().getColor(ColorRes.color_black));
            postTimeText.setTextColor(context.getResources().getColor(ColorRes.color_black));
            titleText.setTextColor(context.getResources().getColor(ColorRes.color_black));
            contentText.setTextColor(context.getResources().getColor(ColorRes.color_black));
        }
        else
        {
            container.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            appNameText.setTextColor(context.getResources().getColor(ColorRes.color_white));
            postTimeText.setTextColor(context.getResources().getColor(ColorRes.color_white));
            titleText.setTextColor(context.getResources().getColor(ColorRes.color_white));
            contentText.setTextColor(context.getResources().getColor(ColorRes.color_white));
        }
    }

    public void setNotice(NoticeInfo noticeInfo)
    {
        icon.setImageDrawable(AppUtils.getAppIcon(context, noticeInfo.getPackageName()));
        String appName = AppUtils.getAppLabel(context, noticeInfo.getPackageName());
        // The label is upper-cased with the default locale.
        appNameText.setText(appName.toUpperCase());
        titleText.setText(noticeInfo.getTitle());
        contentText.setText(noticeInfo.getContent());
        // Shown as time elapsed since posting, fixed at the moment this call runs.
        postTimeText.setText(AppUtils.formatTimeAgo(noticeInfo.getPostTime()));

        // Re-blurring on every notice lets the banner follow wallpaper or orientation changes made
        // since the last call.
        loadBlurredBackground();
    }
}
