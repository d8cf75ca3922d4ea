package com.eltator.ivwen.home.collection.usersearch

import android.view.ViewGroup
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.collection.usersearch.result.AdjustResultListModel

/**
 * The topic staff search page's model: the topic and its places for managers and commentators, taken (num) and in
 * all (total), as the roles page sends them; they go to the found users' list model, whose rows show them.
 */
class SearchAdjustUserModel : RxViewModel() {

    /** The found users' list, handed to the result list once the topic and its places are set ([loadData]). */
    val resultModel = AdjustResultListModel()

    fun setCollectionId(id: Int) {
        resultModel.collectionId = id
    }

    fun setAdministratorNum(num: Int) {
        resultModel.administratorNum = num
    }

    fun setAdministratorTotal(total: Int) {
        resultModel.administratorTotal = total
    }

    fun setCommentatorNum(num: Int) {
        resultModel.commentatorNum = num
    }

    fun setCommentatorTotal(total: Int) {
        resultModel.commentatorTotal = total
    }

    fun bindView(container: ViewGroup, view: SearchAdjustUserView, autoRendered: Boolean) = render(container, view, autoRendered)

    /** Tells the page's view that the topic and its places are set. */
    fun loadData() {
        a("search:adjust:prepare", resultModel)
    }
}
