/*
 * Opens growth.db through ORMLite as a single process-wide helper. On first install it creates the
 * EventRecord, StatRecord and StatisticsEvent tables, and it brings older versions forward step by
 * step. DAOs are cached by the model's simple class name so repeated lookups reuse one instance.
 */
package com.eltator.ivwen.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class GrowthDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static GrowthDatabaseHelper instance;
    private static final String DATABASE_NAME = "growth.db";
    /**
     * Raising this number makes ORMLite call onUpgrade with the stored version, where each new
     * step belongs as another i < n check.
     */
    private static final int DATABASE_VERSION = 4;
    private Map<String, Dao> daoCache = new HashMap<>();

    public GrowthDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, EventRecord.class);
            TableUtils.createTable(connectionSource, StatRecord.class);
            TableUtils.createTable(connectionSource, StatisticsEvent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            // i is the old version and the checks are not exclusive, so upgrading from 2 runs the
            // version 3 and 4 steps. Upgrading from 1 creates StatRecord and then rebuilds it
            // again at step 4.
            if (i < 2) {
                TableUtils.createTable(connectionSource, StatRecord.class);
            }
            if (i < 3) {
                TableUtils.createTable(connectionSource, StatisticsEvent.class);
            }
            if (i < 4) {
                DatabaseUtil.upgradeTable(sqLiteDatabase, connectionSource, StatRecord.class, DatabaseUtil.OperationType.ADD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GrowthDatabaseHelper getInstance(Context context) {
        synchronized (GrowthDatabaseHelper.class) {
            // The application context is kept so the long-lived singleton does not hold on to an
            // activity.
            context = context.getApplicationContext();
            if (instance == null) {
                synchronized (GrowthDatabaseHelper.class) {
                    if (instance == null) {
                        instance = new GrowthDatabaseHelper(context);
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        // Lookup is by simple name only; a missing entry falls through to ORMLite, and the DAO it
        // returns is stored for the next call.
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }
}
