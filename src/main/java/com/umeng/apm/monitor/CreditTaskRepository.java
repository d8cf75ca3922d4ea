/*
 * Stores CreditTask rows in the current user's database, matching rows by task name. The
 * constructor fetches the shared helper and its cached CreditTask DAO, and the other methods go
 * through that DAO. saveAll runs its insert-or-update loop inside one transaction on the writable
 * database.
 */
package com.umeng.apm.monitor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.eltator.ivwen.mpcommon.bean.db.CreditTask;
import com.eltator.ivwen.mpdb.DbContextHolder;

import java.sql.SQLException;
import java.util.List;

public class CreditTaskRepository {
    /**
     * Left null if getDao throws in the constructor.
     */
    private Dao<CreditTask, Integer> dao;
    private AppDatabaseHelper database;

    public CreditTaskRepository() {
        try {
            database = AppDatabaseHelper.getInstance(DbContextHolder.INSTANCE.getContext());
            dao = database.getDao(CreditTask.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 on success and -1 on SQLException. For an existing name, only credits, max_times
     * and status are copied onto the stored row, so fields like the execution time keep their
     * stored values. For example, with items A (stored) and B (new), A is updated and B is
     * created. An empty list commits nothing and returns 1.
     */
    public int saveAll(List<CreditTask> items) {

        int ret = 1;
        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached.
            // Otherwise every insert and update in the loop is rolled back.
            database.getWritableDatabase().beginTransaction();

            for (int i = 0; i < items.size(); i++) {
                // queryByName returns null on both no match and query error, so a failed lookup
                // leads to the create path.
                CreditTask task = queryByName(items.get(i).getName());
                if (task == null) {
                    dao.createIfNotExists(items.get(i));
                } else {
                    task.credits = items.get(i).credits;
                    task.max_times = items.get(i).max_times;
                    task.status = items.get(i).status;
                    dao.update(task);
                }
            }

            database.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            ret = -1;
            e.printStackTrace();
        }finally {
            database.getWritableDatabase().endTransaction();
        }

        return ret;
    }

    public boolean update(CreditTask obj) {
        try {
            dao.update(obj);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Returns the first row whose name column equals the argument, so with duplicate names only
     * one row is seen. Returns null when nothing matches or the query throws.
     */
    public CreditTask queryByName(String name) {
        try {
            QueryBuilder<CreditTask, Integer> builder = dao.queryBuilder();
            Where<CreditTask, Integer> where = builder.where();
            where.eq("name", name);
            return builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
