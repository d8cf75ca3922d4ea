/*
 * Sends a reading report for a work. It builds a JSON body with the type, mask id, duration, start
 * time and progress. It signs selected fields plus a secret with MD5, adds any source entries, and
 * fires the API request.
 */
package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.ReadReportService
import com.umeng.apm.monitor.bct
import com.eltator.ivwen.mptools.CryptoUtils

class MPWorksReadReportService {

    companion object {

        private val secret: String = "YOUR_REPORT_SECRET"

        /**
         * 报告作品阅读情况
         */
        fun worksReadReport(maskId: String, worksType: WorksType, duration: Long, progress: Float, sourceKeyMap: MutableMap<String, String>?) {
            // Zero or negative durations send no request.
            if (duration<=0) {
                return
            }
            val service = MPApplication
                    .getInstance().appComponent.api()
                    .a(ReadReportService::class.java)
            val param = JSONObject()
            param.put("works_type", worksType.value())
            param.put("mask_id", maskId)
            param.put("duration", duration)
            // For example, a current time of 1000000 seconds and a duration of 30 give 999970.
            param.put("start_time", System.currentTimeMillis()/1000-duration)
            param.put("progress", progress)

            // Progress and the source entries are not part of the signed string.
            val sign = "user_id=${bct.a().i()}&works_type=${worksType.value()}&mask_id=${maskId}&duration=${duration}&secret=${secret}"
            val signMD5 = CryptoUtils.md5(sign)
            param.put("sign", signMD5)

            sourceKeyMap?.forEach { (t, u) ->
                param[t] = u
            }
            // Subscribing with no handlers starts the request, and the response is never read.
            service.a(param).subscribe()
        }
    }

}
