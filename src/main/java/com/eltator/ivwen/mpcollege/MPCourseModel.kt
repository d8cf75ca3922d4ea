package com.eltator.ivwen.mpcollege

import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcollege.services.MPCollegeService
import com.eltator.mpfoundation.net.ApiResultTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The course screen's data (MPCourseActivity): the course's head, then its sections, loaded from
 * MPCollegeService with course_id and the page's source keys, and handed to the bound MPCourseView.
 */
class MPCourseModel {
    val api: MPCollegeService by lazy {
        MPApplication.current().appComponent().api().a(MPCollegeService::class.java)
    }
    var courseId = 0
    /** Statistics parameters of the page (talk_id, path), set by the activity. */
    val extraParams = HashMap<String, Any?>()
    var sourceKeyMap: Map<String, String>? = null
    var courseInfo = JSONObject()
    var sections = JSONArray()
    private var view: MPCourseView? = null
    private val disposables = CompositeDisposable()

    /** Binds the screen's root to the view; with [load] the data is loaded at once. */
    fun bindView(root: ViewGroup, view: MPCourseView, load: Boolean) {
        this.view = view
        view.bind(root, this)
        if (load) loadData()
    }

    fun updateSourceKeyMap(map: Map<String, String>?) {
        sourceKeyMap = map
    }

    private fun params(): JSONObject {
        val params = JSONObject()
        params["course_id"] = courseId
        sourceKeyMap?.forEach { params[it.key] = it.value }
        return params
    }

    /**
     * Loads the head, then (once it is there) the sections; a failure, or an answer with another
     * code than 1000 (an unknown course), shows the error state.
     */
    fun loadData() {
        disposables.add(api.courseInfo(params())
                .compose(ApiResultTransformer<JSONObject>())
                .flatMap { head ->
                    courseInfo = head.getJSONObject("data") ?: JSONObject()
                    api.courseSections(params()).compose(ApiResultTransformer<JSONObject>())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ json ->
                    sections = json.getJSONArray("data") ?: JSONArray()
                    view?.showCourse(courseInfo, sections)
                }, {
                    view?.showError()
                }))
    }

    /** After a login the course is loaded again (what the user has bought or learnt may differ). */
    fun reload() {
        loadData()
    }

    fun clear() {
        disposables.clear()
        view = null
    }
}
