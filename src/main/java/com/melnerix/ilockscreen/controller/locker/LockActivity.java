/*
 * Screen for the app-lock setting. A switch turns the lock on or off in preferences, and a numeric
 * pad sets or changes the lock passcode. loadSettings reads the saved flag, passcode and length,
 * shows or hides the pad and the length button, and installs the input listener. With no saved
 * passcode, the listener asks for a new one twice and saves it when both entries match. With a
 * saved passcode, the current one must be entered first, then the new one twice. A dialog with a
 * list lets the user choose the pad's passcode length.
 */
package com.melnerix.ilockscreen.controller.locker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.view.lockview.BlurLockViewSetting;

import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PasscodeLengthAdapter;
import unnamed.PasswordType;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.TypefaceHelper;
import unnamed.ViewIds;

public class LockActivity extends Activity implements View.OnClickListener{

    public BlurLockViewSetting lockView;
    public ImageView backButton, enableSwitch;
    public Button passcodeButton;
    public Context context;
    public boolean lockEnabled;
    /**
     * password is the saved passcode and is empty when none is set; tempPassword holds the first
     * entry of a new passcode until it is confirmed.
     */
    public String password, tempPassword;
    /**
     * Stage of the change flow when a passcode exists: 0 checks the current passcode, 1 takes the
     * new one, 2 confirms it.
     */
    public int inputStep;
    public Dialog lengthDialog;
    public PasscodeLengthAdapter lengthAdapter;
    public PasscodeLengthAdapter.OnLengthSelectedListener lengthListener = new PasscodeLengthAdapter.OnLengthSelectedListener() {
        @Override
        public void onLengthSelected(int position, int type) {
            // The first selectable length is three digits
            lockView.setPasswordLength(position + 3);
            // For example, position 0 gives three digits and position 3 gives six.
            lengthDialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_lock);
        context = this;
        // Views are looked up first, because binding listeners and loading settings both use these
        // fields.
        initViews();
        bindClickListeners();
        loadSettings();
    }

    public void initViews() {
        lockView = findViewById(ViewIds.blur_lock_view);
        backButton = findViewById(ViewIds.im_back);
        enableSwitch = findViewById(ViewIds.image_enable_lock);
        passcodeButton = findViewById(ViewIds.pw_number);
        initLengthDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.im_back) {
            finish();
        } else if (id == ViewIds.image_enable_lock) {
            // Flips the flag, saves it and reloads, so visibility, title and input stage all
            // follow the new state.
            lockEnabled = !lockEnabled;
            PreferencesHelper.getInstance(context).putBoolean("key_lock_app", lockEnabled);
            loadSettings();
        } else if (id == ViewIds.pw_number) {
            lengthDialog.show();
        }
    }

    public void bindClickListeners() {
        backButton.setOnClickListener(this);
        enableSwitch.setOnClickListener(this);
        passcodeButton.setOnClickListener(this);
    }

    public void loadSettings() {
        // Every reload restarts the change flow at the checking stage.
        inputStep = 0;
        lockEnabled = PreferencesHelper.getInstance(context)
                .getBoolean("key_lock_app", false);
        password = PreferencesHelper.getInstance(context)
                .getString("PASSWORD_LOCK_APP", "");
        if (!lockEnabled) {
            enableSwitch.setImageResource(DrawableRes.switch_off);
            lockView.setVisibility(View.GONE);
            passcodeButton.setVisibility(View.GONE);
        } else {
            enableSwitch.setImageResource(DrawableRes.switch_on);
            lockView.setVisibility(View.VISIBLE);
            passcodeButton.setVisibility(View.VISIBLE);
        }

        // Password
        if (password.equals("")) {
            lockView.setTitle(getString(StringResourceIds.new_pass));
        } else {
            lockView.setTitle(getString(StringResourceIds.enter_password));
        }

        // Param
        lockView.setType(PasswordType.NUMBER, true);
        lockView.setLeftButton("");
        lockView.setRightButton(context.getString(StringResourceIds.cancel));
        lockView.setTypeface(TypefaceHelper.getTypeface(context, "SFProText-Regular.ttf"));

        int length = PreferencesHelper.getInstance(context)
                .getInt("PASSWORD_LOCK_LENGTH", 6);
        lockView.setPasswordLength(length);
        lockView.setOnPasswordInputListener(new BlurLockViewSetting.OnPasswordInputListener() {
            @Override
            public void onPasswordInput(String input) {
                // First-time setup: the first entry is kept in tempPassword and the second entry
                // must match it.
                if (password.equals("")) {
                    if (tempPassword == null) {
                        tempPassword = input;
                        lockView.clearPassword();
                        lockView.setTitle(context.getResources().getString(StringResourceIds.enter_confirm_password));
                    } else {
                        // On a match the passcode is saved and the screen closes. On a mismatch
                        // tempPassword is kept, so each retry is compared with the first entry.
                        if (tempPassword.equals(input)) {
                            PreferencesHelper.getInstance(context)
                                    .putString("PASSWORD_LOCK_APP", input);
                            lockView.setTitle(getString(StringResourceIds.enter_password));
                            password = input;
                            showToast(StringResourceIds.successfully);
                            lockView.clearPassword();
                            tempPassword = null;
                            finish();
                        } else {
                            lockView.clearPassword();
                            showToast(StringResourceIds.confirm_password);
                        }
                    }
                } else {
                    // Stages 1 and 2 accept any input; only stage 0 requires the saved passcode.
                    // For example, with 1234 saved, entering 1234 moves to stage 1, entering 5678
                    // stores it in tempPassword and moves to stage 2, and entering 5678 again
                    // saves it and closes the screen.
                    if (password.equals(input) || (inputStep == 1) || (inputStep == 2)) {
                        if (inputStep == 0) {
                            lockView.setTitle(getString(StringResourceIds.new_pass));
                            lockView.clearPassword();
                            inputStep = 1;
                        } else if (inputStep == 1) {
                            lockView.setTitle(getString(StringResourceIds.enter_confirm_password));
                            tempPassword = input;
                            lockView.clearPassword();
                            inputStep = 2;
                        } else if (inputStep == 2) {
                            // A wrong confirmation stays at stage 2 with the same tempPassword.
                            if (tempPassword.equals(input)) {
                                PreferencesHelper.getInstance(context)
                                        .putString("PASSWORD_LOCK_APP", input);
                                password = input;
                                lockView.setTitle(getString(StringResourceIds.enter_password));
                                showToast(StringResourceIds.successfully);
                                inputStep = 0;
                                lockView.clearPassword();
                                tempPassword = null;
                                finish();
                            } else {
                                lockView.clearPassword();
                                showToast(StringResourceIds.confirm_password);
                            }
                        }
                    } else {
                        // A wrong current passcode leaves the stage at 0.
                        showToast(StringResourceIds.pass_incorrect);
                        lockView.clearPassword();
                    }
                }
            }
        });
    }

    public void showToast(int messageId) {
        // Shows a long toast built from a string resource id.
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    public final void initLengthDialog() {
        lengthDialog = new Dialog(this);
        lengthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lengthDialog.setContentView(LayoutResources.dialog_passcode_length);
        // The dialog is 95% of the screen width (for example, 1080 px gives 1026 px) and as tall
        // as its list.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95F);
        lengthDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rv = lengthDialog.findViewById(ViewIds.list_length_select);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports each choice through lengthListener, which sets the pad length and
        // closes the dialog.
        lengthAdapter = new PasscodeLengthAdapter(this, lengthListener);
        rv.setAdapter(lengthAdapter);
    }

}
