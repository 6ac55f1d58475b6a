/*
 * Lets the user pick which controls appear and in what order, choose one of two styles, and save
 * the result. onCreate reads the saved control ids and style, and initViews binds two adapters to
 * two lists that start empty. After 300 ms, LoadAppsTask builds every control in the background:
 * built-in ones plus launchable non-system apps. It splits them into selected and available lists
 * by the saved ids, then appends them to the adapters' lists on the main thread. Taps and drags
 * then move items between the lists, and saveControls writes the style and the ordered ids, then
 * broadcasts the change.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppDataHelper;
import unnamed.ControlItem;
import unnamed.ControlSettings;
import unnamed.ControlTouchCallback;
import unnamed.DragStartListener;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.MoreControlsAdapter;
import unnamed.SelectedControlsAdapter;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

public class CustomizeControlViewActivity extends AppCompatActivity {

    /**
     * 0 shows the first style's selection marker and any other value the second; it is loaded from
     * "style_control" in onCreate and written back there by saveControls.
     */
    public int styleIndex = 0;

    public View selectedStyle1View, selectedStyle2View;
    public ImageView style1Image, style2Image;
    public ImageView backButton;
    public TextView saveButton;

    public RecyclerView selectedRecycler;
    /**
     * The same list object the selected adapter was built with, so it is only changed in place and
     * never reassigned; its order is the order saveControls stores.
     */
    public ArrayList selectedControls;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Lets the selected adapter start a drag from one of its rows through itemTouchHelper, which
     * initViews creates and attaches to selectedRecycler.
     */
    public DragStartListener dragStartListener =
            new DragStartListener() {

                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            };
    /**
     * Controls not currently selected, also shared by object with the more adapter; items removed
     * from the selection are inserted at index 0 here.
     */
    public ArrayList moreControls;
    public SelectedControlsAdapter.SelectedControlListener selectedListener =
            new SelectedControlsAdapter.SelectedControlListener() {

                @Override
                public void onItemMoved(int from, int to) {
                }

                // Moves the selected control back to the top of the "more" list
                @Override
                public void onItemRemoved(int position) {
                    if (selectedControls.size() > 0) {
                        // The item is copied to moreControls before it is removed, and position
                        // must be a valid index into selectedControls. remove by object drops the
                        // first matching element.
                        moreControls.add(0, (ControlItem)selectedControls.get(position));
                        selectedControls.remove(selectedControls.get(position));
                        selectedAdapter.notifyDataSetChanged();
                        moreAdapter.notifyDataSetChanged();
                    }
                }
            };
    public SelectedControlsAdapter selectedAdapter;

    public RecyclerView moreRecycler;
    public MoreControlsAdapter moreAdapter;
    public MoreControlsAdapter.ControlClickListener moreClickListener =
            new MoreControlsAdapter.ControlClickListener() {

                @Override
                public void onItemClick(int position) {
                    // The tapped item is appended, so it becomes the last selected control; with
                    // three already selected it lands at index 3.
                    selectedControls.add(moreControls.get(position));
                    moreControls.remove(moreControls.get(position));
                    selectedAdapter.notifyDataSetChanged();
                    moreAdapter.notifyDataSetChanged();
                }
            };
    /**
     * Saved control ids, read in onCreate and used by loadApps to preselect items; saveControls
     * replaces the array with the current selection.
     */
    public String[] selectedPackages;
    public View.OnClickListener clickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v == backButton) {
                        onBackPressed();
                    } else if (v == saveButton) {
                        saveControls();
                    } else if (v == style1Image) {
                        styleIndex = 0;
                        updateStyleVisibility();
                    } else if (v == style2Image) {
                        styleIndex = 1;
                        updateStyleVisibility();
                    }
                }
            };
    public AppDataHelper prefs;
    public AlertDialog exitDialog;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_customize_control);
        // Read before the views are built, so the background load can later match these ids.
        selectedPackages = ControlSettings.getInstance(this).getSelectedControls();
        selectedControls = new ArrayList();
        moreControls = new ArrayList();
        this.prefs = new AppDataHelper(this);
        // Defaults to the first style when nothing has been stored yet.
        this.styleIndex = this.prefs.getInt("style_control", 0);
        // Must follow the list creation above, because the adapters keep references to these exact
        // list objects.
        initViews();
        createExitDialog();
        // Starts loading 300 ms later on the main looper, after initViews has already put up the
        // progress dialog.
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        new Runnable() {

                            public void run() {
                                new LoadAppsTask(CustomizeControlViewActivity.this).execute(new Void[0]);
                            }
                        },
                        300);
    }

    /**
     * Shows exactly one of the two markers, so a styleIndex of 1, or any other value above 0,
     * shows the second marker.
     */
    public final void updateStyleVisibility() {
        if (styleIndex == 0) {
            selectedStyle1View.setVisibility(View.VISIBLE);
            selectedStyle2View.setVisibility(View.GONE);
            return;
        }
        selectedStyle1View.setVisibility(View.GONE);
        selectedStyle2View.setVisibility(View.VISIBLE);
    }

    /**
     * Linear scan returning the first item whose id equals the given id, or null if there is none;
     * id must not be null since equals is called on it.
     */
    public final ControlItem findControl(ArrayList controls, String id) {
        for (int i = 0; i < controls.size(); i++) {
            if (id.equals(((ControlItem) controls.get(i)).getId())) {
                return (ControlItem) controls.get(i);
            }
        }
        return null;
    }

    public final void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringResourceIds.waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user; only onPostLoad closes it, once loading
        // ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.style1Image = findViewById(ViewIds.control_style1);
        this.style2Image = findViewById(ViewIds.control_style2);
        this.selectedStyle1View = findViewById(ViewIds.selectedStyle1);
        this.selectedStyle2View = findViewById(ViewIds.selectedStyle2);
        this.style1Image.setOnClickListener(this.clickListener);
        this.style2Image.setOnClickListener(this.clickListener);
        this.selectedRecycler = findViewById(ViewIds.list_selected_control);
        this.selectedRecycler.setNestedScrollingEnabled(false);
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.selectedAdapter =
                new SelectedControlsAdapter(
                        this, this.selectedControls, this.dragStartListener, this.selectedListener);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        // Drag gestures on the selected list are handled by this callback, which works on the
        // selected adapter.
        ControlTouchCallback controlTouchCallback = new ControlTouchCallback(this.selectedAdapter);
        this.itemTouchHelper = new ItemTouchHelper(controlTouchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.selectedRecycler);
        this.moreRecycler = findViewById(ViewIds.list_more_control);
        this.moreRecycler.setNestedScrollingEnabled(false);
        this.moreRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.moreAdapter = new MoreControlsAdapter(this, this.moreControls, this.moreClickListener);
        this.moreRecycler.setAdapter(this.moreAdapter);
        this.backButton = findViewById(ViewIds.bt_back);
        this.saveButton = findViewById(ViewIds.tv_save);
        this.backButton.setOnClickListener(this.clickListener);
        this.saveButton.setOnClickListener(this.clickListener);
        Glide.with(this).load(DrawableRes.control_style1).into(this.style1Image);
        Glide.with(this).load(DrawableRes.control_style2).into(this.style2Image);
        // Applies the styleIndex read from preferences to the two markers.
        updateStyleVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        public Context context;
        // loadApps fills the task's own two lists below in the background; the activity's lists,
        // which the adapters show, take them over on the main thread in onPostLoad.
        public ArrayList moreControls = new ArrayList();
        public ArrayList selectedControls = new ArrayList();

        public LoadAppsTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            onPostLoad(aVoid);
        }

        // Builds the built-in controls plus launchable user apps, then moves the saved selection over
        public Void loadApps(Void... params) {
            PackageManager packageManager = this.context.getPackageManager();
            List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // Built-in controls go first; controlIds and controlIcons are read at the same index,
            // so controlIcons must be at least as long as controlIds.
            for (int i = 0; i < ControlSettings.controlIds.length; i++) {
                ControlItem controlItem =
                        new ControlItem(1, ControlSettings.controlIds[i], ControlSettings.controlIcons[i], ControlSettings.controlIds[i]);
                moreControls.add(controlItem);
            }
            Iterator<ApplicationInfo> it = installedApplications.iterator();
            while (true) {
                if (it.hasNext()) {
                    ApplicationInfo appInfo = it.next();
                    // Keeps only apps that have a launch intent and carry neither the system flag
                    // nor the updated-system flag.
                    if (packageManager.getLaunchIntentForPackage(appInfo.packageName) != null
                            && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                            && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // Each app gets its package name as id, which is the value findControl
                        // later compares with the saved ids.
                        ControlItem appItem =
                                new ControlItem(0, appInfo.loadLabel(getPackageManager()).toString(), 0, appInfo.packageName);
                        moreControls.add(appItem);
                    }
                } else {
                    // Walks the saved ids in saved order, so saved [b, a] yields a selected list
                    // of [b, a]. Ids with no matching item, such as an app no longer installed,
                    // are skipped.
                    for (int j = 0; j < selectedPackages.length; j++) {
                        ControlItem found = findControl(moreControls, selectedPackages[j]);
                        if (found != null) {
                            selectedControls.add(found);
                            moreControls.remove(found);
                        }
                    }
                    return null;
                }
            }
        }

        /**
         * Runs on the main thread after loadApps: the lists filled in the background go into the
         * adapters' lists, and both adapters learn about them.
         */
        public void onPostLoad(Void aVoid) {
            super.onPostExecute(aVoid);
            // addAll appends to the activity's lists. They are still empty at this point because
            // the task is only started once, from onCreate, so afterwards they hold exactly what
            // loadApps built.
            CustomizeControlViewActivity.this.moreControls.addAll(moreControls);
            CustomizeControlViewActivity.this.selectedControls.addAll(selectedControls);
            selectedAdapter.notifyDataSetChanged();
            moreAdapter.notifyDataSetChanged();
            // The progress dialog stays up for a further 300 ms after the lists are shown.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 300L);
        }
    }

    /**
     * Builds the dialog once; onBackPressed shows it. Both buttons close the activity, and only
     * YES saves first.
     */
    public final void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            saveControls();
            dialog.cancel();
            finish();
        });
        builder.setNegativeButton("NO",
                (dialog, which) -> {
                    dialog.cancel();
                    finish();
                }
        );
        // Not cancelable, so the back key or an outside touch does not close it; one of the two
        // buttons has to be chosen.
        builder.setCancelable(false);
        this.exitDialog = builder.create();
    }

    /**
     * Stores the style first, then the ids of the selected list in its current on-screen order,
     * including any reordering from drags.
     */
    public final void saveControls() {
        prefs.putInt("style_control", this.styleIndex);
        // Sized exactly to the selection, so an empty selection stores an empty array.
        this.selectedPackages = new String[selectedControls.size()];
        for (int i = 0; i < selectedControls.size(); i++) {
            this.selectedPackages[i] = ((ControlItem) selectedControls.get(i)).getId();
        }
        ControlSettings.getInstance(CustomizeControlViewActivity.this)
                .setSelectedControls(this.selectedPackages);
        // Tells any registered receiver that the selected controls changed.
        sendBroadcast(new Intent("broadcast_change_control_custom"));
        Toast.makeText(CustomizeControlViewActivity.this, "Saved!", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; finishing happens only through the dialog's
        // buttons.
        this.exitDialog.show();
    }
}
