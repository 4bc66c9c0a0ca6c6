/*
 * Collects permission names in order without duplicates, then request() checks each against the
 * activity. If all are held, the callback hears at once with every name granted and nothing
 * denied. Otherwise a headless RequestFragment is added; it asks the system for the whole list and
 * turns the answer into granted, denied and denied-forever lists. The fragment removes itself
 * before calling back. The static helpers check holdings or open the settings page without needing
 * an instance.
 */
package com.zenvivo.oversea.recorder.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: with(activity).permission(...).request(callback) asks for the
 * permissions not held yet and reports hasPermission(granted, denied, deniedForever) when any is
 * granted, else noPermission().
 */
public final class HeXinPermission {
    private static final String FRAGMENT_TAG = "hexin_permission_request";
    private final Activity activity;
    /**
     * Kept in insertion order. permission() skips nulls and names already present, so
     * permission("a", "a") stores one entry.
     */
    private final List<String> permissions = new ArrayList<>();

    private HeXinPermission(Activity activity) {
        this.activity = activity;
    }

    public static HeXinPermission with(Activity activity) {
        return new HeXinPermission(activity);
    }

    public HeXinPermission permission(String... names) {
        for (String name : names) {
            if (name != null && !permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    /** The permissions of each group (lets Kotlin pass a String array without spreading it). */
    public HeXinPermission permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            // Only missing names decide whether a system dialog is needed. The fragment still asks
            // for the full list, so names already held come back in the granted list too.
            if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            // Fresh copies are handed over, so the callback can change its lists without touching
            // this builder's list.
            callback.hasPermission(new ArrayList<>(permissions), new ArrayList<>(), new ArrayList<>());
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requested = permissions.toArray(new String[0]);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        // Committing with state loss avoids the exception a normal commit throws once the activity
        // has saved its state.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** True when every given permission is held. */
    public static boolean isHasPermission(Context context, String... names) {
        // An empty names array yields true.
        for (String name : names) {
            if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when every permission of every given group is held. */
    public static boolean isHasPermission(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isHasPermission(context, group)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where permissions can be granted. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an activity has no task to start the screen in, so NEW_TASK is
        // needed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Headless fragment that asks the system and hands the answer to the callback. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4858;
        String[] requested;
        /**
         * These are plain fields, not fragment arguments, so a fragment the system recreates has
         * both set to null.
         */
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This is the recreated case: with nothing to report to, the fragment removes itself
            // without asking.
            if (requested == null || callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(requested, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            // The loop is bounded by both arrays, so differing or empty arrays cannot overrun.
            // Empty arrays leave granted empty, which ends in noPermission().
            for (int i = 0; i < names.length && i < results.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // After a denial, a false rationale flag means the system will not show the
                    // dialog again, so the name is also counted as denied forever. It stays in
                    // denied either way.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        deniedForever.add(names[i]);
                    }
                }
            }
            // The callback is read before the removal so it can still be called afterwards.
            OnPermission answer = callback;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (answer == null) {
                return;
            }
            // One grant is enough for hasPermission. For example, microphone granted but storage
            // denied reports the microphone as granted and the storage names as denied.
            if (granted.isEmpty()) {
                answer.noPermission();
            } else {
                answer.hasPermission(granted, denied, deniedForever);
            }
        }
    }
}
