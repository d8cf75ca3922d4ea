package com.eltator.mpnotice.ui

import com.eltator.ivwen.app.MPApplication
import com.eltator.mpnotice.net.NoticeApi

/** The notice endpoints, on the app's Retrofit client. */
fun createNoticeApi(): NoticeApi =
        MPApplication.getInstance().appComponent.api().a(NoticeApi::class.java)
