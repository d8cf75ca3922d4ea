package com.eltator.ivwen.statistics.db;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GrowthEventDaoTest {

    @Test
    public void storedEventsAreCountedReadBackAndDeletedAfterUpload() {
        GrowthEventDao dao = new GrowthEventDao(RuntimeEnvironment.getApplication());
        // the database outlives one test in this JVM: start from an empty table
        dao.deleteEvents(dao.getAllEvents());
        dao.insertEvent(new EventRecord("login_click", "{\"type\":24}"));
        dao.insertEvent(new EventRecord("share", "{\"to\":\"wx\"}"));
        // a record without data is never counted nor uploaded
        dao.insertEvent(new EventRecord("empty", ""));

        assertEquals(2, dao.getEventCount());

        List<JSONObject> batch = dao.getEventsLimit(1);
        assertEquals(1, batch.size());
        assertEquals("login_click", batch.get(0).getString("event"));
        assertEquals(24, batch.get(0).getJSONObject("data").getIntValue("type"));

        // once uploaded the batch is deleted; the rest stays for the next upload
        dao.deleteEvents(batch);
        List<JSONObject> rest = dao.getAllEvents();
        assertEquals(1, rest.size());
        assertEquals("share", rest.get(0).getString("event"));
    }
}
