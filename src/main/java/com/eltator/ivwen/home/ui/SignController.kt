package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.ViewModel
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

/**
 * The sign (daily check-in) button of the discover tab's header. It shows only when the server's
 * sign config names the page to open ("uri"); a tap opens that page. The account's sign state
 * arrives as "SignStateModel:actionStatus:N" on the app's event hub (2: signed today).
 */
class SignController(activity: FragmentActivity, private val params: Params) : ViewController(activity) {

    /** The sign config: {uri, ...} as the server sent it. */
    class Params(val config: JSONObject)

    /** The button's state: which channel it sits over and whether the user signed today. */
    class SignStateModel : ViewModel() {
        var tabTitle = ""
            private set
        var tabIndex = -1
            private set
        var signed = false

        fun setTabTitle(title: String) {
            tabTitle = title
        }

        fun setTabIndex(index: Int) {
            tabIndex = index
        }
    }

    private val signModel = SignStateModel()
    private var text: TextView? = null

    private val listener = object : PropertyChangeNotifier.a {
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            when (propertyName) {
                "SignStateModel:actionStatus:2" -> setSigned(true)
                "SignStateModel:actionStatus:0" -> setSigned(false)
            }
        }
    }

    fun getSignModel(): SignStateModel = signModel

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View = build(inflater, parent)

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_discover_sign, container, false)
        viewGroup = view
        text = view.findViewById(R.id.btn_sign_date)
        val uri = params.config.getString("uri")
        view.visibility = if (uri.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.setOnClickListener { RouterWrapper.buildPostcard(uri)?.navigation(activity) }
        return view
    }

    private fun setSigned(signed: Boolean) {
        signModel.signed = signed
        activity.runOnUiThread {
            text?.setText(if (signed) R.string.home_sign_done else R.string.home_sign)
        }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        AppPropertyChangeHub.a().a(listener)
    }

    override fun onHostDestroy(host: Activity) {
        AppPropertyChangeHub.a().b(listener)
        super.onHostDestroy(host)
    }
}
