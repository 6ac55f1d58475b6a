/*
 * Shows a record button that runs a three-second countdown and then hands recording to
 * RecordActivity. It shows the idle, counting-down and recording states through two circle images,
 * a countdown label and the background. The state lives in the static state field, shared by all
 * instances, and instance points at the last view built. toggleRecording first checks three
 * permissions, then moves the state from NONE to PREPARE; the countdown's end moves it to RECORD,
 * and a further toggle returns it to NONE. At construction the state is rebuilt from whether
 * ScreenRecordService is running. The settings listener is told when recording starts or stops and
 * before a permission request.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.ScreenRecordService;
import com.melnerix.ilockscreen.controller.app.AppInstance;
import com.melnerix.ilockscreen.controller.screenrecord.RecordActivity;
import com.melnerix.ilockscreen.view.icontrol.base.RelativeLayoutBase;
import com.safedk.android.utils.Logger;

import java.util.Iterator;

import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.OnClickSettingListener;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class ScreenRecordView extends RelativeLayoutBase {

    /**
     * Overwritten by every constructor call, so getInstance returns the most recently built view
     * even if that view was not built through getInstance.
     */
    public static ScreenRecordView instance;

    private Context context;
    private ImageView bigCircle, smallCircle;
    private TextView countDownText;
    private Handler mainHandler;
    /**
     * Value for the countdown label; it is reset to 3 before each countdown and lowered on each
     * tick.
     */
    private int countdown = 3;
    private CountDownTimer countDownTimer;
    public static RecordState state;
    /**
     * Not assigned in this class; stopRecording calls stop on it, so it must be set before a
     * toggle from RECORD.
     */
    public static HBRecorder recorder;

    private OnClickSettingListener settingListener;

    public ScreenRecordView(Context context) {
        super(context);
        init(context);
    }

    public ScreenRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Resets the shared state for every new view; updateState then corrects it from the
        // running service.
        state = RecordState.NONE;
        LayoutInflater.from(context).inflate(LayoutResources.layout_action_record, this, true);
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
        bigCircle = findViewById(ViewIds.circle_big);
        smallCircle = findViewById(ViewIds.circle_small);
        countDownText = findViewById(ViewIds.tv_count_down);
        updateState();
    }

    public static ScreenRecordView getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRecordView(context);
        }
        return instance;
    }

    public enum RecordState {
        NONE,
        PREPARE,
        RECORD;
    }

    @Override
    public void toggleRecording() {
        // All three permissions must be granted; if any is missing, no state changes and the
        // permission flow runs instead.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (state == RecordState.NONE) {
                state = RecordState.PREPARE;
                this.startPrepare();
                this.showPrepareState();
            } else if (state == RecordState.PREPARE) {
                state = RecordState.NONE;
                this.setIconStopRecord();
            } else if (state == RecordState.RECORD) {
                state = RecordState.NONE;
                this.stopRecording();
                this.setIconStopRecord();
            }
        } else {
            if (this.settingListener != null) {
                this.settingListener.onClickSetting();
            }

            // The listener is told first, and the request goes out 300 ms later with the
            // application context, not this view's context.
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    SystemSettingsHelper.startRecordPermission(AppInstance.appContext, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            }, 300L);
        }

    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service; the match is on the exact class
            // name of ScreenRecordService.
            Iterator iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) iterator.next();
                if (ScreenRecordService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    private void startPrepare() {
        this.countdown = 3;
        this.countDownText.setText(this.countdown + "");
        // Runs for 3000 ms with a tick each 1000 ms. Each tick writes the counter and then lowers
        // it, so the label shows the value from before the decrement: with the counter at 3, the
        // tick shows 3 and leaves 2.
        this.countDownTimer = new CountDownTimer(3000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                ScreenRecordView.this.countDownText.setText(ScreenRecordView.this.countdown + "");
                ScreenRecordView.this.countdown--;
            }

            // Reached only if the countdown was not cancelled; it switches to recording, opens
            // RecordActivity and then tells the listener.
            public void onFinish() {
                state = RecordState.RECORD;
                ScreenRecordView.this.showRecordingState();
                ScreenRecordView.this.launchRecordActivity();
                if (settingListener != null) {
                    settingListener.onClickSetting();
                }

            }
        }.start();
    }

    /**
     * Restores the idle look, cancels any running countdown and forces state to NONE, whatever it
     * was before.
     */
    public void setIconStopRecord() {
        this.setBackgroundResource(DrawableRes.background_boder_radius_gray);
        this.smallCircle.setVisibility(VISIBLE);
        this.bigCircle.setImageResource(DrawableRes.ic_record_circle_big);
        this.smallCircle.setImageResource(DrawableRes.ic_record_circle_small);
        this.countDownText.setVisibility(GONE);
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        state = RecordState.NONE;
    }

    /**
     * Pads both circle images equally on all sides, not this layout, then asks them to lay out
     * again.
     */
    public void setPadding(int paddingPixels) {
        bigCircle.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
        smallCircle.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
        bigCircle.requestLayout();
        smallCircle.requestLayout();
    }


    /**
     * Hides the small circle and shows the countdown label; the background is left unchanged.
     */
    private void showPrepareState() {
        bigCircle.setImageResource(DrawableRes.ic_record_circle_big);
        smallCircle.setVisibility(GONE);
        countDownText.setVisibility(VISIBLE);
    }

    private void showRecordingState() {
        this.setBackgroundResource(DrawableRes.background_boder_radius_white);
        this.smallCircle.setVisibility(VISIBLE);
        this.bigCircle.setImageResource(DrawableRes.ic_record_circle_big_red);
        this.smallCircle.setImageResource(DrawableRes.ic_record_circle_small_red);
        this.countDownText.setVisibility(GONE);
    }

    private void launchRecordActivity() {
        Intent intent = new Intent(this.context, RecordActivity.class);
        // Passes the extra under the key Screen Recorder with the value 0; the new-task flag lets
        // the application context start the activity.
        intent.putExtra("Screen Recorder", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithLog(this.context.getApplicationContext(), intent);
    }

    private void stopRecording() {
        // Throws if recorder is null; the listener is told only after stop returns.
        recorder.stop();
        if (this.settingListener != null) {
            this.settingListener.onClickSetting();
        }

    }

    /**
     * Chooses RECORD when ScreenRecordService is running, PREPARE when countdown is 1 or 2, and
     * NONE otherwise, then applies the matching look. The NONE branch also cancels any countdown
     * timer.
     */
    private void updateState() {
        if (this.isServiceRunning()) {
            state = RecordState.RECORD;
        } else if (this.countdown > 0 && this.countdown < 3) {
            state = RecordState.PREPARE;
        } else {
            state = RecordState.NONE;
        }

        if (state == RecordState.NONE) {
            this.setBackgroundResource(DrawableRes.background_boder_radius_gray);
            this.smallCircle.setVisibility(VISIBLE);
            this.bigCircle.setImageResource(DrawableRes.ic_record_circle_big);
            this.smallCircle.setImageResource(DrawableRes.ic_record_circle_small);
            this.countDownText.setVisibility(GONE);
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
        } else if (state == RecordState.PREPARE) {
            this.bigCircle.setImageResource(DrawableRes.ic_record_circle_big);
            this.smallCircle.setVisibility(GONE);
            this.countDownText.setVisibility(VISIBLE);
        } else if (state == RecordState.RECORD) {
            this.setBackgroundResource(DrawableRes.background_boder_radius_white);
            this.smallCircle.setVisibility(VISIBLE);
            this.bigCircle.setImageResource(DrawableRes.ic_record_circle_big_red);
            this.smallCircle.setImageResource(DrawableRes.ic_record_circle_small_red);
            this.countDownText.setVisibility(GONE);
        }

    }

    /**
     * Same as the startActivityWithLog in ScreenMirroringView: it logs, returns on a null intent,
     * and otherwise starts the activity from the given context.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Only switches to the pressed look; recording is started through toggleRecording.
     */
    @Override
    public void onPrimaryAction() {
        this.showPressedState();
    }

    @Override
    public void onSecondaryAction() {
        this.showNormalState();
    }

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.settingListener = listener;
    }
}
