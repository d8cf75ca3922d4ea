// The views of layout activity_member_center_manage_ui, as the Kotlin Android Extensions plugin would
// give them to an Activity (no plugin runs here): each is findViewById of its id.
package kotlinx.android.synthetic.main.activity_member_center_manage_ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.ivwen.old.R
import com.eltator.mpui.headimageview.HeadImageView

val Activity.v_content_container: ViewGroup get() = findViewById(R.id.v_content_container)
val Activity.v_headimage: HeadImageView get() = findViewById(R.id.v_headimage)
val Activity.v_nick: TextView get() = findViewById(R.id.v_nick)
