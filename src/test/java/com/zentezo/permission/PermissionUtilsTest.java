package com.zentezo.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.EditContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * As the contact editor uses it: the camera answer for the contact photo (request 2002) is
 * sorted by PermissionUtils; a refusal explains the permission, a grant offers the photo picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void aRefusedCameraIsExplainedAndAGrantedOneOpensThePhotoPicker() {
        ContactsTestProvider.install();
        Intent insert = EditContactActivity.createIntent(RuntimeEnvironment.getApplication())
                .setAction(Intent.ACTION_INSERT);
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, insert).setup().get();
        String[] camera = {Manifest.permission.CAMERA};

        editor.onRequestPermissionsResult(2002, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("HintsDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

        editor.onRequestPermissionsResult(2002, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("ContextMenuDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }
}
