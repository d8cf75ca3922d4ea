package com.eltator.ivwen.mplive

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.umeng.apm.monitor.JsonToBundleConverter
import org.aspectj.lang.JoinPoint

/**
 * Shown in the room's info layer when the live has ended while it was watched: says so, names the
 * anchor and closes the room on request. It shares the scope's model with the room.
 */
class MPLiveOverFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {

    companion object {
        fun newInstance(params: JSONObject): MPLiveOverFragment {
            val fragment = MPLiveOverFragment()
            fragment.arguments = JsonToBundleConverter.a(params)
            return fragment
        }

        /** The body of [runOnActivity], which the login aspect wraps (MPLiveOverFragmentClosure). */
        @JvmStatic
        fun a(fragment: MPLiveOverFragment, activity: Activity, callback: Function0<Any>, joinPoint: JoinPoint?) {
            if (!activity.isFinishing) {
                callback.invoke()
            }
        }
    }

    override var component: MPLiveComponent? = null
    lateinit var model: MPLiveModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (component == null) {
            MPLiveModule.sharedInstance(activity!!, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        component?.inject(this) ?: activity?.finish()
        val view = inflater.inflate(R.layout.live_over_layout, container, false)
        if (this::model.isInitialized) {
            view.findViewById<TextView>(R.id.live_over_anchor_name).text = model.anchorInfo().getString("nickname") ?: ""
        }
        view.findViewById<View>(R.id.live_over_close).setOnClickListener {
            runOnActivity { activity?.finish() }
        }
        return view
    }

    /** Runs [callback] with the host activity while it is still there. */
    fun runOnActivity(callback: () -> Any?) {
        val host = activity ?: return
        a(this, host, { callback.invoke() ?: Unit }, null)
    }
}
