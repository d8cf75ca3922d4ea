package com.eltator.ivwen.mpcommon.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of the user's works (article, video, album ...) as the local works list stores it. A work is identified by
 * mask_id and works_type together; dbid is the local row key.
 */
@DatabaseTable(tableName = "t_mpworks")
public class MPWorks {

    @DatabaseField(generatedId = true)
    public int dbid;
    @DatabaseField(defaultValue = "")
    public String mask_id = "";
    @DatabaseField
    public int works_type;
    @DatabaseField(defaultValue = "1")
    public int container_id = 1;
    @DatabaseField
    public int is_refined;
    @DatabaseField
    public int work_privacy;
    @DatabaseField
    public long create_time;
    @DatabaseField
    public long updated_at;
    @DatabaseField
    public int visit_count;
    /** The work's data as the server sent it (JSON). */
    @DatabaseField
    public String content;
}
