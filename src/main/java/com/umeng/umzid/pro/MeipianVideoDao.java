/*
 * Stores and queries MeipianVideo rows through an ORMLite Dao taken from the shared
 * AppDatabaseHelper in the constructor. The list queries filter on video_id, status, review_status
 * and container_id, return the newest create_time first, and do no further processing. Single
 * lookups return the first match by row id, video_id, mask_id or video_data. A zero video_id
 * separates the pending and failed queries from the uploaded, container and reviewable ones.
 * updateAll batches its updates in one transaction on the helper's writable database, and failures
 * are printed and turned into -1, null or an empty list.
 */
package com.umeng.umzid.pro;

import com.umeng.apm.monitor.AppDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo;
import com.umeng.apm.monitor.AppDatabaseHelper;
import com.umeng.apm.monitor.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MeipianVideoDao {
    /**
     * Null if the constructor failed. Methods that check it return -1 or an empty list, while the
     * finders without a check rely on their catch.
     */
    private Dao<MeipianVideo, Integer> dao;
    private AppDatabaseHelper helper;

    /**
     * Fetches the shared helper with the context from DbContextHolder.DatabaseConfig and asks it
     * for the MeipianVideo dao. A failure is only printed and leaves both fields null.
     */
    public MeipianVideoDao() {
        try {
            helper = AppDatabaseHelper.getInstance(com.eltator.ivwen.mpdb.DbContextHolder.DatabaseConfig.getContext());
            dao = helper.getDao(MeipianVideo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insert(MeipianVideo meipianVideo) {
        if (dao == null) return -1;
        try {
            return dao.create(meipianVideo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the id of the existing row with this id or of the newly created one, or -1.
     */
    public int saveIfAbsent(MeipianVideo meipianVideo) {
        if (dao == null) return -1;
        try {
            return dao.createIfNotExists(meipianVideo).getId();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the number of rows updated by id, which is 0 when no row has that id, or -1 on
     * failure.
     */
    public int update(MeipianVideo meipianVideo) {
        if (dao == null) return -1;
        try {
            return dao.update(meipianVideo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int updateAll(List<MeipianVideo> videos) {
        if (dao == null) return -1;
        try {
            // All updates share one transaction. An SQLException skips setTransactionSuccessful,
            // so endTransaction in finally rolls them back before -1 is returned.
            helper.getWritableDatabase().beginTransaction();
            for (int i = 0; i < videos.size(); i++) {
                dao.update(videos.get(i));
            }
            helper.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            helper.getWritableDatabase().endTransaction();
        }
        return 1;
    }

    public MeipianVideo findById(int id) {
        try {
            // Looks up by primary key; any exception, including one from a null dao, gives null.
            return dao.queryForId(id);
        } catch (Exception e) {
            AppLog.b("MeipianVideoDao", e);
        }
        return null;
    }

    public MeipianVideo findByVideoId(int video_id) {
        try {
            return dao.queryBuilder().where().eq("video_id", video_id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public MeipianVideo findByMaskId(String mask_id) {
        try {
            return dao.queryBuilder().where().eq("mask_id", mask_id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public MeipianVideo findByVideoData(String video_path) {
        try {
            return dao.queryBuilder().where().eq("video_data", video_path).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<MeipianVideo> findAll() {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        try {
            result = dao.queryBuilder().orderBy("create_time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianVideo> findUploaded() {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        try {
            // A nonzero video_id marks the rows counted as uploaded here.
            result = dao.queryBuilder().orderBy("create_time", false).where().ne("video_id", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianVideo> findPendingUpload() {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        try {
            // Selects videos with no video_id yet, status 0 and container_id 0 or above.
            result = dao.queryBuilder().orderBy("create_time", false).where()
                    .eq("video_id", 0).and()
                    .eq("status", 0).and()
                    .ge("container_id", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianVideo> findByContainer(int container_id) {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        try {
            // Selects uploaded videos with status 0 in exactly the given container.
            result = dao.queryBuilder().orderBy("create_time", false).where().ne("video_id", 0).and().eq("status", 0)
                    .and().eq("container_id", container_id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianVideo> findReviewable(int container_id) {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        // A container_id of 1 widens the condition to every container 0 or above, while other
        // values match exactly. For example, findReviewable(1) can return videos from containers
        // 0, 1 and 3, but findReviewable(3) returns only container 3. Both branches also require a
        // video_id and a review_status below 2.
        if (container_id == 1) {
            try {
                result = dao.queryBuilder().orderBy("create_time", false).where()
                        .ne("video_id", 0).and()
                        .lt("review_status", 2).and()
                        .eq("status", 0).and()
                        .ge("container_id", 0).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result = dao.queryBuilder().orderBy("create_time", false).where()
                        .ne("video_id", 0).and()
                        .lt("review_status", 2).and()
                        .eq("status", 0).and()
                        .eq("container_id", container_id).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public List<MeipianVideo> findFailed() {
        List<MeipianVideo> result = new ArrayList<MeipianVideo>();
        if (dao == null) return result;
        try {
            // Selects videos with status 2 that never received a video_id.
            result = dao.queryBuilder().orderBy("create_time", false).where().eq("status", 2)
                        .and().eq("video_id", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteOne(MeipianVideo video) {
        if (dao == null) return;
        try {
            dao.delete(video);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int deleteAllVideos() {
        if (dao == null) return -1;
        try {
            // Deletes whatever findAll returns. If findAll failed, it returns an empty list, so
            // nothing is deleted.
            return dao.delete(findAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int deleteList(List<MeipianVideo> videos) {
        if (dao == null) return -1;
        try {
            // Returns the number of rows deleted, or -1.
            return dao.delete(videos);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Short names used by the callers.

    public int a(MeipianVideo video) {
        return insert(video);
    }

    public int b(MeipianVideo video) {
        return saveIfAbsent(video);
    }

    public int c(MeipianVideo video) {
        return update(video);
    }

    public void d(MeipianVideo video) {
        deleteOne(video);
    }

    /**
     * The overloads differ by parameter type: a(int) matches the row id and b(int) the video_id,
     * while a(String) matches mask_id and b(String) video_data.
     */
    public MeipianVideo a(int id) {
        return findById(id);
    }

    public MeipianVideo b(int videoId) {
        return findByVideoId(videoId);
    }

    public MeipianVideo a(String maskId) {
        return findByMaskId(maskId);
    }

    public MeipianVideo b(String videoPath) {
        return findByVideoData(videoPath);
    }

    public List<MeipianVideo> a() {
        return findAll();
    }

    /**
     * d(int) runs the container query, unlike d(MeipianVideo), which deletes.
     */
    public List<MeipianVideo> d(int containerId) {
        return findByContainer(containerId);
    }
}
