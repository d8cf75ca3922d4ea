package com.eltator.ivwen.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission request:
 * <pre>PermissionRequest.with(activity).permission(CAMERA).request(callback)</pre>
 * Permissions that are already granted are not asked for again. When all of them are granted the callback
 * hears onGranted(all, true) at once; otherwise the system dialog is shown through a headless fragment and
 * the callback hears onGranted for the granted part (if any) and onDenied for the rest, with never = true
 * when the system will not ask again. with/of/from, permission/permissions/setPermissions and
 * request/callback/listener are the same calls under the names the screens use.
 */
public final class PermissionRequest {

    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static PermissionRequest of(Context context) {
        return with(context);
    }

    public static PermissionRequest from(Context context) {
        return with(context);
    }

    public PermissionRequest permission(String... names) {
        if (names != null) {
            for (String name : names) {
                if (name != null) {
                    permissions.add(name);
                }
            }
        }
        return this;
    }

    public PermissionRequest permission(String[][] groups) {
        if (groups != null) {
            for (String[] group : groups) {
                permission(group);
            }
        }
        return this;
    }

    public PermissionRequest permissions(String... names) {
        return permission(names);
    }

    public PermissionRequest permissions(String[][] groups) {
        return permission(groups);
    }

    public PermissionRequest setPermissions(String... names) {
        return permission(names);
    }

    public void callback(PermissionCallback callback) {
        request(callback);
    }

    public void listener(PermissionCallback callback) {
        request(callback);
    }

    public void request(final AbstractPermissionCallback callback) {
        request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (callback != null) {
                    for (String p : granted) {
                        callback.onGranted(p);
                    }
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (callback != null) {
                    for (String p : denied) {
                        callback.onDenied(p);
                    }
                }
            }
        });
    }

    public void request(PermissionCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String p : all) {
            if (!PermissionGrantUtils.isGranted(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null && !all.isEmpty()) {
                callback.onGranted(all, true);
            }
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            if (callback != null) {
                List<String> granted = new ArrayList<>(all);
                granted.removeAll(missing);
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                callback.onDenied(missing, false);
            }
            return;
        }
        if (activity.isFinishing() || Build.VERSION.SDK_INT < 23) {
            deliver(activity, all, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.all = all;
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, RequestFragment.TAG + System.identityHashCode(fragment)).commitAllowingStateLoss();
    }

    /** Tells the callback which of the permissions are granted now. */
    static void deliver(Activity activity, List<String> all, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        Context context = activity;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : all) {
            if (context != null && PermissionGrantUtils.isGranted(context, p)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (activity != null && Build.VERSION.SDK_INT >= 23) {
                for (String p : denied) {
                    if (!activity.shouldShowRequestPermissionRationale(p)) {
                        never = true;
                        break;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Opens the app's page in the system settings, where the user can grant permissions by hand. */
    public static void openPermissionSettings(Context context) {
        openPermissionSettings(context, false);
    }

    /**
     * @param newTask start the settings screen in a new task (needed when context is not an Activity)
     */
    public static void openPermissionSettings(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask || findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(fallback);
            } catch (Exception ignored) {
            }
        }
    }

    /** Sends the user to the settings page to grant what was refused. */
    public static void request(Context context) {
        openPermissionSettings(context);
    }

    /** Headless fragment that asks the system and hands the answer back. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "PermissionRequest";
        static final int REQUEST_CODE = 0x5eed;

        List<String> all;
        List<String> missing;
        PermissionCallback callback;
        private boolean asked;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null) {
                // recreated by the system without its request: nothing to answer
                remove();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!asked && missing != null) {
                asked = true;
                requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            PermissionCallback cb = callback;
            List<String> asked = all != null ? all : new ArrayList<>(Arrays.asList(names));
            callback = null;
            remove();
            deliver(activity, asked, cb);
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
