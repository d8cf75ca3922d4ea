/*
 * Pages through a keyword search of users, wrapping each returned user as a FriendSearchUserItem
 * in friends. loadData(true, ...) starts a search by resetting page to 0 and clearing the list.
 * Later calls with false ask for the next page, and a failed request undoes that step. The request
 * runs on the io scheduler and the results are applied on the main thread.
 */
package com.eltator.mpnotice.friend.notice

import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.NoticeListEndItem
import com.umeng.apm.monitor.FriendSearchUserItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class NoticeFriendSearchModel : RxViewModel() {

    private val mpApi by lazy {
        ServiceLocator.getInstance().getApi()
    }

    var page = 0
    var friends = ArrayList<Any>()

    fun loadData(isFirst: Boolean, target: String) {
        if (isFirst) {
            page = 0
            friends.clear()
        } else {
            page += 1
        }
        val map = HashMap<String, Any>()
        map["page"] = page
        map["keyword"] = target
        mpApi.j(map)
            .subscribeOn(Schedulers.io())
            .compose(ApiResponseTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ searchResult ->
                searchResult.users.forEach {
                    friends.add(FriendSearchUserItem(it))
                }
                a("load:friend:list:success")
                // A NoticeListEndItem is added only when earlier results exist and this page
                // brought no users, so an empty first search leaves friends empty.
                if (friends.isNotEmpty() && searchResult.users.isEmpty()) {
                    friends.add(NoticeListEndItem("没有更多美友了"))
                    a("load:friend:list:success:no:more")
                }
            }, { e ->
                a("load:friend:list:error")
                // Only a load-more call advanced page, so only it is undone: if page 3 fails, page
                // goes back to 2 and the next false call asks for page 3 again.
                if (!isFirst) {
                    page -= 1
                }
                e.printStackTrace()
            })
    }
}
