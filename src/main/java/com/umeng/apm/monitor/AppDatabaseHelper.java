/*
 * Keeps one ORMLite SQLite helper per user, whose database file is named from the user id, and
 * creates or step-by-step migrates its tables. It also caches DAOs by the entity class's simple
 * name. getInstance and getHelper build the shared helper lazily for the user id held by
 * DbContextHolder, and rebuild it when the current one reports closed. switchUser closes the
 * helper and replaces it with one for another user. It then seeds two sample articles once per
 * user, loads credit tasks from user prefs through CreditTaskRepository, and notifies
 * UserSwitchHandler. The static instance and DAO cache are shared by all callers, and closing or
 * releasing empties the cache.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.eltator.ivwen.mpcommon.bean.db.CreditTask;
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo;
import com.eltator.ivwen.mpcommon.bean.db.MPWorks;
import com.eltator.ivwen.mpcommon.bean.db.TableV14Record;
import com.eltator.ivwen.mpcommon.bean.db.TableV16Record;
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum;
import com.eltator.ivwen.mpdb.DbContextHolder;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.statistics.db.DatabaseUtil;
import com.eltator.ivwen.statistics.db.DatabaseUtil.OperationType;
import com.eltator.ivwen.statistics.db.StatRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for older files, so each bump
     * needs a matching `oldVersion < N` block there. For example, moving to 45 needs an
     * `oldVersion < 45` block.
     */
    private static final int DATABASE_VERSION = 44;

    /**
     * The helper for the current user. switchUser replaces it, releaseInstance clears it, and
     * getInstance rebuilds it once it reports closed.
     */
    private static AppDatabaseHelper instance;
    /**
     * Static, so one cache serves every helper instance. Entries are keyed by getSimpleName, so
     * two entity classes with the same simple name in different packages would share one entry.
     */
    private static Map<String, Dao> daoCache = new HashMap<String, Dao>();

    /**
     * Each user gets a separate file. For example, user id "123" opens "123.data". The null
     * factory means default cursors.
     */
    public AppDatabaseHelper(Context paramContext, String userId) {
        super(paramContext, userId + ".data", null, DATABASE_VERSION);
    }

    /**
     * Runs only for a brand-new file and builds all eight tables at the latest schema, so
     * onUpgrade never runs for that file. A new entity must be added both here and in onUpgrade. A
     * SQLException skips the remaining tables and is only logged, so the open still completes.
     */
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase,
                         ConnectionSource paramConnectionSource) {
        try {
            TableUtils.createTable(paramConnectionSource,
                    MeipianArticle.class);
            TableUtils.createTable(paramConnectionSource,
                    TableV14Record.class);
            TableUtils.createTable(paramConnectionSource,
                    StatRecord.class);

            TableUtils.createTable(paramConnectionSource,
                    TableV16Record.class);

            TableUtils.createTable(paramConnectionSource,
                    MeipianVideo.class);

            TableUtils.createTable(paramConnectionSource,
                    CreditTask.class);

            TableUtils.createTable(paramConnectionSource,
                    MPWorks.class);

            TableUtils.createTable(paramConnectionSource,
                    VideoAlbum.class);
        } catch (SQLException e) {
            e.printStackTrace();
            AppLogger.logDebug2("DatabaseHelper", e.getMessage());
        }
    }

    /**
     * Steps are cumulative and run in order. A file at version 20 runs every block from 21 through
     * 44, so later steps can rely on tables made by earlier ones. Any exception stops the
     * remaining steps and is logged and thrown on, so the upgrade rolls back and the file keeps its
     * old version for the next open to upgrade again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
                          ConnectionSource paramConnectionSource, int oldVersion,
                          int newVersion) {
        try {
            AppLogger.logDebug2("onUpgrade", "oldVersion=" + oldVersion + "  newVersion=" + newVersion);

            // The same class is passed to DatabaseUtil again in later blocks. Upgrading from 13
            // runs MeipianArticle ADD in blocks 14, 16, 20, 21 and onward, once per block.
            if (oldVersion < 14) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class,
                        OperationType.ADD);

                TableUtils.createTable(paramConnectionSource, TableV14Record.class);
            }

            if (oldVersion < 16) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class,
                        OperationType.ADD);

                TableUtils.createTable(paramConnectionSource,
                        StatRecord.class);

                TableUtils.createTable(paramConnectionSource,
                        TableV16Record.class);
            }

            // StatRecord表添加字段
            if (oldVersion < 17) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, StatRecord.class, OperationType.ADD);
            }

            // StatRecord表删除字段
            if (oldVersion < 18) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, StatRecord.class, OperationType.DELETE);
            }

            // 新建表MeipianVideo
            if (oldVersion < 19) {
                TableUtils.createTable(paramConnectionSource, MeipianVideo.class);
            }

            // 给表MeipianArticle添加字段
            if (oldVersion < 20) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            // 建任务积分表CreditTask
            if (oldVersion < 21) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, OperationType.ADD);

                TableUtils.createTable(paramConnectionSource, CreditTask.class);
            }

            // 删除表的from字段
            if (oldVersion < 22) {
                // Reads the column list of t_article and runs the DELETE variant only if a column
                // named "from" is present. Errors in this block are caught and printed here, so
                // unlike other steps they do not abort the upgrade.
                Cursor c = null;
                try {
                    String tableName = "t_article";
                    String sql = "PRAGMA table_info(" + tableName + ")";
                    c = paramSQLiteDatabase.rawQuery(sql, null);
                    if (c.moveToFirst()) {
                        do {
                            String name = c.getString(c.getColumnIndexOrThrow("name"));
                            if ("from".equals(name)) {
                                DatabaseUtil.upgradeTableExceptEditFrom(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, OperationType.DELETE);
                                // Stops after the first match, so the DELETE runs at most once.
                                break;
                            }
                        } while (c.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor is released even when the scan or the DELETE
                    // throws.
                    if (c != null) c.close();
                }
            }

            if (oldVersion < 23) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, OperationType.ADD);
            }

            if (oldVersion < 24) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 25) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
                TableUtils.createTable(paramConnectionSource, MPWorks.class);
            }

            if (oldVersion < 26) {
                TableUtils.createTable(paramConnectionSource, VideoAlbum.class);
            }

            if (oldVersion < 27) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 28) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MPWorks.class, OperationType.ADD);
            }

            if (oldVersion < 29) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);

            }

            if (oldVersion < 30) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 31) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 32) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 33) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, VideoAlbum.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MPWorks.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 34) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, VideoAlbum.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 35) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 36) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 37) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 38) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }
            if (oldVersion < 39) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, VideoAlbum.class, DatabaseUtil.OperationType.ADD);
            }
            if (oldVersion < 40) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MPWorks.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 41) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 42) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianVideo.class, DatabaseUtil.OperationType.ADD);
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, VideoAlbum.class, DatabaseUtil.OperationType.ADD);
            }

            if (oldVersion < 43) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }
            // The highest block must equal DATABASE_VERSION, or the newest schema change never
            // runs for existing files.
            if (oldVersion < 44) {
                DatabaseUtil.upgradeTable(paramSQLiteDatabase, paramConnectionSource, MeipianArticle.class, DatabaseUtil.OperationType.ADD);
            }
            AppLogger.logDebug2("onUpgrade", "oldVersion=" + oldVersion + "  END");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug2("DatabaseHelper", e.getMessage());
            // Wrapped in the unchecked android.database.SQLException because this override cannot
            // declare the checked java.sql.SQLException.
            throw new android.database.SQLException(e.getMessage(), e);
        }
    }

    /** Same as getInstance. */
    public static AppDatabaseHelper getHelper(Context context) {
        return getInstance(context);
    }

    /**
     * The whole body holds the class lock. The user id is read from DbContextHolder only when the
     * helper is created or rebuilt. An open helper is returned as is, even if DbContextHolder now
     * holds another user.
     */
    public static AppDatabaseHelper getInstance(Context paramContext) {
        synchronized (AppDatabaseHelper.class) {
            // The long-lived static helper keeps the application context rather than the caller's
            // Activity.
            Context localContext = paramContext.getApplicationContext();
            if (instance == null) {
                synchronized (AppDatabaseHelper.class) {
                    if (instance == null) {
                        AppLogger.logVerbose2("database: init", "c");
                        instance = new AppDatabaseHelper(localContext, DbContextHolder.INSTANCE.getUserId());
                    }
				}
            } else if (instance.isOpen() == false) {
                // A helper closed through close() or by ORMLite is dropped here, so the check
                // below builds a fresh one for the current user id.
                instance = null;
                synchronized (AppDatabaseHelper.class) {
                    if (instance == null) {
                        AppLogger.logVerbose2("database: init", "reopen");
                        instance = new AppDatabaseHelper(localContext, DbContextHolder.INSTANCE.getUserId());
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Returns the cached DAO for the class's simple name. Otherwise it asks ORMLite for one and
     * caches it only while the helper is open, so a DAO made on a closed helper is not reused
     * later.
     */
    @SuppressWarnings("rawtypes")
    public synchronized Dao getDao(Class paramClass) throws SQLException {
        synchronized (daoCache) {
            Dao result = null;
            String className = paramClass.getSimpleName();
            if (daoCache.containsKey(className)) {
                result = daoCache.get(className);
            }
            if (result == null) {
                result = super.getDao(paramClass);
                if (isOpen()) {
                    daoCache.put(className, result);
                }
            }
            return result;
        }

    }

    public void close() {
        // The connection closes first, then the static cache is emptied. Because the cache is
        // shared, closing any helper clears DAOs for all callers.
        super.close();

        synchronized (daoCache) {
            for (String key : daoCache.keySet()) {
                Dao d = daoCache.get(key);
                d = null;
            }
            daoCache.clear();
        }
    }

    /**
     * The helper is replaced under the class lock. Seeding, credit loading and the notification
     * then run outside the lock, after the new helper is in place. CreditTaskRepository reaches
     * the database through getInstance, so it writes into the new user's file.
     */
    public static void switchUser(String userId) {
        synchronized (AppDatabaseHelper.class) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
            instance = new AppDatabaseHelper(DbContextHolder.INSTANCE.getContext(), userId);
        }
        seedSampleData(userId);
        loadCreditTasks();
        UserSwitchHandler.INSTANCE.onUserSwitched();
    }

    /**
     * Reads a JSON array string from UserPrefs and turns each element into a CreditTask with Gson.
     * Each task is stamped with the current formatted date, then the batch goes to saveAll, which
     * updates rows whose name already exists and creates the rest.
     */
    public static void loadCreditTasks() {
        String values = UserPrefs.getInstance().getString("credit_task_list.json_content");
        // Skips storage when the value is null, empty or the literal text "null", so nothing is
        // parsed or saved.
        if (!TextUtils.isEmpty(values) && !values.equals("null") && !values.equals("")) {
            List<CreditTask> creditTasks = new ArrayList<>();
            // Formatted once before the loop, so every task in the batch gets the same execution
            // time.
            String time = DateDisplayUtils.formatDate(new Date());
            try {
                JSONArray operations = new JSONArray(values);
                for (int i = 0; i < operations.length(); i++) {
                    JSONObject content = operations.getJSONObject(i);
                    CreditTask task = new Gson().fromJson(content.toString(), CreditTask.class);
                    task.setExcutetime(time);
                    creditTasks.add(task);
                }
                // Saving happens only after the whole array parses. One bad element throws into
                // the catch, and the entire batch is dropped rather than partly saved.
                CreditTaskRepository repository = new CreditTaskRepository();
                repository.saveAll(creditTasks);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per user, guarded by an MMKV flag whose key is the user id plus "data". For
     * example, user "42" uses key "42data". The two articles are written in one saveOrUpdateAll
     * call.
     */
    public static void seedSampleData(String userId) {
        if (!MmkvUtils.INSTANCE.getBoolean(userId + "data", false)) {
            MeipianArticle article = new MeipianArticle();
            article.setTitle("我在微信有了自己的专栏！");
            article.setCreate_date("1493348222");
            article.setCover_img_url("https://ss2.shiguang.example/app/sample/sample_column.png");
            article.setServer_id("1003");
            article.setContainer_id(1);
            article.setType(1);

            MeipianArticle article2 = new MeipianArticle();
            article2.setTitle("拾光使用帮助");
            article2.setCreate_date("1426695136");
            article2.setCover_img_url("https://ss2.shiguang.example/app/sample/sample_help.png");
            article2.setServer_id("1001");
            article2.setContainer_id(1);
            article2.setType(1);

            List<MeipianArticle> list = new ArrayList<>();
            list.add(article);
            list.add(article2);

            ArticleDao articleDao = new ArticleDao();
            articleDao.saveOrUpdateAll(list);

            // Set only after saveOrUpdateAll returns. If that call throws, the flag stays false
            // and the next switch to this user tries seeding again.
            MmkvUtils.INSTANCE.putBoolean(userId + "data", true);
        }
    }

    /**
     * Clears draft articles, all videos and all albums, each through a newly made DAO object, in
     * that order.
     */
    public static void initModules() {
        ArticleDao articleDao = new ArticleDao();
        articleDao.deleteDrafts();

        VideoDao videoDao = new VideoDao();
        videoDao.deleteAllVideos();

        MPAlbumDao albumDao = new MPAlbumDao();
        albumDao.deleteAll();
    }

    /**
     * Checks only that a helper object exists, not that it is open. After close() without
     * releaseInstance this still returns true.
     */
    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * Empties the DAO cache and then closes and drops the helper, so the next getInstance builds a
     * new one for the user id held by DbContextHolder.
     */
    public static void releaseInstance() {
        synchronized (daoCache) {
            for (String key : daoCache.keySet()) {
                Dao d = daoCache.get(key);
                d = null;
            }
            daoCache.clear();
        }

        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
