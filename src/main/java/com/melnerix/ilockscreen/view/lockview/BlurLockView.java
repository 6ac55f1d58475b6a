package com.melnerix.ilockscreen.view.lockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PasswordType;
import unnamed.ViewIds;

/**
 * The lock screen's passcode pad: a title, one dot per digit of the passcode, a digit keypad on
 * blurred round keys, and two text buttons (left: emergency, right: cancel). Once as many digits as the passcode length are typed, the entry goes to
 * the OnPasswordInputListener, which checks it and calls resetInput when it is wrong.
 */
public class BlurLockView extends LinearLayout {
    public Context context;
    public NoticeCenterView groupView;
    public PasswordType type = PasswordType.NUMBER;
    public TextView titleView, leftButton, rightButton;
    public LinearLayout dotsLayout;
    public MaskButtonView[] keys = new MaskButtonView[10];
    public TextView[] keyTexts = new TextView[10];
    public StringBuilder input = new StringBuilder();
    public int passwordLength = 6;
    public String correctPassword = "";
    public OnPasswordInputListener passwordListener;
    public OnCancelListener cancelListener;

    public BlurLockView(Context context) {
        super(context);
        init(context);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlurLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating must come first: the lookups below search the views it adds to this layout.
     */
    public final void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutResources.number_blur_lock_view, this, true);
        titleView = findViewById(ViewIds.title);
        dotsLayout = findViewById(ViewIds.pw_number);
        leftButton = findViewById(ViewIds.left_button);
        rightButton = findViewById(ViewIds.right_button);
        for (int i = 0; i < 10; i++) {
            // The digit key ids run in one unbroken block from button_0 to button_9.
            keys[i] = findViewById(ViewIds.button_0 + i);
            keys[i].setViewBackground(keys[i].findViewById(ViewIds.background));
            keyTexts[i] = keys[i].findViewById(ViewIds.text);
            // Round keys: no side inset, corner radius half the 72dp key.
            keys[i].setMargin(0);
            keys[i].setRadius(36);
            // A fresh final copy on each pass, so each key's listener sends its own digit.
            final String digit = String.valueOf(i);
            keys[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
        }
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // Builds the dots for the default length of 6 before anything is typed.
        updateDots();
    }

    /**
     * Runs after every layout, so a key that is resized later gets a matching outline.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The keys draw nothing until their rounded outline is built from their laid-out size.
        for (MaskButtonView key : keys) {
            key.updateClipPath();
        }
    }

    /**
     * Taps past the passcode length are ignored. The entry stays full until resetInput or a new
     * length clears it. With a length of 0 or less, no digit is ever taken.
     */
    public final void onDigit(String digit) {
        if (input.length() >= passwordLength) {
            return;
        }
        input.append(digit);
        updateDots();
        // The listener hears the entry once, on the tap that completes it. With no listener, the
        // full entry just waits.
        if (input.length() == passwordLength && passwordListener != null) {
            passwordListener.onInput(input.toString());
        }
    }

    /**
     * One dot per digit of the passcode, filled for each digit typed.
     */
    public final void updateDots() {
        fillDots(dotsLayout, passwordLength, input.length());
    }

    /** Also the lock settings' pad: length dots in the layout, the first typed ones filled. */
    static void fillDots(LinearLayout dotsLayout, int passwordLength, int typed) {
        // Lays out exactly passwordLength dots and fills the first typed ones. A typed count above
        // the length fills them all.
        Context context = dotsLayout.getContext();
        // Dots are rebuilt only when the count differs, so a keypress only swaps images. They are
        // 12dp square with 6dp on either side: at density 2.0 that is 24px each and 48px per dot.
        if (dotsLayout.getChildCount() != passwordLength) {
            dotsLayout.removeAllViews();
            int size = (int) (12 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < passwordLength; i++) {
                ImageView dot = new ImageView(context);
                LayoutParams params = new LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                dotsLayout.addView(dot, params);
            }
        }
        // Every child is cast to ImageView, so dotsLayout must hold nothing but these dots.
        for (int i = 0; i < passwordLength; i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            dot.setImageResource(i < typed ? DrawableRes.icon_dot_selected : DrawableRes.icon_dot_unselected);
        }
    }

    public String getInput() {
        return input.toString();
    }

    /**
     * Drops what was typed and empties the dots; the listener calls this on a wrong entry.
     */
    public void resetInput() {
        input.setLength(0);
        updateDots();
    }

    /**
     * The keys need the group view to take their slice of its blur. Until this is called,
     * getBitmapBlur returns null.
     */
    public void setGroupView(NoticeCenterView groupView) {
        this.groupView = groupView;
        for (MaskButtonView key : keys) {
            key.setViewGroup(groupView);
        }
    }

    /**
     * With clearInput, what was typed so far is dropped.
     */
    public void setType(PasswordType type, boolean clearInput) {
        this.type = type;
        if (clearInput) {
            resetInput();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        for (TextView text : keyTexts) {
            text.setTypeface(typeface);
        }
    }

    public void setTypefaceSub(Typeface typeface) {
        leftButton.setTypeface(typeface);
        rightButton.setTypeface(typeface);
    }

    /**
     * A new length drops any digits typed and rebuilds the dots to the new count.
     */
    public void setPasswordLength(int length) {
        this.passwordLength = length;
        resetInput();
    }

    public void setCorrectPassword(String password) {
        this.correctPassword = password;
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.passwordListener = listener;
    }

    public void setOnCancelRightButtonClickListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * White text over a dark middle of the background, black over a light one.
     */
    public void updateTheme(boolean isTopDark, boolean isMiddleDark, boolean isBottomDark) {
        // Only the middle flag is read; the top and bottom flags change nothing.
        int color = getResources().getColor(isMiddleDark ? ColorRes.colorWhite : ColorRes.colorBlack);
        titleView.setTextColor(color);
        leftButton.setTextColor(color);
        rightButton.setTextColor(color);
        for (TextView text : keyTexts) {
            text.setTextColor(color);
        }
    }

    /**
     * Each key takes the part of the panel's blurred background that lies behind it.
     */
    public Bitmap getBitmapBlur() {
        // Each key takes its blur and rebuilds its outline before the panel's bitmap is returned.
        for (MaskButtonView key : keys) {
            key.getBitmapBlur();
            key.updateClipPath();
        }
        // null until setGroupView has been called.
        return groupView == null ? null : groupView.getBitmapBlur();
    }

    public interface OnPasswordInputListener {
        void onInput(String password);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
