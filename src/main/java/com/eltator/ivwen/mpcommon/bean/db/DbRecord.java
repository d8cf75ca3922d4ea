package com.eltator.ivwen.mpcommon.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A key-value row of the local database. */
@DatabaseTable(tableName = "t_dbrecord")
public class DbRecord {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String key;
    @DatabaseField
    public String value;
}
