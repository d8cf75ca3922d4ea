package com.eltator.ivwen.home.service

import com.eltator.ivwen.service.HomeService

/** The home module's service (registered by ApphomeServiceGenerated). */
class HomeServiceImpl : HomeService {
    /** The home module does its start-up work in its own launch tasks: nothing more to do here. */
    override fun onAppStart() {
    }
}
