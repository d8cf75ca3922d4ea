/*
 * Declares one inject overload for each home screen, model, presenter and fragment that takes
 * dependencies from this component, plus discover() for the discover area's own component. The
 * interface holds no state. Each caller passes in an object that already exists, and the
 * argument's static type decides which overload runs.
 */
package com.eltator.ivwen.home

import com.eltator.ivwen.home.collection.adjust.CollectionAdjustJobsActivity
import com.eltator.ivwen.home.collection.adjust.CollectionAdjustJobsModel
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerActivity
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerModel
import com.eltator.ivwen.home.logic.CollectionManagerModel
import com.eltator.ivwen.home.logic.FeedModel
import com.eltator.ivwen.home.logic.FollowingPresenter
import com.eltator.ivwen.home.logic.HomeActivity
import com.eltator.ivwen.home.logic.HomeBestViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.logic.HomeFollowingModel
import com.eltator.ivwen.home.logic.HomeHotModel
import com.eltator.ivwen.home.logic.HomeMainModel
import com.eltator.ivwen.home.logic.HomeNearModel
import com.eltator.ivwen.home.logic.HomePhotoGraphyModel
import com.eltator.ivwen.home.logic.HomeSelectedModel
import com.eltator.ivwen.home.logic.HomeShortContentModel
import com.eltator.ivwen.home.logic.HomeTalkModel
import com.eltator.ivwen.home.logic.HomeVideoModel
import com.eltator.ivwen.home.logic.HomeVideoPlayModel
import com.eltator.ivwen.home.logic.HotFeedViewModel
import com.eltator.ivwen.home.logic.HotModel
import com.eltator.ivwen.home.logic.ProfileInjectionTarget
import com.eltator.ivwen.home.logic.ProfileListPresenter
import com.eltator.ivwen.home.logic.ReadRecordModel
import com.eltator.ivwen.home.logic.SelectedModel
import com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity
import com.eltator.ivwen.home.shortcontent.ShortContentSecondModel

interface HomeComponent {

    fun discover(): DiscoverComponent

    /**
     * Kotlin picks the overload at compile time from the declared type. Passing a subclass through
     * a variable typed as its parent therefore runs the parent's overload, not one written for the
     * subclass.
     */
    fun inject(model: FeedModel)
    fun inject(model: HomeVideoModel)
    fun inject(model: HomeFollowingModel)
    fun inject(model: HomeBestViewModel)
    fun inject(model: HotModel)
    fun inject(model: SelectedModel)
    fun inject(model: HomeHotModel)
    fun inject(model: HomeVideoPlayModel)
    fun inject(model: HomePhotoGraphyModel)
    fun inject(model: HomeSelectedModel)
    fun inject(model: HomeMainModel)
    fun inject(model: HomeDiscoverTabModel)
    fun inject(model: HomeNearModel)
    fun inject(model: HomeShortContentModel)
    fun inject(model: HomeTalkModel)
    fun inject(model: ReadRecordModel)
    fun inject(model: CollectionManagerModel)
    fun inject(model: HotFeedViewModel)
    fun inject(activity: HomeActivity)
    /**
     * Takes any object typed as ProfileInjectionTarget, so one overload can serve every class of
     * that type.
     */
    fun inject(target: ProfileInjectionTarget)
    fun inject(presenter: ProfileListPresenter)
    fun inject(presenter: FollowingPresenter)
    fun inject(activity: CollectionAdjustJobsActivity)
    fun inject(model: CollectionAdjustJobsModel)
    fun inject(activity: AnnouncementManagerActivity)
    fun inject(model: AnnouncementManagerModel)

    fun inject(activity: ShortContentSecondActivity)
    fun inject(model: ShortContentSecondModel)

    /**
     * A fragment class can be passed in only if it is listed here or extends a listed type;
     * otherwise the call does not compile.
     */
    fun inject(fragment: DiscoverFragment)
    fun inject(fragment: MineFavFragment)
    fun inject(fragment: MineCourseFragment)
    fun inject(fragment: MineLikeFragment)
    fun inject(fragment: MineFollowingFragment)

    companion object {
        // Matches the name shared by every overload above, so code that looks these methods up by
        // name can use this constant instead of a literal.
        const val INJECT_METHOD: String = "inject"
    }


}
