/*
 * Turns each entry of the controls array into a new tile view for each bind. Each of the eight
 * ControlSettings ids maps to its own view class, and any other string is taken as a package name
 * and becomes an app-icon tile. The tile is placed in the holder's FrameLayout and recorded in
 * tiles, so pause() can reach every tile currently on screen. Each tile gets closeListener, so the
 * panel can close when a tile acts.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.view.icontrol.groupapp.CalculatorView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ClockView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.CustomControlImageView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.DarkModeView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.FlashLightView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.MemoView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.PowerSavingView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenMirroringView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * The control center's custom grid: one tile per entry of ControlSettings, a built-in control or
 * an app to open. Every tile reports to the panel's close listener when it acts.
 */
public class ControlAppAdapter extends RecyclerView.Adapter<ControlAppAdapter.Holder> {
    public final Context context;
    public final OnClickSettingListener closeListener;
    public final String[] controls;
    /**
     * Holds one tile per bound holder: each bind removes the holder's old tile before adding the
     * new one, so rebinding the same holder does not grow the list.
     */
    public final List<View> tiles = new ArrayList<>();

    public ControlAppAdapter(Context context, OnClickSettingListener closeListener, String[] controls) {
        this.context = context;
        this.closeListener = closeListener;
        this.controls = controls;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(LayoutResources.item_app_control, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // On a holder's first bind its tile is null, and the remove finds nothing.
        tiles.remove(holder.tile);
        // Clears the container so only the tile built below is shown.
        holder.container.removeAllViews();
        // A new view is built on every bind, so any state inside a tile starts fresh when its row
        // is bound again.
        holder.tile = createTile(controls[position]);
        // The tile fills the whole grid cell.
        holder.container.addView(holder.tile, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tiles.add(holder.tile);
    }

    @Override
    public int getItemCount() {
        return controls.length;
    }

    public final View createTile(String id) {
        // A switch on a String matches with equals, so ids must match the constants exactly, case
        // included. For example, "Dark Mode" becomes a DarkModeView, while "dark mode" falls
        // through to an app tile for a package of that name.
        switch (id) {
            case ControlSettings.FLASHLIGHT:
                FlashLightView flash = new FlashLightView(context);
                flash.setOnClickSettingListener(closeListener);
                return flash;
            case ControlSettings.CLOCK:
                ClockView clock = new ClockView(context);
                clock.setOnClickSettingListener(closeListener);
                return clock;
            case ControlSettings.CALCULATOR:
                CalculatorView calculator = new CalculatorView(context);
                calculator.setOnClickSettingListener(closeListener);
                return calculator;
            case ControlSettings.MEMO:
                MemoView memo = new MemoView(context);
                memo.setOnClickSettingListener(closeListener);
                return memo;
            case ControlSettings.DARK_MODE:
                DarkModeView darkMode = new DarkModeView(context);
                darkMode.setOnClickSettingListener(closeListener);
                return darkMode;
            case ControlSettings.POWER_SAVING:
                PowerSavingView powerSaving = new PowerSavingView(context);
                powerSaving.setOnClickSettingListener(closeListener);
                return powerSaving;
            case ControlSettings.SCREEN_MIRRORING:
                ScreenMirroringView mirroring = new ScreenMirroringView(context);
                mirroring.setOnClickSettingListener(closeListener);
                return mirroring;
            case ControlSettings.SCREEN_RECORD:
                ScreenRecordView record = new ScreenRecordView(context);
                record.setOnClickSettingListener(closeListener);
                return record;
            default:
                return createAppTile(id);
        }
    }

    /**
     * An app tile shows the app's icon and opens it; the panel closes first.
     */
    public final View createAppTile(final String packageName) {
        CustomControlImageView tile = new CustomControlImageView(context);
        tile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            // For a package that is not installed this throws NameNotFoundException, and the tile
            // shows the generic ic_app icon instead, but a tap still tries to launch that package.
            tile.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            tile.setImageResource(DrawableRes.ic_app);
        }
        tile.setOnCustomControlImageViewListener(new CustomControlImageView.Listener() {
            @Override
            public void onClick() {
                // closeListener may be null; the app is launched either way.
                if (closeListener != null) {
                    closeListener.onClickSetting();
                }
                SystemSettingsHelper.launchApp(context, packageName);
            }
        });
        return tile;
    }

    /**
     * The grid is going away: every tile drops its pressed look.
     */
    public void pause() {
        for (View tile : tiles) {
            // The running animation is cancelled first so it cannot set the scale again after the
            // reset.
            tile.animate().cancel();
            tile.setScaleX(1f);
            tile.setScaleY(1f);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final FrameLayout container;
        /**
         * The tile view currently bound to this holder, or null before the first bind.
         */
        public View tile;

        public Holder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.frame_layout);
        }
    }
}
