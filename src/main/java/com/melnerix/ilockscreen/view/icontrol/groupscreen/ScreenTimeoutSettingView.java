/*
 * Presents seven fixed screen-off timeout choices, from 15 seconds to 30 minutes, and writes the
 * chosen one into the system setting SCREEN_OFF_TIMEOUT. init inflates the layout, attaches one
 * shared click listener to every button, reads the current system value into selectedTimeout and
 * calls highlightSelected. A click maps the pressed button to its millisecond value, stores it in
 * selectedTimeout, writes it to the system setting and runs highlightSelected again.
 * selectedTimeout is the state the listener and highlightSelected share, so it must be set before
 * highlighting.
 */
package com.melnerix.ilockscreen.view.icontrol.groupscreen;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melnerix.ilockscreen.view.icontrol.base.ConstraintLayoutBase;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

/**
 * The buttons and timeout values are public fields, and highlightSelected compares against
 * whatever those fields hold at the moment it is called.
 */
public class ScreenTimeoutSettingView extends ConstraintLayoutBase {

    /**
     * Filled by init from the inflated layout; the click listener tells the buttons apart by
     * reference, so each must be a distinct view.
     */
    public Button button15s, button30s, button1m, button2m, button5m, button10m, button30m;

    /**
     * Current timeout in milliseconds. It stays 0 if the system has no stored value, and 0 matches
     * none of the seven options, so in that case no button is highlighted.
     */
    public int selectedTimeout = 0;

    /**
     * Option values in milliseconds, the unit SCREEN_OFF_TIMEOUT stores; for example, 30 minutes
     * is 30 × 60 × 1000 = 1800000. The click mapping and highlightSelected both compare against
     * these fields, so changing a value here changes both. Field initializers run after super()
     * returns and before each constructor calls init, so these values are already set when init
     * runs.
     */
    public int timeout15s = 15000;
    public int timeout30s = 30000;
    public int timeout1m = 60000;
    public int timeout2m = 120000;
    public int timeout5m = 300000;
    public int timeout10m = 600000;
    public int timeout30m = 1800000;

    /**
     * Kept because the click listener and highlightSelected need a content resolver and resources
     * after init has returned.
     */
    public Context context;

    /**
     * Each of the three constructors passes its arguments to the base class and then calls init,
     * so every inflation path ends with the same buttons and listeners.
     */
    public ScreenTimeoutSettingView(Context context) {
        super(context);
        init(context);
    }

    public ScreenTimeoutSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenTimeoutSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run before any click or highlight, because it fills the button fields that the listener
     * and highlightSelected dereference.
     */
    public final void init(Context context) {
        this.context = context;
        // With attachToRoot set to true, the inflated views become children of this layout, which
        // is why findViewById on this view finds the buttons.
        LayoutInflater.from(context).inflate(LayoutResources.layout_screen_timeout_expand, this, true);

        button15s = findViewById(ViewIds.timeout_15s);
        button30s = findViewById(ViewIds.timeout_30s);
        button1m = findViewById(ViewIds.timeout_1m);
        button2m = findViewById(ViewIds.timeout_2m);
        button5m = findViewById(ViewIds.timeout_5m);
        button10m = findViewById(ViewIds.timeout_10m);
        button30m = findViewById(ViewIds.timeout_30m);

        // One listener serves all seven buttons and picks the timeout by comparing the clicked
        // view against each button field.
        button15s.setOnClickListener(clickListener);
        button30s.setOnClickListener(clickListener);
        button1m.setOnClickListener(clickListener);
        button2m.setOnClickListener(clickListener);
        button5m.setOnClickListener(clickListener);
        button10m.setOnClickListener(clickListener);
        button30m.setOnClickListener(clickListener);

        // Seeds the selection from the device's current timeout. If the setting does not exist,
        // getInt throws, the stack trace is printed and selectedTimeout keeps 0.
        try {
            selectedTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // If the stored timeout is not one of the seven values (say 45000), highlightSelected
        // matches no branch and the buttons keep the look the layout gave them.
        highlightSelected();
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it is non-null
     * when init attaches it. For example, tapping the 2m button sets selectedTimeout to 120000,
     * writes 120000 to the system setting and highlights that button.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only the seven buttons carry this listener, so one branch always matches and
            // selectedTimeout always receives a new value.
            if (view == button15s) {
                selectedTimeout = timeout15s;
            } else if (view == button30s) {
                selectedTimeout = timeout30s;
            } else if (view == button1m) {
                selectedTimeout = timeout1m;
            } else if (view == button2m) {
                selectedTimeout = timeout2m;
            } else if (view == button5m) {
                selectedTimeout = timeout5m;
            } else if (view == button10m) {
                selectedTimeout = timeout10m;
            } else if (view == button30m) {
                selectedTimeout = timeout30m;
            }

            // Writing a Settings.System value such as SCREEN_OFF_TIMEOUT needs the write-settings
            // permission granted to the app; without it putInt throws a SecurityException, and the
            // highlight below is not reached.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    selectedTimeout);
            // Highlighting comes after the write, so the highlighted button matches the value just
            // written.
            highlightSelected();

            // Read back the stored value; the result is not used
            try {
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Repaints all seven buttons from selectedTimeout. The matching button gets the select colour
     * as text and the white rounded background, and each of the other six gets white text and the
     * gray rounded background. Every branch sets all fourteen properties, so one call fully
     * replaces the previous highlight, whatever it was. A value that matches no option leaves
     * every button as it was.
     */
    public final void highlightSelected() {

        if (selectedTimeout == timeout15s) {
            button15s.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(Color.WHITE);
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout30s) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(Color.WHITE);
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout1m) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(Color.WHITE);
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout2m) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(Color.WHITE);
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout5m) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(Color.WHITE);
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout10m) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button30m.setTextColor(Color.WHITE);
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        } else if (selectedTimeout == timeout30m) {
            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
            button30m.setTextColor(ContextCompat.getColor(context, ColorRes.colorTimeoutSelect));
            button30m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_white_50));
            button15s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button30s.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button1m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button2m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button5m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
            button10m.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        }
    }
}
