package com.eltator.ivwen.app

/** The one-second ticker of AppModule.provideTimer, under the name some screens use. */
typealias RxTimerService = TickScheduler
