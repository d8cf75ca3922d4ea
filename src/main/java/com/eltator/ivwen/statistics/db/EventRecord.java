package com.eltator.ivwen.statistics.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A growth event waiting to be uploaded: its name and its data as JSON text. id is generated on insert.
 */
@DatabaseTable(tableName = "t_event_record")
public class EventRecord {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(defaultValue = "")
    private String event;

    @DatabaseField(defaultValue = "")
    private String data;

    /** For ORMLite. */
    EventRecord() {
    }

    public EventRecord(String event, String data) {
        this.event = event;
        this.data = data;
    }

    public EventRecord(int id, String event, String data) {
        this.id = id;
        this.event = event;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }
}
