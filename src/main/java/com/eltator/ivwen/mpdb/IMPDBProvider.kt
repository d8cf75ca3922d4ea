package com.eltator.ivwen.mpdb

/**
 * The provider the app sets in DbContextHolder (its DBProvider): the database module's
 * [MpdbProvider] under the name the app implements.
 */
interface IMPDBProvider : MpdbProvider
