package com.welromex.repair.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.welromex.repair.Support;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {

    @Test
    public void answeredPermissionsComeFirstThenTheOnesGrantedBefore() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        List<Boolean> results = new ArrayList<>();
        Permissions.with(activity).request(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA},
                permissions -> {
                    for (Permission p : permissions) results.add(p.isGranted());
                });

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Support.await(() -> !results.isEmpty());
        assertEquals("the denied camera first, then the phone granted before", List.of(false, true), results);

        // A request the system cancels comes back with empty arrays: only the phone is known.
        results.clear();
        Permissions.with(activity).ensure(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA},
                results::add);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        Support.await(() -> !results.isEmpty());
        assertEquals(List.of(false), results);
    }
}
