/*
 * Hosts one NewGalleryFragment full-screen in android.R.id.content, built from the launching
 * intent's extras, and passes back presses to it. Without extras the activity finishes at once.
 * After recreation it reuses the fragment the fragment manager restored instead of adding another.
 */
package com.eltator.gallery

import android.os.Bundle
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.matisse.R

class NewGalleryActivity : AbstractBaseActivity() {
    private lateinit var newGalleryFragment: NewGalleryFragment

    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSupportCutout()
        super.onCreate(savedInstanceState)

        var extras = intent.extras
        if (extras == null) {
            finish()
            return
        }
        // The fragment manager re-adds a saved fragment on recreation, so adding a new one here
        // would stack a second gallery.
        val restoredFragment = supportFragmentManager.findFragmentById(android.R.id.content) as? NewGalleryFragment
        if (restoredFragment != null) {
            newGalleryFragment = restoredFragment
            return
        }
        // Missing extras fall back to an empty image string, index 0 and galleryBuilderIndex -1.
        newGalleryFragment = NewGalleryFragment.newInstance(
                extras.getBoolean("useStorageImages", false),
                extras.getString("images", ""),
                extras.getInt("index", 0),
                extras.getBoolean("isUseTransitionAnim", false),
                extras.getInt("galleryBuilderIndex", -1))

        var fragmentTransaction =
                supportFragmentManager
                        .beginTransaction()
        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost when the activity is restored.
        fragmentTransaction.add(android.R.id.content, newGalleryFragment).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Unset only when onCreate returned early for missing extras; the default back handling
        // then applies.
        if (::newGalleryFragment.isInitialized)
            newGalleryFragment.onBackPressed()
        else
            super.onBackPressed()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
