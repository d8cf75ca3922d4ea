/*
 * Wraps the ORMLite DAO for StatisticsEvent rows, which are counted, paged and fetched by their
 * dataType column and deleted in batches. Failures are posted to CrashReport and turned into -1, 0
 * or null return values.
 */
package com.eltator.ivwen.statistics.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;

import java.sql.SQLException;
import java.util.List;

public class StatisticsEventDao {
    private Dao<StatisticsEvent, Integer> dao;
    private GrowthDatabaseHelper helper;
    /**
     * Largest number of events passed to one DAO delete call.
     */
    private int batch_limit = 20;
    public StatisticsEventDao(Context context){
        try {
            helper = GrowthDatabaseHelper.getInstance(context);
            dao = helper.getDao(StatisticsEvent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insertEvent(StatisticsEvent event){
        try{
            return dao.create(event);
        }catch(Exception e){
            CrashReport.postCatchedException(e);
        }
        return -1;
    }

    public long countByDataTypes(Iterable<String> dataTypes){
        try{
            return dao.queryBuilder().where().in("dataType",dataTypes).countOf();
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        return 0;
    }

    public List<StatisticsEvent> queryByDataTypes(long limit, long offset,Iterable<String> dataTypes){
        try{
            // offset and limit page through rows whose dataType is in the given set; for example,
            // offset 40 with limit 20 gives the third page of twenty.
            return dao.queryBuilder().offset(offset).limit(limit).where().in("dataType",dataTypes).query();
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    public int deleteEvents(final List<StatisticsEvent> events){
        try{
            // Example: 45 events give 45/20 + 1 = 3 passes over ranges 0-20, 20-40 and 40-45; 40
            // events also give 3 passes, the last sublist being empty.
            int executeCount = events.size()/batch_limit + 1;
            for(int i = 0; i < executeCount; i++){
                int begin = i * batch_limit;
                int end = Math.min(events.size(), begin + batch_limit);
                List<StatisticsEvent> subList = events.subList(begin, end);
                dao.delete(subList);
            }
            // The input size is returned, not the count ORMLite reports as deleted.
            return events.size();
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        return -1;
    }

    public List<StatisticsEvent> queryByDataType(String datatType){
        try{
            return dao.queryForEq("dataType", datatType);
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
        return null;
    }
}
