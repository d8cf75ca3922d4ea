package com.eltator.ivwen.router

/**
 * The result callback that [MPRoute] keeps per request code until the opened screen takes it:
 * the route handler under the name the route calls use.
 */
typealias MPActivityResult = ActivityRouteHandler
