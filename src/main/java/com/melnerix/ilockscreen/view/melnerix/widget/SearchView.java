/*
 * Provides a search bar that expands into a text field with a cancel label beside it, and
 * collapses back to a placeholder title and icon. Widths are measured once in init and then
 * reused. Taps on the container call showSearch, which animates the width from maxX down to minX.
 * Taps on cancel call hideSearch, which animates it back up. Each transition broadcasts an action
 * and reports its progress and query changes to an optional SearchListener. The one shared
 * animator is cancelled before either transition starts a new one, so only one animation drives
 * the width at a time.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskView;

import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

public class SearchView extends MaskView {
    public RelativeLayout searchContainer;
    public RelativeLayout.LayoutParams containerParams;
    public TextView cancelView;
    public TextView searchTitle;
    public ImageView searchIcon;

    public EditText editText;
    public ImageBackgroundView backgroundView;
    public Context context;
    public ValueAnimator animator;
    public Rect textBounds;

    // container width when collapsed, and when the cancel button is shown beside it
    public int maxX, minX;

    public boolean enabled = true;

    public SearchListener listener;

    public SearchView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_search,this,true);
        backgroundView = findViewById(ViewIds.background);
        // The inflated background view is handed to the MaskView base before the other children
        // are looked up.
        setViewBackground(backgroundView);

        searchContainer = findViewById(ViewIds.searchContainer);
        // The container's own layout params are kept so that collapse can later set its width
        // directly.
        containerParams = (RelativeLayout.LayoutParams)searchContainer.getLayoutParams();

        cancelView = findViewById(ViewIds.actionCancel);
        searchTitle = findViewById(ViewIds.tvSearch);
        searchIcon = findViewById(ViewIds.iconSearch);
        editText = findViewById(ViewIds.edtSearch);
        searchContainer.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        editText.addTextChangedListener(textWatcher);

        textBounds = new Rect();
        // The measurement uses the cancel label's own paint, set to 18dp and the font asset first,
        // so the measured width matches that size and typeface.
        Paint textPaint = cancelView.getPaint();
        textPaint.setTextSize(AppUtils.dpToPx(this.context, 18.0F));
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/SFProText-Regular.ttf");
        textPaint.setTypeface(typeface);
        textPaint.getTextBounds(this.context.getString(StringResourceIds.cancel), 0, this.context.getString(StringResourceIds.cancel).length(), textBounds);
        // Worked example: if the screen is 1080 px wide, dpToPx(10) gives 30 and the cancel text
        // measures 120 px, then maxX = 1050 and minX = 1050 - 120 - 30 = 900.
        maxX = getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(this.context, 10.0F);
        minX = maxX - textBounds.width() - AppUtils.dpToPx(this.context,10.0F);

        applyTheme();
    }

    public void applyTheme(){
            // The stored value 0, which is also the default when nothing is stored, selects the
            // white background with black text and icon. Any other value selects the other
            // background with white text and icon.
            if(PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) ==0 ){
                searchContainer.setBackground(context.getResources().getDrawable(DrawableRes.background_search_white));
                cancelView.setTextColor(context.getResources().getColor(ColorRes.color_black));
                searchTitle.setTextColor(context.getResources().getColor(ColorRes.color_black));
                searchIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), android.graphics.PorterDuff.Mode.SRC_ATOP);
                editText.setTextColor(context.getResources().getColor(ColorRes.color_black));
            }else{
                searchContainer.setBackground(context.getResources().getDrawable(DrawableRes.background_search));
                cancelView.setTextColor(context.getResources().getColor(ColorRes.color_white));
                searchTitle.setTextColor(context.getResources().getColor(ColorRes.color_white));
                searchIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), android.graphics.PorterDuff.Mode.SRC_ATOP);
                editText.setTextColor(context.getResources().getColor(ColorRes.color_white));
            }
    }
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This only gates taps, and the cancel label's tap that closes an open search passes;
            // calling showSearch or hideSearch directly still works while disabled.
            if (enabled || v == cancelView) {
                if(v == searchContainer) {
                    showSearch();
                } else  if (v == cancelView) {
                    hideSearch();
                }
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This runs for every edit, including the setText("") calls in showSearch and
            // hideSearch, so the listener also receives an empty query when a search opens or
            // closes.
            String query = s.toString();
            // The title and icon act as a placeholder and are shown only while the field is empty.
            if(!query.equals("")) {
                searchTitle.setVisibility(GONE);
                searchIcon.setVisibility(GONE);
            } else {
                searchTitle.setVisibility(VISIBLE);
                searchIcon.setVisibility(VISIBLE);
            }
            if(listener != null) listener.onQueryChanged(query);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public void hideSearch() {
        // The broadcast is sent before the text is cleared, so receivers hear of the hide before
        // the listener receives the empty query.
        sendActionBroadcast("action_hide_search");
        editText.setText("");
        // Cancelling a running show animation stops two animators from writing the width at once.
        if(animator != null) animator.cancel();
        // The animation always starts from minX, whatever width a cancelled show had reached.
        animator = ValueAnimator.ofFloat(minX,maxX);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                if(listener != null) listener.onAnimationProgress(animatedValue);
                // The animated float is truncated to whole pixels; for example, 975.6 becomes 975.
                updateClipWidth((int)animatedValue);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                cancelView.setVisibility(GONE);
                editText.setVisibility(GONE);
                searchTitle.setVisibility(VISIBLE);
                searchIcon.setVisibility(VISIBLE);
                AppUtils.hideKeyboard(context,editText);
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
        // The listener hears onHideSearch as soon as the animation starts, not when it finishes.
        if(listener != null) listener.onHideSearch();
    }

    public final void showSearch() {
        // Clearing first fires the text watcher, which restores the placeholder before the field
        // appears.
        editText.setText("");
        sendActionBroadcast("action_show_search");
        cancelView.setTranslationX(0);
        // The cancel must come before the views are made visible. A cancelled hide animation runs
        // its end callback, which sets the cancel label and field back to GONE.
        if(animator != null) animator.cancel();
        editText.setVisibility(VISIBLE);
        // The cancel label fills the room the shrinking container leaves; the hide set it GONE.
        cancelView.setVisibility(VISIBLE);
        // The delay matches the 300 ms animation, so focus and the keyboard arrive once the
        // container has shrunk.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                AppUtils.toggleKeyboard(context);
            }
        },300);
        // The animation runs from the full width maxX down to minX, freeing room for the cancel
        // label.
        animator = ValueAnimator.ofFloat(maxX,minX);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                if(listener != null) listener.onAnimationProgress(animatedValue);
                updateClipWidth((int)animatedValue);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
        if(listener != null) listener.onShowSearch();
    }

    /**
     * Snaps straight to the collapsed state with no animation, broadcast or listener call, and
     * leaves the typed text in place.
     */
    public void collapse() {
        // Nothing happens while maxX is 0.
        if(maxX == 0) return;
        hideKeyboard();
        // The width is written into the layout params, and requestLayout is needed for the new
        // width to take effect.
        containerParams.width = maxX;
        searchContainer.requestLayout();
        cancelView.setVisibility(GONE);
        editText.setVisibility(GONE);
        searchTitle.setVisibility(VISIBLE);
        searchIcon.setVisibility(VISIBLE);

    }


    public final void sendActionBroadcast(String action){
        // The intent carries only the action string, with no extras or target component.
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(context,editText);
    }

    /**
     * Only tap handling reads this flag.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * Callbacks run on whatever thread drives the animator and the text field. onAnimationProgress
     * receives each frame's width, which lies between minX and maxX.
     */
    public interface SearchListener {
        void onHideSearch();
        void onShowSearch();
        void onQueryChanged(String query);
        void onAnimationProgress(float value);
    }

    /**
     * There is one listener slot, so a new listener replaces the old one, and passing null stops
     * all callbacks.
     */
    public void setOnSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }
}
