package com.eltator.ivwen.mpcommon.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The table added in database version 14: a key-value row. */
@DatabaseTable(tableName = "t_v14record")
public class TableV14Record {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String key;
    @DatabaseField
    public String value;
}
