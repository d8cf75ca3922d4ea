package com.eltator.ivwen.mpmine.sidebar.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import java.io.Serializable

/**
 * A user's favourites (articles, short contents, videos and albums in tabs): on the favourites
 * page of the signed-in user and as a tab of an author's column.
 */
class MineFavoriteFragment : AbstractBaseFragment() {

    val model = MineFavoriteModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            model.userId = it.getString(ARG_USER_ID) ?: ""
            @Suppress("UNCHECKED_CAST")
            model.sourceKeyMap = it.getSerializable(ARG_SOURCE_KEY_MAP) as? Map<String, String>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return model.render(container!!, MineFavoriteView(requireActivity(), this), false)
    }

    companion object {
        private const val ARG_USER_ID = "user_id"
        private const val ARG_SOURCE_KEY_MAP = "source_key_map"

        fun newInstance(userId: String, sourceKeyMap: Map<String, String>?): MineFavoriteFragment {
            val fragment = MineFavoriteFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_USER_ID, userId)
                if (sourceKeyMap != null) putSerializable(ARG_SOURCE_KEY_MAP, HashMap(sourceKeyMap) as Serializable)
            }
            return fragment
        }
    }
}
