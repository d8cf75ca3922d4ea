/*
 * Hands gallery screens their callbacks and overlays through a process-wide registry. Each build
 * call adds the builder to a static list and passes only its list index to the screen it opens.
 * That screen is either a fragment added over the activity content or a page reached by an ARouter
 * path. The screen can later fetch the builder back with requireGalleryBuilder. finish pushes a
 * one-shot event through currentActionEvent, and clear drops the callbacks and empties the
 * builder's slot.
 */
package com.eltator.gallery

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import java.util.concurrent.CopyOnWriteArrayList

class GalleryBuilder(
    var envCallback: EnvCallback?,
    var customOverlay: CustomOverlay?,
    var customViewHolderOverlay: CustomViewHolderOverlay?,
    var customViewCallback: ViewCallback?
) {

    /**
     * Carries action events as a name and optional payload; clear sets it to null, after which
     * finish does nothing.
     */
    var currentActionEvent: MutableLiveData<Pair<String, Any?>>? = MutableLiveData()
    /**
     * Stays -1 until a build call registers the builder.
     */
    private var selfIndex = -1

    fun buildWithActivity(
        activity: FragmentActivity,
        useStorageImages: Boolean,
        images: String,
        index: Int,
        isUseTransitionAnim: Boolean
    ): GalleryBuilder {
        activity.supportFragmentManager.beginTransaction().apply {
            // Registering before the fragment is created lets the index travel in its arguments.
            selfIndex = setupGalleryBuilder(this@GalleryBuilder)
            // The fragment is added over android.R.id.content and onto the back stack, so Back
            // removes it; commitAllowingStateLoss still commits after the activity has saved its
            // state.
            add(
                android.R.id.content, NewGalleryFragment.newInstance(
                    useStorageImages = useStorageImages,
                    images = images,
                    index = index,
                    isUseTransitionAnim = isUseTransitionAnim,
                    galleryBuilderIndex = selfIndex
                )
            )
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
        return this
    }

    fun buildWithFragment(
        activity: FragmentActivity,
        useStorageImages: Boolean,
        images: String,
        index: Int,
        isUseTransitionAnim: Boolean
    ): GalleryBuilder {
        ARouter.getInstance()
            .build("/tools/gallery/new")
            .withInt("index", index)
            .withBoolean("useStorageImages", useStorageImages)
            .withString("images", images)
            .withBoolean("isUseTransitionAnim", isUseTransitionAnim).also {
                // The builder is registered just before navigation so its index can go in the
                // route extras.
                selfIndex = setupGalleryBuilder(this@GalleryBuilder)
                it.withInt("galleryBuilderIndex", selfIndex).navigation(activity)
            }
        return this
    }

    fun clear() {
        envCallback = null
        customOverlay = null
        customViewHolderOverlay = null
        customViewCallback = null
        currentActionEvent = null
        // If no build call ran, selfIndex is -1 and the failed lookup is swallowed.
        clearGalleryBuilder(selfIndex)
    }

    fun finish() {
        // LiveData delivers setValue to active observers at once, so resetting to null right after
        // keeps later observers from getting a stale finish; like any setValue, this must run on
        // the main thread.
        currentActionEvent?.value = "finish" to null
        currentActionEvent?.value = null
    }

    companion object {

        @JvmStatic
        private val galleryBuilderList = CopyOnWriteArrayList<GalleryBuilder?>()

        @JvmStatic
        fun clearAllGalleryBuilder() {
            galleryBuilderList.clear()
        }

        private fun setupGalleryBuilder(galleryBuilder: GalleryBuilder): Int {
            galleryBuilderList.add(galleryBuilder)
            // indexOf returns the first match, so registering the same builder twice gives back
            // its earlier index both times.
            return galleryBuilderList.indexOf(galleryBuilder)
        }

        fun requireGalleryBuilder(index: Int): GalleryBuilder? {
            return try {
                // Out-of-range indexes, such as -1 or any index after clearAllGalleryBuilder, and
                // cleared slots all give null.
                galleryBuilderList[index]
            } catch (e: Exception) {
                null
            }
        }

        // The slot is nulled rather than removed so the indexes of other builders stay valid.
        private fun clearGalleryBuilder(index: Int) {
            try {
                galleryBuilderList[index] = null
            } catch (e: Exception) {
            }
        }
    }
}
