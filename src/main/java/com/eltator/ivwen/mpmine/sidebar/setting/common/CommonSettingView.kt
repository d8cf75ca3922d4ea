package com.eltator.ivwen.mpmine.sidebar.setting.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.net.ErrorToast
import java.io.File

/**
 * The general settings page: the recommendation switch and the cache size, which a tap clears.
 * The views are in the activity's layout (the container).
 */
class CommonSettingView(activity: FragmentActivity) : AbstractView<MineCommonSettingModel>(activity) {

    private lateinit var recommendSwitch: SwitchCompat
    private lateinit var vCache: TextView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        recommendSwitch = container.findViewById(R.id.v_recommend_switch)
        vCache = container.findViewById(R.id.v_clear_cache)
        recommendSwitch.isChecked = model.isRecommendFeedEnabled()
        recommendSwitch.setOnCheckedChangeListener { _, isChecked -> model.changeRecommendFeed(isChecked) }
        showCacheSize()
        vCache.setOnClickListener {
            activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            showCacheSize()
            ErrorToast.showToastMessage("缓存已清除")
        }
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName == "mine:setting:common:recommend" && recommendSwitch.isChecked != model.isRecommendFeedEnabled()) {
            recommendSwitch.isChecked = model.isRecommendFeedEnabled()
        }
    }

    private fun showCacheSize() {
        val bytes = size(activity.cacheDir)
        vCache.text = activity.getString(R.string.mine_setting_clear_cache, String.format("%.1fM", bytes / 1048576.0))
    }

    private fun size(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { size(it) } ?: 0L else file.length()
}
