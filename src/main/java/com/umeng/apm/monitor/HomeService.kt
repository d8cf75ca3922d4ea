package com.umeng.apm.monitor

/**
 * The home screen's service (feeds, praise, favourites, shares, collections and their staff, courses) is [axz]:
 * the home component provides one axz, and the models that name it HomeService take that one.
 */
typealias HomeService = axz
