/*
 * Dialog that shows a cover image, a tip text and an OK button for one selection type. Callers
 * open it through show, which stores the type integer in the fragment arguments. initView later
 * reads that integer back, resolves it with MPCollectionEspressoType.from and fills the views, or
 * dismisses the dialog at once for unknown values. Before any content is bound, the window is made
 * transparent, full width and centred.
 */
package com.eltator.ivwen.home.collection.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.eltator.ivwen.app.AbstractBaseDialogFragment
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.SafeJsonGetters

class MPCollectionEspressoTipsDialogFragment : AbstractBaseDialogFragment(), View.OnClickListener {

    /**
     * These lateinit views are assigned only when the type resolves, so touching them after the
     * dismiss branch would throw.
     */
    private lateinit var ivCover: ImageView
    private lateinit var tvTips: TextView
    private lateinit var btnOK: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, com.eltator.mpfoundation.R.style.dialog_fragment_style)
    }

    override fun getContentView(): Int = R.layout.home_fragment_collection_espresso_dialog

    override fun initView(rootView: View) {
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
            decorView?.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp?.gravity = Gravity.CENTER
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning attributes back is what makes the window apply the changed gravity and
            // size.
            attributes = lp
        }
        // For example, an argument of 2 resolves to CollectionJing, while a missing argument falls
        // back to 0 and resolves to null.
        val type = MPCollectionEspressoType.from(this.arguments?.getInt(PARAM_KEY_SELECTION_TYPE, 0) ?: 0)
        if (type != null) {
            ivCover = rootView.findViewById(R.id.iv_cover)
            ivCover.setImageResource(type.imageRes)
            tvTips = rootView.findViewById(R.id.tv_tips)
            tvTips.text = type.tips
            btnOK = rootView.findViewById(R.id.btn_ok)
            btnOK.setOnClickListener(this)
        } else {
            // An unknown type closes the dialog instead of showing a layout whose views were never
            // filled.
            dismissAllowingStateLoss()
        }

    }

    override fun onClick(v: View?) {
        // Only btn_ok registers this listener, so other ids fall through without effect.
        when(v?.id) {
            R.id.btn_ok -> {
                dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val PARAM_KEY_SELECTION_TYPE = "selectionType"

        fun show(fm: FragmentManager, collectionType: Int) {
            MPCollectionEspressoTipsDialogFragment().apply {
                // The type is packed under the same key that initView reads, and every instance is
                // shown with the tag "_espresso".
                arguments = SafeJsonGetters.b(PARAM_KEY_SELECTION_TYPE to collectionType)
            }.show(fm, "_espresso")
        }
    }
}
