package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo;
import com.eltator.ivwen.mpdb.DbContextHolder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

/** The user's stored videos (MeipianVideo rows of the user's database). */
public class VideoDao {

    @SuppressWarnings("unchecked")
    private Dao<MeipianVideo, Integer> dao() throws java.sql.SQLException {
        return AppDatabaseHelper.getInstance(DbContextHolder.INSTANCE.getContext()).getDao(MeipianVideo.class);
    }

    /** The video with this database id, or null (also when the database can't be read). */
    public MeipianVideo findById(Integer id) {
        if (id == null) {
            return null;
        }
        try {
            return dao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores the video unless a row with its id exists; gives its id, or -1 when the write failed. */
    public long saveIfAbsent(MeipianVideo video) {
        try {
            MeipianVideo stored = dao().createIfNotExists(video);
            return stored == null ? -1L : stored.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }
    }

    public void deleteAllVideos() {
        try {
            TableUtils.clearTable(dao().getConnectionSource(), MeipianVideo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
