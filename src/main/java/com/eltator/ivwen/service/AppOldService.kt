package com.eltator.ivwen.service

/**
 * The web-container module's service, registered by AppoldServiceGenerated.
 */
interface AppOldService : IAppOldService
