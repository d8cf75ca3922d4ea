package com.umeng.apm.monitor

/**
 * The works database's access to the works_publisher table (MPWorksDatabase.mpWorksAlbumDao):
 * the publisher data source under the name the database declares.
 */
interface WorksPublisherRoomDao : WorksPublisherDataSource
