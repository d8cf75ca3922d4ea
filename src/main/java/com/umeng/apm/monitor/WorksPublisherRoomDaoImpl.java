package com.umeng.apm.monitor;

import androidx.room.RoomDatabase;

/** The Room access to the works_publisher table (WorksPublisherDao) as the works database builds it. */
public class WorksPublisherRoomDaoImpl extends WorksPublisherDao implements WorksPublisherRoomDao {
    public WorksPublisherRoomDaoImpl(RoomDatabase database) {
        super(database);
    }
}
