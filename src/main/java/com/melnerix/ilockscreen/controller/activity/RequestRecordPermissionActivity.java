/*
 * Runs as a short-lived screen that takes permission names from the "permission" string-array
 * extra. When the first name is WRITE_SETTINGS it shows a dialog that can open the write-settings
 * screen; otherwise it requests the permissions at runtime. The activity finishes once the user
 * answers either way. When an activity result with code 102 and RESULT_OK arrives, it starts
 * ILockCenterService with action 113, the result code and the result intent.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;

import java.util.Random;

import unnamed.LayoutResources;
import unnamed.StringResourceIds;
import unnamed.SystemSettingsHelper;

public class RequestRecordPermissionActivity extends AppCompatActivity {

    /**
     * Callers put a String[] of permission names in the intent under this key.
     */
    public static String permissionExtraKey = "permission";
    public String[] requestedPermissions;
    public final int REQUEST_CODE = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_request_permission);

        Intent intent = getIntent();
        requestedPermissions = intent.getStringArrayExtra(permissionExtraKey);
        // Only the first entry is checked; in the write-settings branch the other entries are
        // ignored.
        if (requestedPermissions[0].equals(Manifest.permission.WRITE_SETTINGS)) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            builder.setMessage(StringResourceIds.mess_permisstion_write_setting);
            builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SystemSettingsHelper.openWriteSettings(RequestRecordPermissionActivity.this);
                    dialog.cancel();
                    // Finishes right after opening the settings screen without waiting for the
                    // user's choice there.
                    finish();
                }
            });
            builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // M permission request
            Random random = new Random();
            int requestCode = random.nextInt(100);
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    // Receive Callback Permission
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Finishes whatever the user chose, leaving the caller to check the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both conditions must hold, so a cancelled result or a result for another request leaves
        // the activity open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Intent startServiceIntent = new Intent(getApplicationContext(), ILockCenterService.class)
                    .putExtra("extra_action", 113)
                    .putExtra("resultCode", resultCode)
                    .putExtra("resultIntent", intent);
            // startForegroundService is used on API 26 to 28 and startService below 26; on API 29
            // and above neither runs and the activity only finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startForegroundService(startServiceIntent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(startServiceIntent);
            }

            finish();
        }
    }
}
