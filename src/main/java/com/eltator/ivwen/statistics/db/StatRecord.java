package com.eltator.ivwen.statistics.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A counted statistic: a key with its count and the time it last changed. */
@DatabaseTable(tableName = "t_stat_record")
public class StatRecord {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(defaultValue = "")
    public String key;

    @DatabaseField
    public int count;

    @DatabaseField
    public long updated_at;
}
