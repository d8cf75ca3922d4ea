package com.eltator.ivwen.mpcommon.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The table added in database version 16: a key-value row. */
@DatabaseTable(tableName = "t_v16record")
public class TableV16Record {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String key;
    @DatabaseField
    public String value;
}
