/*
 * Shows a confirm-or-cancel screen for banning a video. The first text view calls requestBaned,
 * and the activity closes only when the model later reports the success property. The second text
 * view calls cancelBaned and closes the activity at once.
 */
package com.eltator.ivwen.video.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.VideoBanedModel

class VideoBanedView(activity: FragmentActivity) : AbstractView<VideoBanedModel>(activity), View.OnClickListener{
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // The superclass handler runs before the property-specific branches below.
        super.onComponentUpdate(sender, propertyName)
        when(propertyName) {
            "VideoBanedModel:property:video:baned:success" -> {
                getActivity().finish()
            }
            "VideoBanedModel:property:video:baned:error" -> {

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        container.findViewById<TextView>(R.id.textView4).setOnClickListener(this)
        container.findViewById<TextView>(R.id.textView5).setOnClickListener(this)
        return container
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.textView4 -> {
                model.requestBaned()
            }
            R.id.textView5 -> {
                model.cancelBaned()
                // cancelBaned is called before finish, so the model is notified while the activity
                // is still running.
                getActivity().finish()
            }
            else -> {}
        }
    }

}
