/*
 * Reacts to the outcome of the contact-permission request started by a card tap. On grant it
 * refreshes the profile and syncs contacts for that card's JSON item. On denial it shows a
 * permission dialog.
 */
package com.eltator.ivwen.home.ui

import android.Manifest
import android.app.Activity
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.mpfoundation.utils.ProfileRefresher
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog

internal class ContactPermissionListener(private val clickBinder: ContactCardClickBinder) : PermissionCallback {

    override fun onGranted(granted: MutableList<String>, isAll: Boolean) {
        // The refresh runs before the sync, and both use the JSON captured at click time.
        ProfileRefresher.getInstance().refresh();
        clickBinder.cardBinder.setup.factory.cardController.model.feedModel.syncContacts(clickBinder.jsonViewData);
    }

    override fun onDenied(denied: MutableList<String>, quick: Boolean) {
        // The lambda only runs from the dialog, so the profile-side permission request waits until
        // the user acts on it.
        showCertainPermissionDialog(clickBinder.cardBinder.setup.factory.activity as Activity, Manifest.permission.READ_CONTACTS) {
            ProfileRefresher.requestPermission(clickBinder.cardBinder.setup.factory.activity as Activity);
        }
    }
}
