/*
 * Settings screen for an edge's position, width, edge colour and notice colour. Each change is
 * sent at once as a broadcast with action "broadcast_change_setting_edge" and a "change_type" code
 * (0 position, 1 size, 2 edge colour, 3 notice colour), and most changes are also written to
 * AppDataHelper so that initViews can restore them the next time the screen opens. onCreate must
 * create preferences before initViews, because initViews reads the saved values. The static
 * isActive flag is true from onResume until onStop.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import unnamed.AppDataHelper;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class SettingEdgeActivity extends AppCompatActivity {
    /**
     * Static, so other code can check whether this screen is in the foreground without holding an
     * instance; it is set in onResume and cleared in onStop.
     */
    public static boolean isActive = false;

    public AppDataHelper preferences;
    public ImageView backButton;//back activity
    public LinearLayout topLayout;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public LinearLayout bottomLayout;
    public RadioButton topRadio;
    public RadioButton leftRadio;
    public RadioButton rightRadio;
    public RadioButton bottomRadio;
    public SeekBar sizeSeekBar;
    public ColorSeekBar edgeColorSeekBar;
    public ColorSeekBar noticeColorSeekBar;

    /**
     * Width read from preferences in initViews; if nothing is saved, it defaults to half the
     * screen width in pixels.
     */
    public int edgeWidth;

    /**
     * Maps each edge row to its position code, with right sending 3 and bottom sending 2, matching
     * the codes in updateRadioButtons.
     */
    public View.OnClickListener edgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                onBackPressed();
            } else if (view == topLayout) {
                changeEdgePosition(0);
            } else if (view == leftLayout) {
                changeEdgePosition(1);
            } else if (view == rightLayout) {
                changeEdgePosition(3);
            } else if (view == bottomLayout) {
                changeEdgePosition(2);
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires on every progress step, whether or not it comes from the user, and each step
            // both broadcasts and saves the width.
            broadcastEdgeWidth(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    public ColorSeekBar.OnColorChangeListener edgeColorListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // Broadcasts the final colour, stores it with its alpha, and also stores both bar
            // positions so that initViews can put the sliders back where they were.
            broadcastEdgeColor(color);
            preferences.putInt("color_with_alpha_edge_control_selected", color);
            preferences.putInt("color_edge_control_selected", colorBarPosition);
            preferences.putInt("alpha_edge_control_selected", alphaBarPosition);
        }
    };
    public ColorSeekBar.OnColorChangeListener noticeColorListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            // Uses the same scheme as the edge colour but with "notice" preference keys, and the
            // broadcast sends change_type 3.
            broadcastNoticeColor(color);
            preferences.putInt("color_with_alpha_edge_notice_selected", color);
            preferences.putInt("color_edge_notice_selected", colorBarPosition);
            preferences.putInt("alpha_edge_notice_selected", alphaBarPosition);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_setting_edge);

        // Created before initViews, which reads every saved value from it.
        preferences = new AppDataHelper(this);
        // Defaults to 0 (top) when no position has been saved.
        int edgePosition = preferences.getInt("edge_position", 0);

        initViews();
        updateRadioButtons(edgePosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        isActive = false;
    }

    public final void initViews() {
        backButton = findViewById(ViewIds.bt_back);
        topLayout = findViewById(ViewIds.llTop);
        leftLayout = findViewById(ViewIds.llLeft);
        rightLayout = findViewById(ViewIds.llRight);
        bottomLayout = findViewById(ViewIds.llBot);
        topRadio = findViewById(ViewIds.radio_top);
        leftRadio = findViewById(ViewIds.radio_left);
        rightRadio = findViewById(ViewIds.radio_right);
        bottomRadio = findViewById(ViewIds.radio_bot);
        sizeSeekBar = findViewById(ViewIds.seekbar_size);

        // The width range is 0 to half the screen width in pixels; for example, a 1080‑pixel‑wide
        // screen gives 0–540.
        sizeSeekBar.setMax(getResources().getDisplayMetrics().widthPixels / 2);

        // The default equals the maximum, so on a first run the slider starts at its far end;
        // SeekBar clamps a saved value that is larger than the current maximum.
        edgeWidth = preferences.getInt("edge_width", getResources().getDisplayMetrics().widthPixels / 2);
        // Progress is set before the listener is attached, so restoring the saved width triggers
        // no broadcast or save.
        sizeSeekBar.setProgress(edgeWidth);
        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

        edgeColorSeekBar = findViewById(ViewIds.seekbar_color_control);
        // Defaults of 250 for the colour bar and 0 for the alpha bar are used when nothing has
        // been saved.
        int colorBarPosition = preferences.getInt("color_edge_control_selected", 250);
        edgeColorSeekBar.setColorBarPosition(colorBarPosition);
        int alphaBarPosition = preferences.getInt("alpha_edge_control_selected", 0);
        edgeColorSeekBar.setAlphaBarPosition(alphaBarPosition);
        // The listener is attached only after the saved positions have been applied.
        edgeColorSeekBar.setOnColorChangeListener(edgeColorListener);

        noticeColorSeekBar = findViewById(ViewIds.seekbar_color_notice);
        colorBarPosition = preferences.getInt("color_edge_notice_selected", 250);
        noticeColorSeekBar.setColorBarPosition(colorBarPosition);
        alphaBarPosition = preferences.getInt("alpha_edge_notice_selected", 0);
        noticeColorSeekBar.setAlphaBarPosition(alphaBarPosition);
        noticeColorSeekBar.setOnColorChangeListener(noticeColorListener);

        backButton.setOnClickListener(edgeClickListener);
        topLayout.setOnClickListener(edgeClickListener);
        leftLayout.setOnClickListener(edgeClickListener);
        rightLayout.setOnClickListener(edgeClickListener);
        bottomLayout.setOnClickListener(edgeClickListener);
    }

    public final void broadcastEdgeColor(int selectedColor) {
        Intent intent = new Intent("broadcast_change_setting_edge");
        // Notice colour reuses the "edge_color" extra, so receivers must tell the two colours
        // apart by change_type alone.
        intent.putExtra("change_type", 2);
        intent.putExtra("edge_color", selectedColor);
        sendBroadcast(intent);
    }

    public final void broadcastNoticeColor(int selectedColor) {
        Intent intent = new Intent("broadcast_change_setting_edge");
        intent.putExtra("change_type", 3);
        intent.putExtra("edge_color", selectedColor);
        sendBroadcast(intent);
    }

    public final void changeEdgePosition(int position) {
        // Broadcasts position code 0–3, saves it, then syncs the radio buttons.
        Intent intent = new Intent("broadcast_change_setting_edge");
        intent.putExtra("change_type", 0);
        intent.putExtra("edge_position", position);
        sendBroadcast(intent);
        preferences.putInt("edge_position", position);

        updateRadioButtons(position);
    }

    public final void broadcastEdgeWidth(int size) {
        Intent intent = new Intent("broadcast_change_setting_edge");
        // The extra is named "edge_size", while the preference key is "edge_width".
        intent.putExtra("change_type", 1);
        intent.putExtra("edge_size", size);
        sendBroadcast(intent);
        preferences.putInt("edge_width", size);
    }

    // Positions: 0 top, 1 left, 2 bottom, 3 right
    public final void updateRadioButtons(int position) {
        // Exactly one radio is checked for codes 0–3; any other value leaves all four unchanged.
        if (position == 0) {
            topRadio.setChecked(true);
            leftRadio.setChecked(false);
            rightRadio.setChecked(false);
            bottomRadio.setChecked(false);
        } else if (position == 1) {
            topRadio.setChecked(false);
            leftRadio.setChecked(true);
            rightRadio.setChecked(false);
            bottomRadio.setChecked(false);
        } else if (position == 2) {
            topRadio.setChecked(false);
            leftRadio.setChecked(false);
            rightRadio.setChecked(false);
            bottomRadio.setChecked(true);
        } else if (position == 3) {
            topRadio.setChecked(false);
            leftRadio.setChecked(false);
            rightRadio.setChecked(true);
            bottomRadio.setChecked(false);
        }
    }

}
