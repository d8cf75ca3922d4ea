/*
 * Collects app analytics events and sends them to a tracking endpoint. Track methods run as tasks
 * on a single event thread, fill the shared eventParams map and hand it to saveEvent, which either
 * stores the event in a local GrowthEventDao with common identity fields added, or sends it at
 * once through sendEvent. Most track methods also pass the event to StatisticsUploader.
 * uploadPendingEvents sends stored events in batches of up to batchSize and deletes a batch only
 * after the server answers with code 1000. Both upload paths wrap events in the envelope from
 * buildBaseParams and subscribe the TrackApi call on uploadExecutor.
 */
package com.umeng.apm.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.mptools.DeviceInfo;
import com.eltator.ivwen.statistics.AppInfo;
import com.eltator.ivwen.statistics.Statistics;
import com.eltator.ivwen.statistics.StatisticsConfig;
import com.eltator.ivwen.statistics.StatisticsUploader;
import com.eltator.ivwen.statistics.db.EventRecord;
import com.eltator.ivwen.statistics.db.GrowthEventDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EventTracker {
    private static EventTracker instance;
    /**
     * Keeps uploadPendingEvents to one batch at a time; it is cleared on each early return and in
     * the response and error callbacks.
     */
    private volatile boolean uploading = false;
    /**
     * Largest number of stored events sent in one upload request.
     */
    private int batchSize = 500;
    private GrowthEventDao eventDb;
    /**
     * When true, saveEvent writes events to the local database; when false, it sends each one
     * immediately.
     */
    private boolean storeLocally = true;
    /**
     * One map reused by every track task. Clearing and refilling it works because those tasks run
     * one at a time on the single eventExecutor thread.
     */
    private JSONObject eventParams = new JSONObject();
    /**
     * Single thread that runs the track tasks in the order they were submitted.
     */
    public ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
    /**
     * Thread on which TrackApi upload calls are subscribed, keeping network work off the event
     * thread.
     */
    public ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    public StatisticsConfig statisticsConfig = Statistics.INSTANCE;
    private AppInfo deviceInfo = AppInfo.INSTANCE;


    protected EventTracker() {
    }

    /**
     * Lazily builds the shared tracker with double-checked locking on the class object.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new GrowThService();
                }
            }
        }
        return instance;
    }

    /**
     * The DAO is created on first use from the statistics context, so that context must be set
     * before any event is saved or uploaded.
     */
    private GrowthEventDao getDbStore() {
        if (eventDb == null) {
            eventDb = new GrowthEventDao(statisticsConfig.getContext());
        }
        return eventDb;
    }


    public void initStatistics() {
        AppInfo.INSTANCE.initialize();
    }

    public AppInfo getDeviceInfo() {
        // Falls back to the AppInfo singleton if the field was cleared.
        if (deviceInfo == null) {
            deviceInfo =  AppInfo.INSTANCE;
        }

        return deviceInfo;
    }

    public void trackViewClick(String viewName, String clickName) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Events without both a view name and a click name are dropped without notice.
                if (TextUtils.isEmpty(viewName) || TextUtils.isEmpty(clickName)) {
                    return;
                }
                // Clearing removes keys from the previous event, including the common fields that
                // saveEvent added to this same map.
                eventParams.clear();
                eventParams.put("view_name", viewName);
                eventParams.put("click_name", clickName);
                // create_time is in seconds, while the uploader is given a timestamp in
                // milliseconds.
                eventParams.put("create_time", System.currentTimeMillis() / 1000);

                saveEvent("view_click", eventParams);
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), viewName, clickName, 5, "", true);

            }
        });
    }

    public void trackViewClickExt1(String viewName, String clickName, String ext) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(viewName) || TextUtils.isEmpty(clickName)) {
                    return;
                }
                eventParams.clear();
                eventParams.put("view_name", viewName);
                eventParams.put("click_name", clickName);
                eventParams.put("ext1", ext);
                eventParams.put("create_time", System.currentTimeMillis() / 1000);

                saveEvent("view_click", eventParams);
                // The uploader gets only the extras as JSON, for example {"ext1":"a"}, not the
                // full eventParams.
                JSONObject jsonObjectExt = new JSONObject();
                jsonObjectExt.put("ext1", ext);
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), viewName, clickName, 6, jsonObjectExt.toJSONString(), true);

            }
        });
    }

    public void trackViewClickExt2(String viewName, String clickName, String ext1, String ext2) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(viewName) || TextUtils.isEmpty(clickName)) {
                    return;
                }
                // Same flow as trackViewClickExt1 with a second extra value.
                eventParams.clear();
                eventParams.put("view_name", viewName);
                eventParams.put("click_name", clickName);
                eventParams.put("ext1", ext1);
                eventParams.put("ext2", ext2);
                eventParams.put("create_time", System.currentTimeMillis() / 1000);

                saveEvent("view_click", eventParams);
                JSONObject jsonObjectExt = new JSONObject();
                jsonObjectExt.put("ext1", ext1);
                jsonObjectExt.put("ext2", ext2);
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), viewName, clickName, 6, jsonObjectExt.toJSONString(), true);

            }
        });
    }

    public void trackViewClickRaw(String viewName, String clickName, String ext) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(viewName) || TextUtils.isEmpty(clickName)) {
                    return;
                }
                eventParams.clear();
                eventParams.put("view_name", viewName);
                eventParams.put("click_name", clickName);
                eventParams.put("ext1", ext);
                eventParams.put("create_time", System.currentTimeMillis() / 1000);

                saveEvent("view_click", eventParams);
                // Unlike trackViewClickExt1, ext is passed to the uploader unchanged instead of
                // being wrapped in a JSON object.
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), viewName, clickName, 6, ext, true);

            }
        });
    }

    /**
     * Adds user, guest and session ids, the device umid and a fresh logid. The logid is an MD5 of
     * a random UUID, the current time and the Android ID, so every event gets its own id.
     * Exceptions are printed and swallowed, so a null params, or a failing getter, leaves the map
     * missing some or all fields.
     */
    public void addCommonParams(JSONObject params) {
        try {
            params.put("user_id", statisticsConfig.getUserId());
            params.put("guest_id", statisticsConfig.getGuestId());
            params.put("logid", CryptoUtils.md5(CryptoUtils.generateUuid() + System.currentTimeMillis() + DeviceInfo.INSTANCE.getAndroidId(), false));
            params.put("session_id", statisticsConfig.getSessionId());
            params.put("umid", deviceInfo.getUmid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackClientDuration(long beginTime, long endTime, String type, String pageName) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A zero or negative time, or a gap under one, drops the event; begin 100 and end
                // 100 is skipped, while begin 100 and end 101 is kept.
                if (beginTime <= 0 || endTime <= 0 || endTime - beginTime < 1) {
                    return;
                }

                eventParams.clear();
                eventParams.put("begin_time", beginTime);
                eventParams.put("end_time", endTime);
                eventParams.put("type", type);
                eventParams.put("class_name", pageName);

                saveEvent("client_duration", eventParams);
                // The whole eventParams goes to the uploader after saveEvent, which may already
                // have added the common fields to it.
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), "client_duration", "", 6, eventParams.toJSONString(), true);

            }
        });
    }

    public void trackPushClick(String td, int isSystem, int type, int event_type, int push_id, int isOfflinePush, String pushContent, String pushUri, JSONObject jsonExt, int dbId) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                eventParams.clear();
                eventParams.put("event_type", event_type);
                eventParams.put("push_id", push_id);
                eventParams.put("push_type", type);
                // push_no carries dbId and type carries isOfflinePush; the key names differ from
                // the parameter names.
                eventParams.put("push_no", dbId);
                eventParams.put("type", isOfflinePush);
                eventParams.put("content", pushContent);
                eventParams.put("uri", pushUri);
                eventParams.put("td", td);
                eventParams.put("is_system", isSystem);
                eventParams.put("manufacture", deviceInfo.getManufacturer());
                eventParams.put("model", deviceInfo.getModel());
                eventParams.put("push_request_stamp", System.currentTimeMillis());

                try {
                    // mask_id comes from the push URI's query string. If parsing throws, for
                    // example for a null pushUri, an empty string is stored; a URI without mask_id
                    // stores null.
                    Uri uri = Uri.parse(pushUri);
                    String maskId = uri.getQueryParameter("mask_id");
                    eventParams.put("mask_id", maskId);
                } catch (Exception e) {
                    eventParams.put("mask_id", "");
                }

                // The caller's jsonExt is nested as one object, not merged into the top-level
                // fields.
                eventParams.put("ext", jsonExt);
                saveEvent("push_click", eventParams);
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), "push_click", "", 6, eventParams.toJSONString(), true);

            }
        });
    }

    /**
     * Shorter push_click variant, without a URI, mask_id, system flag or extra JSON.
     */
    public void trackPushClickSimple(String td, int event_type, int push_id, String title, String content) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                eventParams.clear();
                eventParams.put("event_type", event_type);
                eventParams.put("push_id", push_id);
                eventParams.put("title", title);
                eventParams.put("content", content);
                eventParams.put("td", td);
                eventParams.put("manufacture", deviceInfo.getManufacturer());
                eventParams.put("model", deviceInfo.getModel());
                eventParams.put("push_request_stamp", System.currentTimeMillis());
                saveEvent("push_click", eventParams);
                StatisticsUploader.INSTANCE.recordEvent(System.currentTimeMillis(), "push_click", "", 6, eventParams.toJSONString(), true);

            }
        });
    }

    public void saveEvent(String eventName, JSONObject data) {
        // The data is logged before it is stored or sent.
        AppLogger.logVerbose2("insertGrowthDb", "insertGrowthDb is: " + JSON.toJSONString(data));
        // Stored events get the common fields added in place, so the caller's map is changed. A
        // null data is skipped when storing, but it is still passed to sendEvent when storeLocally
        // is false.
        if (storeLocally) {
            if (data != null) {
                addCommonParams(data);
                getDbStore().insertEvent(new EventRecord(eventName, JSONObject.toJSONString(data)));
            }
        } else {
            sendEvent(eventName, data);
        }
    }

    public void uploadPendingEvents() {
        // Checking and setting uploading under the lock keeps two callers from both starting an
        // upload; all work after that runs outside the lock.
        synchronized (this) {
            if (uploading) {
                return;
            }
            uploading = true;
        }

        // Database reads run on the calling thread; only the network call moves to uploadExecutor.
        final long count = getDbStore().getEventCount();
        if (count <= 0) {
            uploading = false;
            return;
        }

        List<JSONObject> records = new ArrayList<>();
        // Sends at most batchSize events per call, so 1200 stored events go out as 500, 500 and
        // 200 over three chained calls.
        if (count > batchSize) {
            records = getDbStore().getEventsLimit(batchSize);
        } else {
            records = getDbStore().getAllEvents();
        }
        // A null or empty result ends the upload without a request and clears the flag so later
        // calls can run.
        if (records == null) {
            uploading = false;
            return;
        }
        if (records.size() <= 0) {
            uploading = false;
            return;
        }
        // Stored events go under list inside the shared envelope.
        JSONObject params = buildBaseParams();
        params.put("list", records);

        AppLogger.logVerbose2("log/trackV2: ", params.toJSONString());

        // Effectively final copy for the callback, which deletes exactly these records on success.
        List<JSONObject> finalRecords = records;
        statisticsConfig.getApiClient()
                .create(TrackApi.class)
                .track(params)
                .subscribeOn(Schedulers.from(uploadExecutor))
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleResponse((JSONObject) object);
                    }

                    public void handleResponse(JSONObject response) {
                        // Only code 1000 counts as success; any other reply or an error keeps the
                        // records for a later call.
                        if (response.containsKey("code") && response.getInteger("code") == 1000) {
                            // The flag is cleared before the chained call; otherwise
                            // uploadPendingEvents would return at once.
                            uploading = false;
                            getDbStore().deleteEvents(finalRecords);
                            if (getDbStore().getEventCount() > 0) {
                                uploadPendingEvents();
                            }
                        } else {
                            uploading = false;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the batch stays stored and the next call retries it.
                        uploading = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Sends one event immediately. It works on a clone of data so that addCommonParams does not
     * write into the caller's map, and on a non-1000 reply or an error the event is stored for a
     * later uploadPendingEvents.
     */
    public void sendEvent(String eventName, JSONObject data) {
        JSONObject params = buildBaseParams();

        List list = new ArrayList<>();
        final JSONObject eventData = data == null ? null : (JSONObject) data.clone();
        addCommonParams(eventData);

        JSONObject body = new JSONObject();
        // Each list entry holds the event name and its data, while uploadPendingEvents sends the
        // stored records as they are.
        body.put("event", eventName);
        body.put("data", eventData);
        list.add(body);

        params.put("list", list);

        AppLogger.logVerbose2("log/trackV2: ", params.toJSONString());

        statisticsConfig.getApiClient()
                .create(TrackApi.class)
                .track(params)
                .subscribeOn(Schedulers.from(uploadExecutor))
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleResponse((JSONObject) object);
                    }

                    public void handleResponse(JSONObject response) {
                        // A reply without code, or with any code other than 1000, is treated as
                        // failure and the event is kept locally.
                        if (!response.containsKey("code") || response.getInteger("code") != 1000) {
                            getDbStore().insertEvent(new EventRecord(eventName, JSONObject.toJSONString(eventData)));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        getDbStore().insertEvent(new EventRecord(eventName, JSONObject.toJSONString(eventData)));
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * This method sends the event at once with sendEvent instead of storing it first, and it uses
     * reportEvent rather than recordEvent.
     */
    public void trackViewClickLocal(String viewName, String clickName, String ext) {
        eventExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(viewName) || TextUtils.isEmpty(clickName)) {
                    return;
                }
                eventParams.clear();
                eventParams.put("view_name", viewName);
                eventParams.put("click_name", clickName);
                eventParams.put("ext1", ext);
                eventParams.put("create_time", System.currentTimeMillis() / 1000);

                // sendEvent clones eventParams before the task returns, so the next task's clear
                // cannot change what is sent.
                sendEvent("view_click", eventParams);
                AppLogger.logVerbose2("insertGrowthDb", "insertGrowthDb is: " + JSON.toJSONString(eventParams));
                JSONObject jsonObjectExt = new JSONObject();
                jsonObjectExt.put("ext1", ext);
                StatisticsUploader.INSTANCE.reportEvent(System.currentTimeMillis(), viewName, clickName, 6, jsonObjectExt.toJSONString(), true);

            }
        });
    }



    /**
     * Callback that markDailyActive runs when the current day has not yet been marked.
     */
    public interface TaskCallback {
        void onDone();
    }

    /**
     * Builds the envelope shared by both upload paths: user, token and guest ids plus app, device,
     * wifi, geo and network sections. Callers add the events under list.
     */
    private JSONObject buildBaseParams() {
        AppInfo appInfo = getDeviceInfo();
        JSONObject params = new JSONObject();
        params.put("user_id", statisticsConfig.getUserId());
        params.put("token", statisticsConfig.getToken());
        params.put("guest_id", statisticsConfig.getGuestId());
        //app
        JSONObject app = new JSONObject();
        app.put("app_name", appInfo.getAppName());
        app.put("app_v", appInfo.getAppVersion());
        app.put("app_pkg", appInfo.getAppPackage());
        params.put("app", app);

        //设备相关
        JSONObject device = new JSONObject();
        device.put("device_type", "1");
        device.put("os_type", appInfo.getOsType());
        device.put("os_v", appInfo.getOsVersion());
        device.put("imei", appInfo.getImei());
        device.put("imsi", appInfo.getImsi());
        device.put("anid", DeviceInfo.INSTANCE.getAndroidId());
        device.put("brand", appInfo.getBrand());
        device.put("model", appInfo.getModel());
        device.put("sh", appInfo.getScreenHeight());
        device.put("sw", appInfo.getScreenWidth());
        device.put("language", appInfo.getLanguage());
        params.put("device", device);

        JSONObject wifi = new JSONObject();
        wifi.put("ap_mac", appInfo.getApMac());//wifi的 mac 地址
        wifi.put("rssi", appInfo.getRssi());
        wifi.put("ap_name", appInfo.getApName());//wifi 名称
        params.put("wifi", wifi);

        JSONObject geo = new JSONObject();
        geo.put("lat", statisticsConfig.getLatitude());
        geo.put("lng", statisticsConfig.getLongitude());
        params.put("geo", geo);

        //网络相关
        JSONObject net = new JSONObject();
        net.put("carrier", appInfo.getCarrier());
        net.put("connect_type", appInfo.getConnectType());
        params.put("net", net);
        return params;
    }

    public static void markDailyActive(final TaskCallback cb) {
        // Runs on the API HTTP client's executor, not on either executor of this tracker.
        Statistics.INSTANCE.getApiClient().getHttpClient().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Local seconds plus the Statistics time offset, turned back into milliseconds
                    // to format the day string.
                    long timestamp = System.currentTimeMillis() / 1000 + Statistics.INSTANCE.getTimeOffset();
                    String today = DateDisplayUtils.formatDate(new Date(timestamp * 1000L));
                    // A day counts as new while its dated launch flag is not 1, so cb runs only
                    // once per marked day.
                    if (UserPrefs.getInstance().getInt(UserPrefs.PrefKeys.APP_LAUNCH_DATE + today) != 1) {
                        if (cb != null) {
                            cb.onDone();
                        }
                        // Removing the previous day's flag keeps only one dated key in the
                        // preferences.
                        String lastDate = UserPrefs.getInstance().getString(UserPrefs.PrefKeys.APP_LAUNCH_LAST_DATE);
                        if (!TextUtils.isEmpty(lastDate) && UserPrefs.getInstance().getEditor() != null) {
                            UserPrefs.getInstance().getEditor().remove(UserPrefs.PrefKeys.APP_LAUNCH_DATE + lastDate);
                        }
                        // Saves today as the last date and sets its flag, so a later call on the
                        // same day skips cb.
                        UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.APP_LAUNCH_LAST_DATE, today);
                        UserPrefs.getInstance().saveInt(UserPrefs.PrefKeys.APP_LAUNCH_DATE + today, 1);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
