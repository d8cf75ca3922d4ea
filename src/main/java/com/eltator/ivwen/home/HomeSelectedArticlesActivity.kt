/*
 * Hosts a HomeSelectedArticleFragment in the container view, gives it the launching intent's
 * extras, and reuses the restored fragment after recreation.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity

class HomeSelectedArticlesActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int = R.layout.activity_selected_articles

    override fun hideActionBar(): Boolean = true

    lateinit var frameLayout: FrameLayout

    var fragment: HomeSelectedArticleFragment = HomeSelectedArticleFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frameLayout = findViewById(R.id.container)
        frameLayout.removeAllViews()
        fragment.arguments = intent.extras
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // already holds the earlier one, and adding again would stack a duplicate. Instead the
        // field is pointed at the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? HomeSelectedArticleFragment)?.let { fragment = it }
        }
    }

}
