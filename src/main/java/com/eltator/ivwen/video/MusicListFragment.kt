/*
 * Shows the list for one music category. newInstance packs the category and flags into fragment
 * arguments. onCreate rebuilds a MusicListModel from those arguments and injects it through the
 * VideoScope provider, and onCreateView binds a new MusicListView to that model. Data loads on the
 * first resume, and the model is released when the view is destroyed.
 */
package com.eltator.ivwen.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.mpcommon.bean.other.MusicCategoriesEntity
import com.eltator.ivwen.video.logic.MusicListModel
import com.eltator.ivwen.video.ui.MusicListView

/**
 *  音乐列表
 */
class MusicListFragment : AbstractBaseFragment() {
    private var musicListModel: MusicListModel? = null
    private var musicListView: MusicListView? = null

    companion object {
        /**
         * The arguments go in a Bundle so they are still present when the fragment is recreated.
         */
        fun newInstance(
            entity: MusicCategoriesEntity?, musicSelectFromPage: String, mainPage: String, isFromRecordSelectBGM: Boolean
        ): MusicListFragment {
            val fragment = MusicListFragment()
            val args = Bundle()
            args.putSerializable(
                "CATEGORY_PARAM", entity
            )
            args.putString(
                "music_select_from_page", musicSelectFromPage
            )

            args.putString("analytics_mainpage", mainPage)
            args.putBoolean("isFromRecordSelectBGM", isFromRecordSelectBGM)

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrong-typed category reaches the model as null through the safe cast.
        // Missing strings default to "" and the flag defaults to false.
        musicListModel = MusicListModel(arguments?.getSerializable("CATEGORY_PARAM") as? MusicCategoriesEntity)
            .also { it.setAnalyticsMainPage(arguments?.getString("analytics_mainpage") ?: "") }
            .also { it.setMusicSelectFromPage(arguments?.getString("music_select_from_page") ?: "") }
            .also { it?.setFromRecordSelectBGM(arguments?.getBoolean("isFromRecordSelectBGM", false) == true) }


        // Runs after the setters, so the model is configured before injection. It is skipped when
        // no provider exists for VideoScope.
        LifecycleProviders.of(VideoScope::class.java)?.inject(musicListModel!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        musicListView = MusicListView(activity!!)
        // container!! throws if the fragment is added without a container view.
        return musicListModel?.bindView(container!!, musicListView!!, false)
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // isFirst limits automatic loading to the first resume, so coming back to the fragment
        // does not reload. fetchData can be called directly to reload.
        if (isFirst) {
            fetchData()
        }
    }

    fun fetchData() {
        musicListModel?.loadData()
    }

    fun getMusicListView(): MusicListView? {
        return musicListView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        musicListModel?.release()
    }
}
