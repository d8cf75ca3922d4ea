/*
 * Reads DbRecord rows through an ORMLite Dao fetched from the shared AppDatabaseHelper at
 * construction. A failed lookup is only printed and leaves the dao null.
 */
package com.umeng.umzid.pro;

import com.umeng.apm.monitor.AppDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.eltator.ivwen.mpcommon.bean.db.DbRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbRecordDao {
    private Dao<DbRecord, Integer> dao;
    private AppDatabaseHelper helper;

    public DbRecordDao() {
        try {
            helper = AppDatabaseHelper.getInstance(com.eltator.ivwen.mpdb.DbContextHolder.DatabaseConfig.getContext());
            dao = helper.getDao(DbRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DbRecord> findAll() {
        List<DbRecord> result = new ArrayList<DbRecord>();
        try {
            // An unfiltered query of every row. Any exception, including the NullPointerException
            // from a null dao, leaves the empty list in place.
            result = dao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
