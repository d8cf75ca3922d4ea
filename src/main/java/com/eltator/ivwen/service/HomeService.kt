package com.eltator.ivwen.service

/**
 * The home module's service, registered by ApphomeServiceGenerated.
 */
interface HomeService : IHomeService
