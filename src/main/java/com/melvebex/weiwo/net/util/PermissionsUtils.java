/*
 * Process-wide singleton that checks runtime permissions and reports through a callback.
 * chekPermissions stores the callback, answers at once below API 23 or when everything is already
 * granted, and otherwise requests only the missing permissions. The activity must forward its
 * onRequestPermissionsResult here so the stored callback gets pass or forbid. Each new check
 * replaces the stored callback.
 */
package com.melvebex.weiwo.net.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Asks for the runtime permissions that are not granted yet and reports the outcome. */
public class PermissionsUtils {
    /**
     * Only results carrying this code are handled; results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance;
    private IPermissionsResult result;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        this.result = result;
        if (Build.VERSION.SDK_INT < 23) {
            result.passPermissons();
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || result == null) {
            return;
        }
        // An empty result, which Android delivers when the request is cancelled, counts as
        // refusal.
        if (grantResults.length == 0) {
            result.forbitPermissons();
            return;
        }
        // A single denied permission fails the whole request.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                result.forbitPermissons();
                return;
            }
        }
        result.passPermissons();
    }
}
