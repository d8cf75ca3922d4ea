/*
 * Wraps the ORMLite DAO for EventRecord: rows are inserted as records and read back as JSON
 * objects with id, event and a parsed data object. Reads skip rows whose data is an empty string.
 * deleteEvents takes the same JSON shape the read methods return, so a batch that was read can be
 * passed back for removal.
 */
package com.eltator.ivwen.statistics.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.umeng.apm.monitor.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GrowthEventDao {

    private Dao<EventRecord, Integer> dao;
    private GrowthDatabaseHelper helper;
    public GrowthEventDao(Context context){
        try {
            helper = GrowthDatabaseHelper.getInstance(context);
            dao = helper.getDao(EventRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insertEvent(EventRecord event){
        try{
            // Returns the number of rows created, or -1 when ORMLite throws an SQLException.
            return dao.create(event);
        }catch(SQLException e){
            e.printStackTrace();
        }
        return -1;
    }

    public long getEventCount(){
        try{
            // In SQL a NULL data value is not unequal to the empty string either, so rows with
            // NULL data are left out of the count too.
            return dao.queryBuilder().where().ne("data","").countOf();
        }catch (Exception e){
            AppLog.b("GrowthEventDao getEventCount", e);
        }
        return 0;
    }

    public List<JSONObject> getEventsLimit(long limit){
        List<JSONObject> dataList = new ArrayList<>();
        try{
            List<EventRecord> list = dao.queryBuilder().limit(limit).where().ne("data","").query();
            for (EventRecord rec: list){
                JSONObject record = new JSONObject();
                record.put("id", rec.getId());
                record.put("event", rec.getEvent());
                // A data string that is not valid JSON throws, and the whole call then returns
                // null instead of the records parsed so far.
                record.put("data", JSONObject.parseObject(rec.getData()));
                dataList.add(record);
            }
            list.clear();
            return dataList;
        }catch (Exception e){
            AppLog.b("GrowthEventDao getEventsLimit", e);
        }
        // Null signals failure, while an empty list means no matching rows.
        return null;
    }

    public List<JSONObject> getAllEvents(){
        List<JSONObject> dataList = new ArrayList<>();
        try{
            List<EventRecord> list = dao.queryBuilder().where().ne("data","").query();
            for (EventRecord rec: list){
                JSONObject record = new JSONObject();
                record.put("id", rec.getId());
                record.put("event", rec.getEvent());
                record.put("data", JSONObject.parseObject(rec.getData()));
                dataList.add(record);
            }
            list.clear();
            return dataList;
        }catch (Exception e){
            AppLog.b("GrowthEventDao getAllEvent", e);
        }
        return null;
    }

    public int deleteEvents(List<JSONObject> records){
        try{
            List<EventRecord> list = new ArrayList<>();
            for (JSONObject record: records){
                // getInteger is unboxed here, so a record without an id throws and the method
                // returns -1.
                int id = record.getInteger("id");
                String eventData = record.getString("event");
                String eventType = record.getString("data");
                // Entries with id -1 or with an empty event or data string are skipped rather than
                // deleted.
                if (id != -1 && !TextUtils.isEmpty(eventData) && !TextUtils.isEmpty(eventType)){
                    list.add(new EventRecord(id, eventData, eventType));
                }
            }
            // ORMLite deletes the collection by id and returns the number of rows removed.
            return dao.delete(list);
        }catch (Exception e){
            AppLog.b("GrowthEventDao deleteEvent", e);
        }
        return -1;
    }
}
