package com.eltator.ivwen.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequestTest {

    static class Recorder implements PermissionCallback {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        Boolean all;
        Boolean never;

        @Override
        public void onGranted(List<String> permissions, boolean all) {
            granted.addAll(permissions);
            this.all = all;
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
            denied.addAll(permissions);
            this.never = never;
        }
    }

    private Activity startedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    @Test
    public void grantedPermissionsAnswerAtOnceWithoutAsking() {
        Activity activity = startedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        PermissionRequest.with(activity).permission(Manifest.permission.CAMERA).request(recorder);

        assertEquals(List.of(Manifest.permission.CAMERA), recorder.granted);
        assertEquals(Boolean.TRUE, recorder.all);
        assertTrue(recorder.denied.isEmpty());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionIsAskedAndPartialGrantReportsBothSides() {
        Activity activity = startedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        PermissionRequest.of(activity)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .callback(recorder);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // only the missing permission goes to the system dialog, through the headless fragment
        PermissionRequest.RequestFragment fragment = requestFragment(activity);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), fragment.missing);
        assertTrue(recorder.granted.isEmpty());

        // the user refuses: the fragment hands the answer back and goes away
        fragment.onRequestPermissionsResult(PermissionRequest.RequestFragment.REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(List.of(Manifest.permission.CAMERA), recorder.granted);
        assertEquals(Boolean.FALSE, recorder.all);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), recorder.denied);
        // the system did not say it will explain again: the user chose "don't ask again"
        assertEquals(Boolean.TRUE, recorder.never);
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void withoutAnActivityAGrantedPermissionStillReportsGranted() {
        Activity activity = startedActivity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();

        PermissionRequest.with(activity.getApplication())
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request(recorder);

        assertEquals(List.of(Manifest.permission.CAMERA), recorder.granted);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), recorder.denied);
    }

    @Test
    public void storageChecksNeedEachPermission() {
        Activity activity = startedActivity();
        AppPermissionChecker checker = AppPermissionChecker.getInstance();
        assertFalse(checker.hasReadStoragePermission(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        assertTrue(checker.isReadGranted(activity));
        assertFalse(checker.isWriteGranted(activity));
        assertFalse(PermissionGrantUtils.hasPermissions(activity, PermissionGroups.STORAGE));
    }

    private static PermissionRequest.RequestFragment requestFragment(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PermissionRequest.RequestFragment) {
                return (PermissionRequest.RequestFragment) f;
            }
        }
        throw new AssertionError("no request fragment");
    }
}
