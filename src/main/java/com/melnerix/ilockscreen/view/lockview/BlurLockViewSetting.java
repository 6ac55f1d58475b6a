/*
 * Keypad taps add digits to one shared input buffer, and the dots are redrawn after each change by
 * the same fillDots helper that BlurLockView uses. When the buffer reaches passwordLength, the
 * listener gets the whole entry once. More taps are then ignored until clearPassword or
 * setPasswordLength empties the buffer.
 */
package com.melnerix.ilockscreen.view.lockview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LayoutResources;
import unnamed.PasswordType;
import unnamed.ViewIds;

/**
 * The passcode pad of the lock settings screen: a title, one dot per digit of the passcode, a digit
 * keypad and two text buttons (the right one drops what was typed). Once as many digits as the
 * passcode length are typed, the entry goes to the OnPasswordInputListener.
 */
public class BlurLockViewSetting extends LinearLayout {
    public Context context;
    public PasswordType type = PasswordType.NUMBER;
    public TextView titleView, leftButton, rightButton;
    public LinearLayout dotsLayout;
    public TextView[] keys = new TextView[10];
    /**
     * Holds the digits typed so far; onDigit never lets it grow past passwordLength.
     */
    public StringBuilder input = new StringBuilder();
    public int passwordLength = 6;
    public OnPasswordInputListener passwordListener;

    public BlurLockViewSetting(Context context) {
        super(context);
        init(context);
    }

    public BlurLockViewSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlurLockViewSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutResources.number_blur_lock_view_setting, this, true);
        titleView = findViewById(ViewIds.title);
        dotsLayout = findViewById(ViewIds.indicator);
        leftButton = findViewById(ViewIds.left_button);
        rightButton = findViewById(ViewIds.right_button);
        // Listing the ids one by one ties array index i to the key for digit i, whatever the id
        // values are.
        int[] keyIds = {ViewIds.button_0, ViewIds.button_1, ViewIds.button_2, ViewIds.button_3, ViewIds.button_4,
                ViewIds.button_5, ViewIds.button_6, ViewIds.button_7, ViewIds.button_8, ViewIds.button_9};
        for (int i = 0; i < 10; i++) {
            keys[i] = findViewById(keyIds[i]);
            // Each key's listener keeps its own digit string, so every tap goes through onDigit
            // with a fixed value.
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
                clearPassword();
            }
        });
        // Draws the dots for the default length of 6 before anything is typed.
        updateDots();
    }

    public final void onDigit(String digit) {
        // A full entry blocks further digits. With a length of 4, the fourth tap sends "1234" and
        // a fifth tap returns here, so the listener fires once per entry.
        if (input.length() >= passwordLength) {
            return;
        }
        input.append(digit);
        updateDots();
        // With no listener set, a full entry just stays full until it is cleared.
        if (input.length() == passwordLength && passwordListener != null) {
            passwordListener.onPasswordInput(input.toString());
        }
    }

    /**
     * One dot per digit of the passcode, filled for each digit typed.
     */
    public final void updateDots() {
        // fillDots rebuilds the dot views only when their count differs from passwordLength, then
        // fills the first input.length() of them.
        BlurLockView.fillDots(dotsLayout, passwordLength, input.length());
    }

    public void clearPassword() {
        // Emptying the buffer lets onDigit accept taps again and unfills every dot.
        input.setLength(0);
        updateDots();
    }

    /**
     * With clearInput, what was typed so far is dropped.
     */
    public void setType(PasswordType type, boolean clearInput) {
        this.type = type;
        if (clearInput) {
            clearPassword();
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
        for (TextView key : keys) {
            key.setTypeface(typeface);
        }
    }

    public void setPasswordLength(int length) {
        this.passwordLength = length;
        // Clearing also redraws the dots, which rebuilds them for the new count, and it drops an
        // old entry that may be longer than the new length.
        clearPassword();
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.passwordListener = listener;
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }
}
