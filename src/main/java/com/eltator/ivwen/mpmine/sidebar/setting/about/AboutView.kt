package com.eltator.ivwen.mpmine.sidebar.setting.about

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.leveldialog.UpdateDialogModel
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.AppService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpwidgets.MPListTile
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import java.util.Calendar

/**
 * The class is its own click listener for every row, and onClick tells the rows apart by view id.
 */
class AboutView(activity: FragmentActivity) : AbstractView<AboutModel>(activity), View.OnClickListener {
    private lateinit var vVersion: TextView
    private lateinit var vAgreement: TextView
    private lateinit var vPrivacy: TextView
    private lateinit var vRules: TextView
    private lateinit var vCopyRight: TextView
    private lateinit var vRate: MPListTile
    private lateinit var vUpdate: MPListTile
    private lateinit var vOfficial: MPListTile
    private lateinit var vEmail: MPListTile

    /**
     * Property names not listed here are ignored, and the update branch does nothing when
     * model.data is null.
     */
    override fun onComponentUpdate(sender: Any, property: String) {
        when (property) {
            "mine:app:setting:about:update" -> {
                model.data?.let {
                    // The server version is compared with the installed versionCode. For example,
                    // server 120 against installed 118 shows the dialog, while 118 or lower clears
                    // the badge.
                    val version: Int = SafeJsonGetters.c(it, "version_code", true)
                    // A newer version on the server marks the tile and shows the update dialog
                    if (version > AppInfo.deviceInfo.versionCode) {
                        vUpdate.setBadgeText("新")
                        UpdateDialogModel().let { dialog ->
                            it["display_ignore"] = false
                            dialog.data = it
                            dialog.setDisplayIgnored(false)
                            dialog.show(activity.supportFragmentManager)
                        }
                    } else {
                        vUpdate.setBadgeText("")
                    }
                }
            }
            "mine:app:setting:about:load:update" -> {
                // This branch only sets the badge and neither compares versions nor opens a
                // dialog.
                vUpdate.setBadgeText("新")
            }
        }
    }

    /**
     * No layout is inflated: views are looked up inside the given container, and that container is
     * returned as the rendered view.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vVersion = container.findViewById(R.id.v_version)
        vAgreement = container.findViewById(R.id.v_agreement)
        vPrivacy = container.findViewById(R.id.v_privacy)
        vRules = container.findViewById(R.id.v_rules)
        vCopyRight = container.findViewById(R.id.v_copy_right)
        vRate = container.findViewById(R.id.v_rate)
        vUpdate = container.findViewById(R.id.v_update)
        vOfficial = container.findViewById(R.id.v_official)
        vEmail = container.findViewById(R.id.v_email)

        // Hiding the update row changes only its visibility, and its click listener is still
        // attached below.
        if (AppInfo.deviceInfo.isUpdateHidden) {
            vUpdate.visibility = View.GONE
        }
        vVersion.text = activity.getString(R.string.mine_string_app_version, AppInfo.deviceInfo.versionName)
        vCopyRight.text = activity.getString(R.string.mine_string_copy_right, Calendar.getInstance()[Calendar.YEAR])

        // All seven rows share this view as the listener, wrapped through
        // ClickUtils.disableReclick.
        vAgreement.setOnClickListener(ClickUtils.disableReclick(this))
        vPrivacy.setOnClickListener(ClickUtils.disableReclick(this))
        vRules.setOnClickListener(ClickUtils.disableReclick(this))
        vRate.setOnClickListener(ClickUtils.disableReclick(this))
        vUpdate.setOnClickListener(ClickUtils.disableReclick(this))
        vOfficial.setOnClickListener(ClickUtils.disableReclick(this))
        vEmail.setOnClickListener(ClickUtils.disableReclick(this))
        // Only the official-site and email tiles get the color_s5 subtitle color.
        vOfficial.vSubTitle.setTextColor(activity.resources.getColor(R.color.color_s5))
        vEmail.vSubTitle.setTextColor(activity.resources.getColor(R.color.color_s5))

        return container
    }

    /**
     * A null view or an id not listed here falls through with no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_agreement -> {
                // The cast always succeeds because FragmentActivity is a subclass of Activity.
                RouterWrapper.startActivity(activity as Activity, "meipian://article/detail?mask_id=1000&from=appview", null)
            }

            R.id.v_rate -> {
                GrowthEventTracker.a().a("setting", "gghp_click")
                // The rate result is recorded before the store intent is tried, so it is saved
                // even when no app handles the market link.
                AppService.setRateResult()
                try {
                    val uri = Uri.parse("market://details?id=com.eltator.ivwen")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.v_update -> {
                // This row only sets the model's loading flag and sends a tracking event; it
                // starts no activity itself.
                model.loading = false
                GrowthEventTracker.a().a("setting", "gxbb_click")
            }

            R.id.v_official -> {
                ARouter.getInstance().build("/browser/inner")
                        .withString("url", "http://www.app.example").navigation()
                GrowthEventTracker.a().a("setting", "mpgw_click")
            }

            R.id.v_email -> {
                try {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:support@app.example")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ErrorToast.showToastMessage("未发现相关应用。")
                }
                GrowthEventTracker.a().a("setting", "mpyx_click")
            }

            R.id.v_privacy -> {
                RouterWrapper.startActivity(activity as Activity, "meipian://article/detail?mask_id=29vb1v8v&from=appview", null)
                GrowthEventTracker.a().a("login", "mpyx_click")
            }

            R.id.v_rules -> {
                RouterWrapper.startActivity(activity as Activity, "meipian://article/detail?mask_id=34pnm1mw&from=appview", null)
            }
        }
    }
}
