package com.eltator.ivwen.app

import androidx.collection.ArrayMap
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StatisticsVariables {
    companion object {
        fun useVariable(key: String, action: VariableAction) {
            singleThreadExecutorService.execute {
                // Runs on the single worker thread, so actions on these JSONObjects never overlap.
                // The key must be one registered in init, otherwise the !! throws there.
                action.run(variables[key]!!)
            }
        }

        //单例线程池
        private var singleThreadExecutorService: ExecutorService = Executors.newSingleThreadExecutor()

        // 是否有读过文章
        var hasReadArticle = false

        @JvmStatic
        var canStaShowedAppState = false

        // false while the main screen was opened by a link (push, web or clipboard): the interest picker waits
        private var plainLaunch = true

        @JvmStatic
        fun setLaunchState(plain: Boolean) {
            plainLaunch = plain
        }

        /** Whether the main screen may ask for the interests: not when a link opened it. */
        @JvmStatic
        fun shouldShowInterest(): Boolean = plainLaunch

        // 变量注册
        private val variables: ArrayMap<String, JSONObject> = ArrayMap<String, JSONObject>()

        /**
         * Only these two keys exist; useVariable with any other key fails.
         */
        init {
            //文章状态
            variables["articleState"] = JSONObject()
            //视频状态
            variables["videoState"] = JSONObject()
        }
    }

    interface VariableAction {
        fun run(value: JSONObject)
    }

}
