/*
 * Shows an expanded panel of six vertical seek bars, one per volume kind, each paired with an
 * icon, and keeps them in step with the volumes stored in AppSettings. Each kind's volume bounds
 * are read once in init. When the user drags a bar, its listener maps the position to a volume
 * with fromProgress, stores it, and calls that kind's update method, which reads the volume back,
 * maps it with toProgress onto the 0..255 bar scale, moves the bar and picks one of four icons. A
 * full refresh from outside uses loadVolume first, then updateSeekBars and updateIcons, which only
 * read the progress fields.
 */
package com.melnerix.ilockscreen.view.icontrol.groupseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar.VerticalSeekBar;

import unnamed.AppSettings;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class VolumeExpandView extends ConstraintLayout {

    public Context context;
    public VerticalSeekBar systemSeekBar, audioSeekBar, ringtoneSeekBar, callSeekBar, alarmSeekBar, notifySeekBar;
    public ImageView systemIcon, audioIcon, ringtoneIcon, callIcon, alarmIcon, notifyIcon;
    /**
     * Only init assigns the twelve bounds. The six progress fields hold bar positions on the
     * 0..255 scale, except that each listener briefly stores a volume in one of them before the
     * matching update method overwrites it with a position.
     */
    public int systemMax, audioMax, ringtoneMax, callMax, alarmMax, notifyMax, systemMin, audioMin, ringtoneMin, callMin, alarmMin, notifyMin,
            systemProgress, audioProgress, ringtoneProgress, callProgress, alarmProgress, notifyProgress;


    public VolumeExpandView(Context context) {
        super(context);
        init(context);
    }

    public VolumeExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The constructors call this. It wires the views and listeners but does not position any bar
     * or set any icon, so bars and icons show layout defaults until an update method or the
     * loadVolume path runs.
     */
    public final void init(Context context) {
        this.context = context;

        // Attaching to this view makes the layout's children its own, which the findViewById calls
        // below rely on, so inflation must come first.
        LayoutInflater.from(context).inflate(LayoutResources.layout_volume_expanded, this, true);

        // The bounds are fetched only here, so a later change to them in AppSettings does not
        // reach an existing instance.
        audioMax = AppSettings.getInstance(this.context).getMaxAudioVolume();
        audioMin = AppSettings.getInstance(this.context).getMinAudioVolume();
        ringtoneMax = AppSettings.getInstance(this.context).getMaxRingtoneVolume();
        ringtoneMin = AppSettings.getInstance(this.context).getMinRingtoneVolume();
        systemMax = AppSettings.getInstance(this.context).getMaxSystemVolume();
        systemMin = AppSettings.getInstance(this.context).getMinSystemVolume();
        callMax = AppSettings.getInstance(this.context).getMaxCallVolume();
        callMin = AppSettings.getInstance(this.context).getMinCallVolume();
        alarmMax = AppSettings.getInstance(this.context).getMaxAlarmVolume();
        alarmMin = AppSettings.getInstance(this.context).getMinAlarmVolume();
        notifyMax = AppSettings.getInstance(this.context).getMaxNotificationVolume();
        notifyMin = AppSettings.getInstance(this.context).getMinNotificationVolume();


        // Each id must exist in the inflated layout; a missing one leaves the field null and the
        // setOnSeekBarChangeListener call below then throws.
        systemSeekBar = findViewById(ViewIds.seekbarSystem);
        audioSeekBar = findViewById(ViewIds.seekbarAudio);
        ringtoneSeekBar = findViewById(ViewIds.seekbarRingtone);
        callSeekBar = findViewById(ViewIds.seekbarCall);
        alarmSeekBar = findViewById(ViewIds.seekbarAlarm);
        notifySeekBar = findViewById(ViewIds.seekbarNotify);

        systemIcon = findViewById(ViewIds.iconVolumeSystem);
        audioIcon = findViewById(ViewIds.iconAudio);
        ringtoneIcon = findViewById(ViewIds.iconRingtone);
        callIcon = findViewById(ViewIds.iconCall);
        alarmIcon = findViewById(ViewIds.iconAlarm);
        notifyIcon = findViewById(ViewIds.iconNotify);

        // The fromUser check limits the write-back to changes the seek bar reports as user input.
        systemSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // With bounds 0..15, a drag to 119 gives 119 * 15 / 255 = 7, and a drag to 100
                    // gives 1500 / 255 = 5 after truncation.
                    systemProgress = fromProgress(progress, systemMax, systemMin);
                    AppSettings.getInstance(context).setSystemVolume(systemProgress);
                    // This reads the stored volume back, so if 5 reads back unchanged, a drag to
                    // 100 leaves the bar at 5 * 255 / 15 = 75.
                    updateSystemVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });

        // Audio bar, wired like the system bar to the audio volume and updateAudioVolume.
        audioSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    audioProgress = fromProgress(progress, audioMax, audioMin);
                    AppSettings.getInstance(context).setAudioVolume(audioProgress);
                    updateAudioVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });

        // Ringtone bar, same wiring with its own bounds and setter.
        ringtoneSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    ringtoneProgress = fromProgress(progress, ringtoneMax, ringtoneMin);
                    AppSettings.getInstance(context).setRingtoneVolume(ringtoneProgress);
                    updateRingtoneVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });

        // Call bar, same wiring with its own bounds and setter.
        callSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    callProgress = fromProgress(progress, callMax, callMin);
                    AppSettings.getInstance(context).setCallVolume(callProgress);
                    updateCallVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });

        // Alarm bar, same wiring with its own bounds and setter.
        alarmSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    alarmProgress = fromProgress(progress, alarmMax, alarmMin);
                    AppSettings.getInstance(context).setAlarmVolume(alarmProgress);
                    updateAlarmVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });

        // Notification bar, same wiring with its own bounds and setter.
        notifySeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    notifyProgress = fromProgress(progress, notifyMax, notifyMin);
                    AppSettings.getInstance(context).setNotificationVolume(notifyProgress);
                    updateNotifyVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onLongPress(VerticalSeekBar seekBar) {

            }
        });
    }

    /**
     * Refreshes one row from the stored value rather than from the field, so it also serves to
     * resync after the volume changes elsewhere; each listener calls it after storing.
     */
    public void updateSystemVolume() {
        systemProgress = toProgress(AppSettings.getInstance(context).getSystemVolume(), systemMax, systemMin);
        systemSeekBar.setProgress(systemProgress);
        // Dividing by 255f matches the seek bar scale used by toProgress, so level runs from 0 to
        // 1. A level of exactly 0.6 (progress 153) takes the full icon; no whole progress gives
        // exactly 0.3.
        float level = systemProgress / 255f;
        // The branches give four icon states: exactly 0 shows the mute icon, below 0.3 the lowest
        // icon, between 0.3 and 0.6 the middle icon, and 0.6 and above the full icon.
        if (level < 0.3f && level > 0f)
            systemIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            systemIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            systemIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            systemIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Same steps as updateSystemVolume for the audio row. On the whole-number scale the icon bands
     * are 0 for mute, 1..76 for the lowest icon (76/255 is about 0.298), 77..152 for the middle
     * one and 153..255 for the full one.
     */
    public void updateAudioVolume() {
        audioProgress = toProgress(AppSettings.getInstance(context).getAudioVolume(), audioMax, audioMin);
        audioSeekBar.setProgress(audioProgress);
        float level = audioProgress / 255f;
        if (level < 0.3f && level > 0f)
            audioIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            audioIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            audioIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            audioIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Same steps for the ringtone row.
     */
    public void updateRingtoneVolume() {
        ringtoneProgress = toProgress(AppSettings.getInstance(context).getRingtoneVolume(), ringtoneMax, ringtoneMin);
        ringtoneSeekBar.setProgress(ringtoneProgress);
        float level = ringtoneProgress / 255f;
        if (level < 0.3f && level > 0f)
            ringtoneIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            ringtoneIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            ringtoneIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            ringtoneIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Same steps for the call row.
     */
    public void updateCallVolume() {
        callProgress = toProgress(AppSettings.getInstance(context).getCallVolume(), callMax, callMin);
        callSeekBar.setProgress(callProgress);
        float level = callProgress / 255f;
        if (level < 0.3f && level > 0f)
            callIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            callIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            callIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            callIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Same steps for the alarm row.
     */
    public void updateAlarmVolume() {
        alarmProgress = toProgress(AppSettings.getInstance(context).getAlarmVolume(), alarmMax, alarmMin);
        alarmSeekBar.setProgress(alarmProgress);
        float level = alarmProgress / 255f;
        if (level < 0.3f && level > 0f)
            alarmIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            alarmIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            alarmIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            alarmIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Same steps for the notification row.
     */
    public void updateNotifyVolume() {
        notifyProgress = toProgress(AppSettings.getInstance(context).getNotificationVolume(), notifyMax, notifyMin);
        notifySeekBar.setProgress(notifyProgress);
        float level = notifyProgress / 255f;
        if (level < 0.3f && level > 0f)
            notifyIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            notifyIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            notifyIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            notifyIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    /**
     * Reads the six stored volumes into their 0..255 positions, for updateSeekBars and updateIcons.
     */
    public void loadVolume() {
        // One settings lookup serves all six reads. Only the fields change, so the bars and icons
        // stay as they were until updateSeekBars and updateIcons run.
        AppSettings settings = AppSettings.getInstance(context);
        systemProgress = toProgress(settings.getSystemVolume(), systemMax, systemMin);
        audioProgress = toProgress(settings.getAudioVolume(), audioMax, audioMin);
        ringtoneProgress = toProgress(settings.getRingtoneVolume(), ringtoneMax, ringtoneMin);
        callProgress = toProgress(settings.getCallVolume(), callMax, callMin);
        alarmProgress = toProgress(settings.getAlarmVolume(), alarmMax, alarmMin);
        notifyProgress = toProgress(settings.getNotificationVolume(), notifyMax, notifyMin);
    }

    /**
     * Pushes the fields to the bars without touching settings; a field never loaded is still 0, so
     * its bar goes to the bottom.
     */
    public void updateSeekBars() {
        systemSeekBar.setProgress(systemProgress);
        audioSeekBar.setProgress(audioProgress);
        ringtoneSeekBar.setProgress(ringtoneProgress);
        callSeekBar.setProgress(callProgress);
        alarmSeekBar.setProgress(alarmProgress);
        notifySeekBar.setProgress(notifyProgress);
    }

    /**
     * Uses the fields, not settings, so icons follow whatever loadVolume or the last update left;
     * before either runs, every field is 0 and every icon shows mute.
     */
    public void updateIcons() {
        setVolumeIcon(systemIcon, systemProgress);
        setVolumeIcon(audioIcon, audioProgress);
        setVolumeIcon(ringtoneIcon, ringtoneProgress);
        setVolumeIcon(callIcon, callProgress);
        setVolumeIcon(alarmIcon, alarmProgress);
        setVolumeIcon(notifyIcon, notifyProgress);
    }

    // The same four icon states as the update methods.
    private void setVolumeIcon(ImageView icon, int progress) {
        // Out-of-range positions still pick an icon: a negative progress reaches the mute branch
        // and anything above 255 the full one.
        float level = progress / 255f;
        if (level < 0.3f && level > 0f)
            icon.setImageResource(DrawableRes.ic_volume_black1);
        else if (level > 0.3f && level < 0.6f)
            icon.setImageResource(DrawableRes.ic_volume_black2);
        else if (level >= 0.6f)
            icon.setImageResource(DrawableRes.ic_volume_black);
        else if (level <= 0f)
            icon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    // Maps a volume between dataMin and dataMax onto the seek bar range 0..255
    public final int toProgress(int dataIn, int dataMax, int dataMin) {
        // Multiplying before dividing keeps precision in integer math: volume 7 with bounds 0..15
        // gives 1785 / 15 = 119. A volume below dataMin gives a negative result, and equal bounds
        // make the division throw ArithmeticException.
        int dataOut = (dataIn - dataMin) * 255 / (dataMax - dataMin);
        return dataOut;
    }

    // Maps a seek bar position 0..255 back onto a volume between dataMin and dataMax
    public final int fromProgress(int dataIn, int dataMax, int dataMin) {
        // The inverse of toProgress, truncating toward zero: 119 with bounds 0..15 gives 1785 /
        // 255 = 7. Dividing by 255 first would give 0 for every position below 255.
        int dataOut = dataIn * (dataMax - dataMin) / 255 + dataMin;
        return dataOut;
    }

}
