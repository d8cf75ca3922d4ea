package com.eltator.ivwen.video

import android.os.Bundle
import com.eltator.ivwen.app.AbstractBaseActivity

/**
 * "/videos/pager": the full-screen video player. Its extras (video_id or mask_id, single, from, ...) are the
 * arguments of the CorePlayerFragment it shows.
 */
class CorePlayerActivity : AbstractBaseActivity() {

    /** The author of the video on screen, once the fragment has loaded it. */
    var authorId = ""
        private set

    /** The query parameters of that author's page link. */
    var uriParams: Map<String, String> = HashMap()
        private set

    override fun getContentViewID(): Int = R.layout.video_coreplayer_activity

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = CorePlayerFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.core_player_container, fragment).commit()
        }
    }

    fun setAuthorId(id: String) {
        authorId = id
    }

    fun setUriParams(params: HashMap<String, String>) {
        uriParams = params
    }

    /** The player's back button. */
    fun onBackClick() {
        onBackPressed()
    }
}
