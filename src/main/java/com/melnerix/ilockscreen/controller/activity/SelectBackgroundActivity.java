/*
 * Lets the user choose one of four background modes, stores the choice as an int under
 * "background_selected" and highlights the matching button: 0 for the plain background, 1
 * transparent, 2 current wallpaper and 4 gallery. Gallery picks are turned into file paths, saved
 * through AppUtils, shown in the horizontal photo_list and pushed to a running ILockCenterService.
 * On API 23 and later the picker result arrives through pickerLauncher and handlePickResult; below
 * 23 it arrives in onActivityResult under request code 10. Media or storage permissions are
 * requested both on creation and before the picker opens, each time with request code 17.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import unnamed.BackgroundAdapter;
import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PhotoAdapter;
import unnamed.ViewIds;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public Button bg_background;
    public Button bg_current_wallpaper;
    public Button bg_transparent;
    public Button bg_gallery;
    public RecyclerView rc_background;
    public BackgroundAdapter backgroundAdapter;
    public AppDataHelper prefs;
    /**
     * Selection code read from prefs in onCreate; it is used only to highlight the saved choice in
     * initViews.
     */
    public int selectedIndex = 0;
    public RecyclerView photo_list;
    public PhotoAdapter photoAdapter;
    /**
     * Paths as read back from AppUtils.getSavedPhotoUris; this is the list handed to the current
     * PhotoAdapter.
     */
    public ArrayList photoPaths;

    /**
     * Registered in onCreate because the Activity Result API accepts registration only before the
     * activity reaches STARTED; each launch delivers its result to handlePickResult.
     */
    public ActivityResultLauncher<Intent> pickerLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_choose_background);
        context = this;
        activity = this;
        prefs = new AppDataHelper(this);
        // Restores the last chosen mode so initViews can highlight it; 0 when nothing was saved.
        selectedIndex = prefs.getInt("background_selected", 0);
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handlePickResult
        );
        initViews();
        int apiLevel = Build.VERSION.SDK_INT;
        // API 33 and later use the split media permissions, API 23 to 32 the storage pair; below
        // 23 permissions are granted at install time, so nothing is asked.
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {

            int imagesPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
            int videoPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO);

            // Asks for both permissions if either one is missing.
            if (imagesPermission != PackageManager.PERMISSION_GRANTED || videoPermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 17);


        } else if (apiLevel >= Build.VERSION_CODES.M && apiLevel < Build.VERSION_CODES.TIRAMISU) {
            int storagePermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
        }
    }

    /**
     * Turns a picker result into file paths: each URI, one or many, is queried for the MediaStore
     * DATA column, and only non-empty paths are kept. A cancelled result does nothing, while any
     * OK result selects mode 4, even one that yields no usable path.
     */
    private void handlePickResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            ArrayList<String> photoPaths = new ArrayList<String>();
            if (data.getClipData() != null) {
                // Handle multiple image selection
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    Log.d("SelectBackground", "Uri: " + imageUri);
                    // _ID is requested as well, but only DATA is read.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                    Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Only the first row of the query result is read.
                        // A provider with no path column or no row gives no path.
                        boolean hasRow = cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        Log.d("SelectBackground", "filePath: " + filePath);
                        if (filePath != null && !filePath.isEmpty()) {
                            photoPaths.add(filePath);
                        }
                        cursor.close();
                    }
                }
            } else if (data.getData() != null) {
                // Handle single image selection
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    if (filePath != null && !filePath.isEmpty()) {
                        photoPaths.add(filePath);
                    }
                    cursor.close();
                }
            }
            // When no path was found, nothing is saved or redrawn, so the stored list stays as it
            // was.
            if (photoPaths.size() > 0) {
                AppUtils.savePhotoUris(context, photoPaths);
                // The running notification center read its photo list once; it takes the new one.
                if (ILockCenterService.getInstance() != null)
                    ILockCenterService.getInstance().noticeCenterView.loadGalleryImages();
                // The adapter is rebuilt from what AppUtils reads back rather than from the local
                // list, so it shows the stored state.
                this.photoPaths = AppUtils.getSavedPhotoUris(context);
                photoAdapter = new PhotoAdapter(context, this.photoPaths);
                photo_list.setAdapter(photoAdapter);
            }

        // Mode 4 is stored and highlighted here rather than in onClick, so opening the picker and
        // then cancelling keeps the earlier mode.
        prefs.putInt("background_selected", 4);
        updateSelection(4);
        }

    }

    /**
     * Binds the four mode buttons and both horizontal lists, so it must run after setContentView.
     * The background adapter is filled at once, while the saved photos load in a posted task.
     */
    public final void initViews() {
        bg_transparent = findViewById(ViewIds.bg_transparent);
        bg_current_wallpaper = findViewById(ViewIds.bg_current_wallpaper);
        bg_background = findViewById(ViewIds.bg_background);
        rc_background = findViewById(ViewIds.rc_background);
        bg_gallery = findViewById(ViewIds.bg_gallery);
        photo_list = findViewById(ViewIds.photo_list);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        bg_transparent.setOnClickListener(this);
        bg_current_wallpaper.setOnClickListener(this);
        bg_gallery.setOnClickListener(this);
        bg_background.setOnClickListener(this);

        // Set layout manager cho RecyclerView ngang
        rc_background.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        );

        backgroundAdapter = new BackgroundAdapter(context);
        rc_background.setAdapter(backgroundAdapter);
        // Highlights the mode restored in onCreate.
        updateSelection(selectedIndex);
        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // photo list is built on the UI thread after onCreate has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                photoPaths = AppUtils.getSavedPhotoUris(context);
                photoAdapter = new PhotoAdapter(context, photoPaths);
                photo_list.setLayoutManager(
                        new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                );
                photo_list.setAdapter(photoAdapter);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets all four buttons to the gray frame, then gives the selected frame to one of them.
     * Example: index 2 leaves three buttons gray and marks bg_current_wallpaper; 3 or any unlisted
     * value leaves all four gray.
     */
    public final void updateSelection(int index) {
        bg_background.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        bg_current_wallpaper.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        bg_gallery.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        bg_transparent.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_gray_50));
        switch (index) {
            case 0:
                bg_background.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_select_50));
                break;
            case 1:
                bg_transparent.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_select_50));

                break;
            case 2:
                bg_current_wallpaper.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_select_50));

                break;
            case 4:
                bg_gallery.setBackground(ContextCompat.getDrawable(context, DrawableRes.background_boder_radius_select_50));

                break;
        }
    }

    /**
     * Opens the system image chooser once the needed permission is held; otherwise it only asks,
     * and the user has to tap again after granting. On API 33 and later the chooser opens when at
     * least one of the two media permissions is granted.
     */
    public final void openGallery() {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU) {

            int imagesPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
            int videoPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO);

            if (imagesPermission != PackageManager.PERMISSION_GRANTED && videoPermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 17);
            else {

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images as ClipData, which
                // handlePickResult reads.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                pickerLauncher.launch(Intent.createChooser(intent, "Select Picture"));
            }
        } else if (apiLevel >= Build.VERSION_CODES.M && apiLevel < Build.VERSION_CODES.TIRAMISU) {
            int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                pickerLauncher.launch(Intent.createChooser(intent, "Select Picture"));
            }
        } else {
            // Below API 23 the request-code path is used with single selection, and the result
            // arrives in onActivityResult.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            safeStartActivityForResult(this, Intent.createChooser(intent, "Select Picture"), 10);

        }
    }

    /**
     * Acts only on picks made below API 23; on 23 and later results go to pickerLauncher, so this
     * ignores them. The single URI's DATA column becomes the one stored path, then mode 4 is saved
     * and highlighted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (requestCode == 10 && data != null) {
                ArrayList<String> photoPaths = new ArrayList<String>();
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                if (filePath != null && !filePath.isEmpty()) {
                    photoPaths.add(filePath);
                }
                cursor.close();

                // When no usable path came back, an empty list is passed to savePhotoUris.
                AppUtils.savePhotoUris(context, photoPaths);
                this.photoPaths = AppUtils.getSavedPhotoUris(context);
                photoAdapter = new PhotoAdapter(context, this.photoPaths);
                photo_list.setAdapter(photoAdapter);

                prefs.putInt("background_selected", 4);
                updateSelection(4);
            }

        }
    }

    /**
     * The three direct modes are stored and highlighted at once; the gallery button only opens the
     * picker, and mode 4 is set when a result comes back.
     */
    @Override
    public void onClick(View v) {
        if (v == bg_transparent) {
            prefs.putInt("background_selected", 1);
            updateSelection(1);
        } else if (v == bg_current_wallpaper) {
            prefs.putInt("background_selected", 2);
            updateSelection(2);
        } else if (v == bg_gallery) {

            openGallery();

        } else if (v == bg_background) {
            prefs.putInt("background_selected", 0);
            updateSelection(0);
        }

    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void safeStartActivityForResult(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The request code comes back in onActivityResult, which acts only on 10.
        componentActivity.startActivityForResult(intent, requestCode);
    }
}
