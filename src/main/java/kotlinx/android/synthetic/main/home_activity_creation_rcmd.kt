// The views of layout home_activity_creation_rcmd, as the Kotlin Android Extensions plugin would give them to an
// Activity (no plugin runs here): each is findViewById of its id.
package kotlinx.android.synthetic.main.home_activity_creation_rcmd

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView

val Activity.vrv_topic_list: RecyclerView get() = findViewById(R.id.vrv_topic_list)
val Activity.viv_header_action_back: ImageView get() = findViewById(R.id.viv_header_action_back)
val Activity.vsdv_header_icon: MPDraweeView get() = findViewById(R.id.vsdv_header_icon)
val Activity.vtv_header_title: TextView get() = findViewById(R.id.vtv_header_title)
