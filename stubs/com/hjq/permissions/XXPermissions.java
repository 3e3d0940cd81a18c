// Stand-in for the XXPermissions library, written from this project's callers: only the members
// they call.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: those already granted are reported at once; the rest are asked
 * for from the context's activity, and the callback hears which were granted and which denied.
 */
public final class XXPermissions {
    private static final String TAG = "XXPermissions";

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            // Every permission goes through checkSelfPermission in this stub, special ones
            // included. The XXPermissions library checks special permissions, such as drawing over
            // other apps, in its own way and sends the user to their settings page rather than the
            // system permission dialog.
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            Log.d(TAG, "no activity to ask from, denied: " + denied);
            report(callback, granted, denied, false);
            return;
        }
        PermissionFragment.request(activity, denied.toArray(new String[0]), granted, callback);
    }

    static void report(OnPermissionCallback callback, List<String> granted, List<String> denied, boolean never) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A fragment without a view that asks the system and hands the answer to the callback. */
    public static final class PermissionFragment extends android.app.Fragment {
        private static final int REQUEST_CODE = 0x5050;

        private String[] mAsked;
        private List<String> mGranted;
        private OnPermissionCallback mCallback;

        static void request(Activity activity, String[] asked, List<String> granted, OnPermissionCallback callback) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.mAsked = asked;
            fragment.mGranted = granted;
            fragment.mCallback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Re-created by the system without its request: nothing to do.
                remove();
                return;
            }
            Log.d(TAG, "requestPermissions " + Arrays.toString(mAsked));
            requestPermissions(mAsked, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            List<String> granted = new ArrayList<>(mGranted);
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }
            // An interrupted request comes back with no results: everything asked is denied.
            if (permissions.length == 0) {
                denied.addAll(Arrays.asList(mAsked));
            }
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            remove();
            report(callback, granted, denied, never);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
