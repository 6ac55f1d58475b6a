/*
 * Shows a start screen that offers either a terms-of-service text or a finishing message,
 * depending on whether "first_use_app" is stored. The constructor calls viewBinding, which finds
 * the views, creates preferences and sets the texts; then privacyClick, which adds the click
 * handlers; then setDialogTerms, which builds the terms dialog without showing it. Tapping the
 * start message while the terms are still unaccepted opens that dialog; once accepted, the same
 * tap calls listener.onPolicyAccepted. Accepting in the dialog requires the checkbox to be ticked,
 * stores 1 and switches the texts, but the listener is called only on a later tap.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

public class LayoutPolicy extends RelativeLayout {

    public Context context;
    public View myView;
    public boolean accepted;
    public TextView txt_start_message;
    public TextView txt_privacy_policy;
    public TextView txt_body_text, txt_title;

    public interface PolicyListener {
        void onPolicyAccepted();
    }

    public PolicyListener listener;

    public LayoutPolicy(Context context, PolicyListener listener) {
        super(context);
        this.context = context;
        this.accepted = false;
        // Inflating with this as the root attaches the layout's children here, so findViewById on
        // this view finds them.
        myView = LayoutInflater.from(context).inflate(LayoutResources.layout_policy, this);
        this.listener = listener;
        // viewBinding must run first, because it creates preferences, which the click handlers and
        // the accept button use.
        viewBinding();
        privacyClick();
        setDialogTerms();
    }

    public final void privacyClick() {
        txt_start_message.setOnClickListener(this::onStartClicked);
        txt_privacy_policy.setOnClickListener(this::onPolicyLinkClicked);
    }

    private void onStartClicked(View v) {
        // Read again on each tap, so an acceptance made in the dialog is seen. -1 means no value
        // is stored: on a first launch the dialog opens, and after accepting, the stored 1 leads
        // to the listener.
        firstUse = preferences.getInt("first_use_app", -1);
        if (firstUse == -1) {
            txt_title.setText(getContext().getResources().getString(StringResourceIds.terms_service));
            txt_body_text.setText(getContext().getResources().getString(StringResourceIds.terms_service_text));
            showTermsDialog();
        } else {
            txt_title.setText(getContext().getResources().getString(StringResourceIds.almost_done));
            txt_body_text.setText(getContext().getResources().getString(StringResourceIds.finish_default));
            listener.onPolicyAccepted();
        }
    }

    public final void viewBinding() {
        txt_start_message = findViewById(ViewIds.txt_start_message);
        txt_privacy_policy = findViewById(ViewIds.txt_policy);
        txt_body_text = findViewById(ViewIds.txt_body);
        txt_title = findViewById(ViewIds.txt_title);

        preferences = new AppDataHelper(context);
        firstUse = preferences.getInt("first_use_app", -1);

        if (firstUse == -1) {
            txt_title.setText(getContext().getResources().getString(StringResourceIds.terms_service));
            txt_body_text.setText(getContext().getResources().getString(StringResourceIds.terms_service_text));
        } else {
            txt_title.setText(getContext().getResources().getString(StringResourceIds.almost_done));
            txt_body_text.setText(getContext().getResources().getString(StringResourceIds.finish_default));
        }
    }

    private void onPolicyLinkClicked(View v) {
        AppUtils.openPrivacyPolicy(getContext(), getResources().getString(StringResourceIds.privacy_policy));
    }

    /**
     * firstUse keeps the last value read from "first_use_app".
     */
    public Dialog termsDialog;
    public AppDataHelper preferences;
    public int firstUse;

    public final void setDialogTerms() {

        termsDialog = new Dialog(getContext());
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(LayoutResources.dialog_terms);
        // The dialog takes 95% of the screen width, e.g. 1026 px on a 1080 px screen.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95F);
        termsDialog.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

        CheckBox cb_accept = termsDialog.findViewById(ViewIds.cb_accept);

        TextView txt_decline = termsDialog.findViewById(ViewIds.txt_decline);

        TextView txt_accept = termsDialog.findViewById(ViewIds.txt_accept);

        // The checkbox controls whether the accept button looks active and is clickable.
        cb_accept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txt_accept.setClickable(true);
                    txt_accept.setTextColor(getContext().getResources().getColor(ColorRes.colorAccent));
                } else {
                    txt_accept.setClickable(false);
                    txt_accept.setTextColor(getContext().getResources().getColor(ColorRes.colorBlack));
                }
            }
        });

        // Declining stores nothing, so the next tap on the start message shows the dialog again.
        txt_decline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsDialog != null) {
                    termsDialog.dismiss();
                }
            }
        });

        txt_accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnClickListener makes a view clickable again, so this check on the checkbox
                // decides whether an accept tap counts.
                if (!cb_accept.isChecked()) return;
                // Storing 1 makes later taps on the start message call the listener instead of
                // showing the dialog.
                preferences.putInt("first_use_app", 1);
                if (termsDialog != null) {
                    termsDialog.dismiss();
                }
                txt_title.setText(getContext().getResources().getString(StringResourceIds.almost_done));
                txt_body_text.setText(getContext().getResources().getString(StringResourceIds.finish_default));
            }
        });
    }

    public final void showTermsDialog() {
        if (termsDialog != null) {
            termsDialog.show();
        }
    }

}
