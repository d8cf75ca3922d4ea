package com.eltator.mpui

import android.content.Context
import com.eltator.ivwen.app.MPApplication
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.jsonOf

/** Reports the works of a topic that were fully in sight ("<mask_id>_<works_type>" each) to home/exposure. */
object CollectionBrowseReporter {
    fun report(context: Context, collectionId: Int, works: ArrayList<String>) {
        MPApplication.appComponent().api().a(HomeService::class.java)
            .e(jsonOf("collection_id" to collectionId, "works" to works))
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }
}
