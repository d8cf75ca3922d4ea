/*
 * Lazily creates one OSS client, kept in a companion field, and wraps it in an OssService together
 * with a fixed name string. initOSS builds the client only while none is stored, using the
 * application context and a credential provider. setOss can replace or clear the stored client,
 * and a cleared client is rebuilt on the next initOSS call.
 */
package com.umeng.apm.monitor

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment

class OssManager {

    companion object {

        private var oss: OSSClient? = null

        public fun getOss(): OSSClient? {
            return oss
        }

        public fun setOss( client :OSSClient?) {
            oss = client
        }

        fun initOSS():OssService {
            if (getOss() == null) {
                val conf: ClientConfiguration = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000 // 连接超时时间
                conf.socketTimeout = 15 * 1000 // socket超时
                conf.maxConcurrentRequest = 5 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数
                val context: Context = MPApplication.current
                val credentialProvider: OSSCredentialProvider = OssCredentialProvider()

                setOss( OSSClient(
                    context, "oss-cn-beijing.aliyuncs.com",
                    credentialProvider, conf
                ));

                // SDK logging is turned on only in debug mode, and only when the client is first
                // built.
                if (AppEnvironment.isDebugMode()) {
                    OSSLog.enableLog()

                }
            }


            return OssService(getOss()!!, "app-operation-log")
        }

    }

}
