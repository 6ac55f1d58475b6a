/*
 * Static helpers for an Android app, covering bitmaps, a saved photo list, system queries, text
 * formatting and launching activities. The bitmap helpers either measure how dark a horizontal
 * band is (top, middle or bottom) or produce new bitmaps by blurring, rotating, scaling and
 * rounding, and createRoundedBitmap builds on scaleBitmap. savePhotoUris, removePhotoUri and
 * getSavedPhotoUris share one string stored through AppDataHelper under "uri_photo_list_db". Each
 * item in that string is preceded by a semicolon, and the membership test in savePhotoUris depends
 * on that format. Activity launches go through safedkStartActivity. Many helpers catch their own
 * exceptions, print them and return a default such as false, null or an empty list.
 */
package unnamed;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Holds only static members, and being abstract keeps it from being instantiated directly.
 */
public abstract class AppUtils {

    /**
     * Millisecond units for formatTimeAgo's buckets: one minute, one hour (60 minutes) and one day
     * (24 hours).
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    /**
     * Reports whether the top tenth of the bitmap's rows is mostly dark. A pixel counts as dark
     * when its luma 0.299R + 0.587G + 0.114B is under 150, and the band is dark when at least 45%
     * of its pixels are. Null input or any exception gives false.
     */
    public static boolean isTopDark(Bitmap bmp) {
        boolean isDark = false;
        if (bmp != null) {
            try {
                // The threshold is 45% of a tenth of the total area; for a 100x200 bitmap that is
                // 100*200*0.1*0.45 = 900 pixels.
                float darkThreshold = bmp.getWidth() * bmp.getHeight() * 0.1f * 0.45f;
                int darkPixels = 0;
                int[] pixels = new int[bmp.getWidth() * bmp.getHeight() / 10];
                // Reads height/10 full-width rows starting at row 0, with stride equal to the
                // width so the rows pack one after another; for 100x200 that is rows 0 to 19, 2000
                // pixels.
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight() / 10);
                for (int index = 0; index < pixels.length; index++) {
                    int color = pixels[index];
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    double luminance = 0.299 * r + 0.587 * g + 0.114 * b;
                    if (luminance < 150) {
                        darkPixels++;
                    }
                }
                if (darkPixels >= darkThreshold) {
                    isDark = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDark;
    }

    /**
     * Tries the store app URI first. When no activity handles it, startActivity throws
     * ActivityNotFoundException and the web page for the same package id opens instead. Any other
     * failure propagates to the caller.
     */
    public static void openStoreListing(Context context) {
        String packageName = context.getPackageName();
        try {
            safedkStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            safedkStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Plays a file from assets once on a fresh MediaPlayer. Each call makes its own player, so
     * calls can overlap. openFd only works for assets stored uncompressed, and failures are
     * printed and swallowed.
     */
    public static void playAssetSound(Context context, String fileName) {
        try {
            MediaPlayer mPlayer = new MediaPlayer();
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = new MediaPlayer();
            }
            AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
            long start = descriptor.getStartOffset();
            long end = descriptor.getLength();
            // The offset and length bound the asset inside the packed file; the third argument is
            // a length, here the asset's length.
            mPlayer.setDataSource(descriptor.getFileDescriptor(), start, end);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player releases itself when playback ends, since no reference to it
                    // survives this method.
                    mp.release();
                }
            });
            // The descriptor can be closed once setDataSource has returned; prepare then loads
            // synchronously before start.
            descriptor.close();
            mPlayer.prepare();
            mPlayer.setVolume(1.0f, 1.0f);
            mPlayer.setLooping(false);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL held in the link_policy string resource in a viewer; any failure, including
     * having no handler, is printed and ignored.
     */
    public static void openPrivacyPolicy(Context context, String pName) {
        try {
            String policyUrl = context.getResources().getString(StringResourceIds.link_policy);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(policyUrl));
            safedkStartActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry equal to uri and rewrites the list with each remaining non-empty item
     * preceded by ';'. For example, "a;b;;a" minus "a" becomes ";b". When the stored string is
     * empty, nothing is written.
     */
    public static void removePhotoUri(Context context, String uri) {
        AppDataHelper helper = new AppDataHelper(context);
        String uriList = helper.getString("uri_photo_list_db");
        String newList = "";
        if (!uriList.isEmpty()) {
            String[] listItems = uriList.split(";");
            if (listItems.length > 0) {
                for (String listItem : listItems) {
                    if (!listItem.isEmpty()) {
                        if (!listItem.equals(uri)) {
                            newList += ";" + listItem;
                        }
                    }
                }
            }
            helper.putString("uri_photo_list_db", newList);
        }
    }

    /**
     * Flips the soft keyboard between shown and hidden, using the forced-show and hide-not-always
     * flags.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Appends each non-null, non-empty uri that is not already present. Presence is tested by
     * wrapping: with db ";a;b" and uri "b", the string ";a;b;" contains ";b;", so "b" is skipped,
     * while "ab" would not match. Repeats inside uris are also caught, because db grows during the
     * loop.
     */
    public static void savePhotoUris(Context context, ArrayList<String> uris) {
        AppDataHelper helper = new AppDataHelper(context);
        String db = helper.getString("uri_photo_list_db");
        for (String uri : uris) {
            if (uri != null && !uri.isEmpty()) {
                if (db != null && !(db + ";").contains(";" + uri + ";")) {
                    db += ";" + uri;
                }
            }
        }
        helper.putString("uri_photo_list_db", db);
    }

    /**
     * Shrinks the bitmap by the integer factor resize, then applies the RenderScript Gaussian blur
     * intrinsic. The result stays at the reduced size: 1080x1920 with resize 4 gives 270x480. A
     * radius outside the intrinsic's range of (0, 25], a resize of 0 or running out of memory
     * makes it return null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bmp, float radius, int resize) {
        try {
            // Shrinking first cuts the work and widens the visible blur relative to the original
            // size.
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / resize, bmp.getHeight() / resize, true);
            final Bitmap outBitmap = Bitmap.createBitmap(
                    bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            final RenderScript rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, bmp);
            // The output allocation has the same type as the input, so copyTo fits outBitmap
            // exactly.
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(outBitmap);
            // Frees the native RenderScript resources once the pixels have been copied out.
            input.destroy();
            output.destroy();
            script.destroy();
            rs.destroy();
            return outBitmap;
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile; no active network, or any
     * other type, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return connected;
    }

    /**
     * Reads the secure setting that lists enabled notification listener components and tests it
     * for the package name as a substring; a missing setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        boolean state = false;
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null && flat.contains(pkgName)) {
            state = true;
        }
        return state;
    }

    /**
     * Hides the keyboard using the EditText's window token, so the view must be attached to a
     * window.
     */
    public static void hideKeyboard(Context context, EditText text) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }

    /**
     * Returns the file paths (DATA column) of external images, newest DATE_TAKEN first. The
     * permission checked depends on the API level: from 33 either READ_MEDIA_IMAGES or
     * READ_MEDIA_VIDEO, from 23 to 32 READ_EXTERNAL_STORAGE, and below 23 none at run time.
     * Without the permission, a toast is shown and the list comes back empty.
     */
    public static ArrayList getGalleryPhotoPaths(Context context) {
        ArrayList photoPaths = new ArrayList<>();
        final String photoPath = MediaStore.Images.Media.DATA;
        final String photoPathOrderBy = MediaStore.Images.Media.DATE_TAKEN;
        final String photoId = MediaStore.Images.Media._ID;
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                final String orderBy = photoPathOrderBy + " DESC";
                final String[] projection = {photoPath, photoId};
                final Cursor photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
                // runs.
                photoCursor.moveToFirst();
                while (!photoCursor.isAfterLast()) {
                    photoPaths.add(photoCursor.getString(photoCursor.getColumnIndex(photoPath)));
                    photoCursor.moveToNext();
                }
                photoCursor.close();
            } else {
                Toast.makeText(context, "Please grant permission to read photo", Toast.LENGTH_SHORT).show();
            }
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                final String orderBy = photoPathOrderBy + " DESC";
                final String[] projection = {photoPath, photoId};
                final Cursor photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
                photoCursor.moveToFirst();
                while (!photoCursor.isAfterLast()) {
                    photoPaths.add(photoCursor.getString(photoCursor.getColumnIndex(photoPath)));
                    photoCursor.moveToNext();
                }
                photoCursor.close();
            } else {
                Toast.makeText(context, "Please grant permission to read photo", Toast.LENGTH_SHORT).show();
            }
        } else {
            final String orderBy = photoPathOrderBy + " DESC";
            final String[] projection = {photoPath, photoId};
            final Cursor photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
            photoCursor.moveToFirst();
            while (!photoCursor.isAfterLast()) {
                photoPaths.add(photoCursor.getString(photoCursor.getColumnIndex(photoPath)));
                photoCursor.moveToNext();
            }
            photoCursor.close();
        }
        return photoPaths;
    }

    /**
     * Lists the entry names directly under path in assets; on IOException the list is empty.
     */
    public static ArrayList listAssetFiles(Context context, String path) {
        ArrayList contents = new ArrayList();
        AssetManager assetManager = context.getAssets();
        String[] assets = new String[0];
        try {
            assets = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int index = 0; index < Arrays.asList(assets).size(); index++) {
            contents.add(Arrays.asList(assets).get(index));
        }
        return contents;
    }

    /**
     * Returns the installed app's icon, or null when no package has that name.
     */
    public static Drawable getAppIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the installed app's label, or "(unknown)" when its info cannot be read.
     */
    public static String getAppLabel(Context context, String packageName) {
        String appName = "(unknown)";
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final Exception e) {
            e.printStackTrace();
            ai = null;
        }
        if (ai != null) {
            appName = (String) pm.getApplicationLabel(ai);
        }
        return appName;
    }

    /**
     * Decodes an image file at half its width and height (inSampleSize 2, so a quarter of the
     * pixels) and turns it upright using the EXIF orientation tag. Only 90, 180 and 270 degree
     * rotations are applied; mirrored orientations pass through unrotated. Returns null if the
     * file is missing. On a decoding or EXIF error the exception is printed and whatever was
     * decoded so far is returned.
     */
    public static Bitmap loadRotatedBitmap(Context context, String imagePath) {
        Bitmap myBitmap = null;
        try {
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int angle = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    angle = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                }
                if (angle != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                    // The pre-rotation bitmap is no longer needed once the rotated one exists.
                    myBitmap.recycle();
                    myBitmap = rotatedBitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Formats epoch millis as day/month/year with a 12-hour clock and AM/PM marker, using the
     * default locale and time zone; 14:05 prints as 02:05 followed by the locale's PM marker.
     */
    public static String formatDateTime(long timestamp) {
        String dateFormat = "dd/MM/yyyy hh:mm a";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }

    /**
     * Decodes an asset into a bitmap; returns null on IOException or when the data cannot be
     * decoded.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager asset = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = asset.open(assetPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the framework's config_showNavigationBar flag and navigation_bar_height dimension by
     * name, and returns that height in pixels only when the id is found and the flag is true;
     * otherwise it returns 0.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean showsNavigationBar = context.getResources().getBoolean(context.getResources().getIdentifier("config_showNavigationBar", "bool", "android"));
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0 && showsNavigationBar) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Parses the saved list into distinct non-empty entries in first-seen order; ";a;b;a" gives
     * [a, b].
     */
    public static ArrayList getSavedPhotoUris(Context context) {
        AppDataHelper helper = new AppDataHelper(context);
        ArrayList savedUris = new ArrayList();
        String uriList = helper.getString("uri_photo_list_db");
        if (!uriList.isEmpty()) {
            String[] listItems = uriList.split(";");
            if (listItems.length > 0) {
                for (String listItem : listItems) {
                    if (!listItem.isEmpty() && !savedUris.contains(listItem)) {
                        savedUris.add(listItem);
                    }
                }
            }
        }
        return savedUris;
    }

    /**
     * Maps currentScale linearly to 0.6 + 0.4*s, capping s at 1: 0 gives 0.6, 0.5 gives 0.8, and 1
     * or more gives 1.0. Values below 0 are not clamped.
     */
    public static float getScaleFactor(float currentScale) {
        if (currentScale > 1) {
            currentScale = 1.0f;
        }
        return (currentScale * 0.39999998f) + 0.6f;
    }

    /**
     * Uses the same mapping with the cap at 1.2, so the ceiling is 0.6 + 0.4*1.2 = 1.08.
     */
    public static float getClampedScaleFactor(float currentScale) {
        if (currentScale > 1.2f) {
            currentScale = 1.2f;
        }
        return (currentScale * 0.39999998f) + 0.6f;
    }

    /**
     * Returns 300 for any argument.
     */
    public static long getAnimationDuration(float duration) {
        return 300;
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest for positive values;
     * 10dp at density 2.625 is 26.25, plus 0.5 is 26.75, truncated to 26.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the current wallpaper as a bitmap. Without READ_EXTERNAL_STORAGE it asks
     * SystemSettingsHelper to request that permission and returns null, so callers must call again
     * once it is granted. A wallpaper drawable that is not a BitmapDrawable fails the cast, and
     * that exception also ends in null.
     */
    public static Bitmap getWallpaperBitmap(Context context) {
        try {
            final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                return null;
            }
            Drawable drawable = myWallpaperManager.getDrawable();
            if (drawable != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same test as isTopDark to the bottom tenth, starting at row height*9/10; a
     * height of 200 reads rows 180 to 199.
     */
    public static boolean isBottomDark(Bitmap bmp) {
        boolean isDark = false;
        if (bmp != null) {
            try {
                float darkThreshold = bmp.getWidth() * bmp.getHeight() * 0.1f * 0.45f;
                int darkPixels = 0;
                int[] pixels = new int[bmp.getWidth() * bmp.getHeight() / 10];
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, bmp.getHeight() * 9 / 10, bmp.getWidth(), bmp.getHeight() / 10);
                for (int index = 0; index < pixels.length; index++) {
                    int color = pixels[index];
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    double luminance = 0.299 * r + 0.587 * g + 0.114 * b;
                    if (luminance < 150) {
                        darkPixels++;
                    }
                }
                if (darkPixels >= darkThreshold) {
                    isDark = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDark;
    }

    /**
     * Applies the same test to the band just below the top tenth, four tenths of the height tall,
     * with a 45% threshold on that area. For 100x200 it reads rows 20 to 99, 8000 pixels, and
     * needs 3600 dark ones.
     */
    public static boolean isMiddleDark(Bitmap bmp) {
        boolean isDark = false;
        if (bmp != null) {
            try {
                float darkThreshold = bmp.getWidth() * bmp.getHeight() * 0.4f * 0.45f;
                int darkPixels = 0;
                int[] pixels = new int[bmp.getWidth() * bmp.getHeight() * 4 / 10];
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, bmp.getHeight() / 10, bmp.getWidth(), bmp.getHeight() * 4 / 10);
                for (int index = 0; index < pixels.length; index++) {
                    int color = pixels[index];
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    double luminance = 0.299 * r + 0.587 * g + 0.114 * b;
                    if (luminance < 150) {
                        darkPixels++;
                    }
                }
                if (darkPixels >= darkThreshold) {
                    isDark = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDark;
    }

    /**
     * Returns the input itself when it already has the target size; otherwise it works on a
     * mutable copy. When the shorter side exceeds max(targetWidth, targetHeight), it scales so
     * that side equals that maximum while keeping the aspect ratio; smaller images are never
     * enlarged. Example: 2000x3000 with targets 500x400 becomes 500x750. Exceptions are swallowed
     * and the bitmap reached so far is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap.getHeight() == targetHeight && bitmap.getWidth() == targetWidth)
            return bitmap;

        // Bounding the shorter side by the larger target dimension means a shrunk result covers
        // both target dimensions.
        int targetScale = Math.max(targetWidth, targetHeight);

        try {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            if (bitmap.getHeight() > bitmap.getWidth()) {
                if (bitmap.getWidth() > targetScale) {
                    double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, targetScale,
                            (int) (targetScale * aspectRatio), false);
                }
            } else {
                if (bitmap.getHeight() > targetScale) {
                    double aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            (int) (targetScale * aspectRatio), targetScale, false);
                }
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Returns a new targetWidth x targetHeight bitmap whose corners are rounded with radius dp,
     * used directly as pixels. The rounded rectangle is drawn first as a mask; SRC_IN then keeps
     * the bitmap's pixels only where that mask is opaque.
     */
    public static Bitmap createRoundedBitmap(Bitmap bmp, int dp, int targetWidth, int targetHeight) {
        Bitmap source = bmp;
        bmp = scaleBitmap(bmp, targetWidth, targetHeight);
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(finalBitmap);
        final Paint paint = new Paint();
        // Using rect as both source and destination copies the top-left targetWidth x targetHeight
        // region of the scaled bitmap without further scaling; in the 500x750 example with a
        // 500x400 target, only the top 400 rows survive.
        final Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        final RectF rectF = new RectF(rect);
        final float roundPx = dp;
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);
        // When scaleBitmap returns its input as is, that is the caller's bitmap and is kept.
        if (bmp != source) bmp.recycle();
        return finalBitmap;
    }

    /**
     * Returns the status bar height in pixels from the framework dimension, or 0 if that resource
     * is absent.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Returns null for future times and non-positive inputs. The buckets are: under 1 minute
     * "now", under 2 minutes "1m ago", under 50 minutes whole minutes, under 90 minutes "1h ago",
     * under 24 hours whole hours, under 48 hours "yesterday", then whole days. Division truncates,
     * so 3h59m gives "3h ago" and 50 hours gives "2 days ago".
     */
    public static String formatTimeAgo(long millisTime) {
        long currentTime = System.currentTimeMillis();
        String timeAgo = null;
        if (millisTime > currentTime || millisTime <= 0) {
            return null;
        }
        final long diff = currentTime - millisTime;
        if (diff < MINUTE_MILLIS) {
            timeAgo = "now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = "1m ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = diff / MINUTE_MILLIS + "m ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = "1h ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = diff / HOUR_MILLIS + "h ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            timeAgo = "yesterday";
        } else {
            timeAgo = diff / DAY_MILLIS + " days ago";
        }
        return timeAgo;
    }

    /**
     * Maps progress linearly to degrees: 0 gives -160 and 1 gives 0. Progress is capped at 1.5,
     * which gives 80, and has no lower cap.
     */
    public static float getDegreesFromProgress(float progress) {
        if (progress > 1.5f) {
            progress = 1.5f;
        }
        return (160 * progress) - 160;
    }

    /**
     * Turns milliseconds into "mm:ss", or into "hh:mm:ss" once at least one hour has elapsed,
     * padding each part to two digits. Example: 3725000 ms is 3725 s, which is 1 hour with 125 s
     * left, then 2 minutes and 5 seconds, so "01:02:05"; 65000 ms gives "01:05". Hours above 99
     * print all their digits.
     */
    public static String formatDuration(long duration) {
        String timer = "";
        long seconds = duration / 1000;
        long elapsedHours = seconds / 3600;
        seconds = seconds % 3600;
        long elapsedMinutes = seconds / 60;
        seconds = seconds % 60;
        long elapsedSeconds = seconds;
        String secondsStr, minutesStr, hoursStr;
        if (elapsedSeconds < 10) {
            secondsStr = "0" + elapsedSeconds;
        } else {
            secondsStr = elapsedSeconds + "";
        }
        if (elapsedMinutes >= 0) {
            if (elapsedMinutes < 10) {
                minutesStr = "0" + elapsedMinutes;
            } else {
                minutesStr = elapsedMinutes + "";
            }
        } else {
            minutesStr = "";
        }

        if (elapsedHours > 0) {
            hoursStr = (elapsedHours < 10) ? "0" + elapsedHours : "" + elapsedHours;
            timer = hoursStr + ":" + minutesStr + ":" + secondsStr;
        } else {
            timer = minutesStr + ":" + secondsStr;
        }

        return timer;
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedkStartActivity(Context context, Intent intent) {
        // The log line is written before the null check, so calls with a null intent are logged
        // too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
