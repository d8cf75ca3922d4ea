/*
 * Maps the current app environment to the live site's base URL: preview and production share one
 * host, and testing and QA share the test host.
 */
package com.eltator.ivwen.app

import com.eltator.ivwen.mpenv.app.AppEnvEnum
import com.eltator.ivwen.mpenv.app.AppEnvironment

object MPEnv {

    val LiveDomain: String
        get() {
            return when (AppEnvironment.current()) {
                AppEnvEnum.Preview,
                AppEnvEnum.Production -> "https://www.app.example"
                AppEnvEnum.Testing,
                AppEnvEnum.QA -> "https://t-www.app.example"
            }
        }

}
