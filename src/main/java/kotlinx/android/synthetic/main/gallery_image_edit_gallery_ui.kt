// The views of layout gallery_image_edit_gallery_ui, as the Kotlin Android Extensions plugin would
// give them to an Activity (no plugin runs here): each is findViewById of its id.
package kotlinx.android.synthetic.main.gallery_image_edit_gallery_ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eltator.matisse.R

val Activity.v_actionbar: RelativeLayout get() = findViewById(R.id.v_actionbar)
val Activity.v_back_icon: ImageView get() = findViewById(R.id.v_back_icon)
val Activity.v_change_btn: View get() = findViewById(R.id.v_change_btn)
val Activity.v_delete_icon: View get() = findViewById(R.id.v_delete_icon)
val Activity.v_edit_bottom: ConstraintLayout get() = findViewById(R.id.v_edit_bottom)
val Activity.v_edit_btn: TextView get() = findViewById(R.id.v_edit_btn)
val Activity.v_filter_list: RecyclerView get() = findViewById(R.id.v_filter_list)
val Activity.v_pager: ViewPager get() = findViewById(R.id.v_pager)
val Activity.v_title: TextView get() = findViewById(R.id.v_title)
