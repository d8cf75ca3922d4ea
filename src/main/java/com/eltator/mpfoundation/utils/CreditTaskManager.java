/*
 * Tracks how often each credit task may be reported per day, reports tasks to the server, and
 * shows credit reward popups. Task records are fetched and saved through CreditTaskDao.
 * canExecuteTask decides whether a report is sent, and the report observers then update the count
 * or status according to the reply or error code. Rewards are shown at once on the top activity,
 * or added to taskQueue when a level dialog is showing or earlier rewards are still waiting. A
 * single background TaskQueueWorker, started when the one instance is built, drains that queue.
 */
package com.eltator.mpfoundation.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.leveldialog.LevelDialogManager;
import com.eltator.ivwen.mpcommon.bean.db.CreditTask;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.router.service.ContextService;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.eltator.mpfoundation.net.MPApiThrowable;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CreditTaskDao;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.DefaultPrefsStore;
import com.umeng.apm.monitor.CreditToastHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class CreditTaskManager {
    private static String userId = "";
    private static String deviceId = "";

    /**
     * Filled by loadCachedTasks; it is never cleared, so each load appends to what earlier loads
     * added.
     */
    private List<CreditTask> pendingTasks = new ArrayList<>();

    /**
     * Holds reward payloads with the keys type, credit and taskname. showCreditReward adds them on
     * the caller's thread and TaskQueueWorker polls them on the executor thread, so a thread-safe
     * queue is needed.
     */
    private BlockingQueue<JSONObject> taskQueue = new LinkedBlockingQueue<>();

    private ExecutorService executor = null;

    private CreditTaskManager() {
        // One thread only, so queued rewards are shown strictly in order. The worker loops for the
        // life of the instance.
        this.executor = Executors.newSingleThreadExecutor();
        this.executor.execute(new TaskQueueWorker());
    }

    public void setUserId(String userId) {
        CreditTaskManager.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        CreditTaskManager.deviceId = deviceId;
    }

    // The popup of the credit home page that the launch config names ("" when it names none).
    private String popupTips = "";
    private String popupId = "";

    public String getPopupTips() {
        return popupTips;
    }

    public void setPopupTips(String popupTips) {
        // Null becomes "", so the getter never returns null.
        this.popupTips = popupTips == null ? "" : popupTips;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId == null ? "" : popupId;
    }

    private static CreditTaskManager instance;

    /**
     * Built on first use, and building it starts the worker thread.
     */
    public static CreditTaskManager getInstance() {
        if (instance == null) {
            instance = new CreditTaskManager();
        }
        return instance;
    }

    public void loadCachedTasks(){
        String json = DefaultPrefsStore.a().b("credit_task_list.json_content");
        // Empty text and the literal text null are both skipped, so nothing is parsed or handed
        // on.
        if (!TextUtils.isEmpty(json) && !json.equals("null") && !json.equals("")) {
            try{
                JSONArray array =JSONArray.parseArray(json);
                for(int i =0 ;i<array.size();i++){
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each element is turned back into text and bound to CreditTask. A bad element
                    // throws into the catch below, which stops the loop; tasks added before it
                    // stay in the list and the list is not handed on.
                    CreditTask creditTask =  JSONObject.parseObject(jsonObject.toString(),CreditTask.class);
                    this.pendingTasks.add(creditTask);
                }
                new CreditTaskDao().a(pendingTasks);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public CreditTask findTask(String taskName){
        return new CreditTaskDao().a(taskName);
    }

    /**
     * Returns false when bct.a().z() is true, when no record exists, or when status is not 1. A
     * stored date that differs from today's formatted date starts a new day: the count resets to
     * 0, the record is saved and true is returned. Otherwise type 3 always passes and other types
     * pass while cur_times < max_times. For example, max_times 3 and cur_times 3 gives false
     * today, but true the next day with the count reset.
     */
    public boolean canExecuteTask(String taskName){
        if (bct.a().z()){
            return false;
        }
        CreditTask creditTask = new CreditTaskDao().a(taskName);
        if(creditTask == null){
            return false;
        }
        if (creditTask.status == 1){
            String excutetime = creditTask.getExcutetime();
            String cur_time = DateDisplayUtils.formatDate(new Date());

            //如果时间不相同，重置为0
            if (!TextUtils.equals(excutetime,cur_time)){
                creditTask.setExcutetime(cur_time);
                creditTask.cur_times = 0;
                new CreditTaskDao().a(creditTask);
                return true;
            }
            if (creditTask.type == 3){
                return true;
            }
            if (creditTask.cur_times < creditTask.max_times){
                return true;
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * Called after a successful report; counts toward max_times. A missing task is ignored.
     */
    public void recordTaskExecution(String taskName) {
        CreditTask creditTask = new CreditTaskDao().a(taskName);
        if (creditTask != null){
            creditTask.cur_times++;
            new CreditTaskDao().a(creditTask);
        }
    }

    public void markTaskFinished(String taskName){
        CreditTask creditTask = new CreditTaskDao().a(taskName);
        if (creditTask != null){
            // Raising the count to the limit makes canExecuteTask refuse this task for the rest of
            // the day, except for type 3.
            creditTask.cur_times = creditTask.max_times;
            new CreditTaskDao().a(creditTask);
        }

    }

    public void updateTaskStatus(String taskName,int status){
        CreditTask creditTask = new CreditTaskDao().a(taskName);
        if (creditTask != null){
            // Any value other than 1 makes canExecuteTask refuse the task.
            creditTask.status = status;
            new CreditTaskDao().a(creditTask);
        }

    }


    /**
     * When canExecuteTask refuses, this returns silently and the callback is never called.
     * object_type and object_id are sent only when non-null; task_name is always sent.
     */
    public void reportTaskWithCredit(Object object_type, Object object_id,String taskName, int taskCredit, CompositeDisposable disposables,TaskCallback callback){
        if (!canExecuteTask(taskName)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        if (object_type != null){
            jsonObject.put("object_type",object_type);
        }
        if (object_id != null){
            jsonObject.put("object_id",object_id);
        }
        jsonObject.put("task_name",taskName);
        MPApplication.Companion.getInstance().getAppComponent().api().a(ays.class).d(jsonObject).subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).compose(new ApiResultTransformer<>(false)).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                if(disposables !=null){
                    // Registering the subscription lets the caller cancel the request by clearing
                    // its container.
                    disposables.add(d);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                onCreditResult(jsonObject);
            }

            @Override
            public void onError(Throwable e) {
                if(callback !=null){
                    // The callback is told first, before the error code is handled.
                    callback.onError2(e);
                }
                AppLog.d("CreditTaskUtils", e.getMessage());
                if (e instanceof MPApiThrowable){
                    MPApiThrowable mpApiThrowable = (MPApiThrowable)e;
                    int errorcode  = mpApiThrowable.getErrorCode();
                    if (errorcode == 74001){
                        //任务已经完成
                        markTaskFinished(taskName);
                    }else if (errorcode == 74002){
                        //任务未开启
                        updateTaskStatus(taskName,0);
                    }else if (errorcode == 9004){
                        // Here jsonObject is the outer request body, not a reply. It is saved
                        // under the key that reportTask later resets to "".
                        ConfigStore.a().a("CREDIT_ERROR_RETRY", JSON.toJSONString(jsonObject));
                    }

                }
            }

            @Override
            public void onComplete() {
            }

            public void onCreditResult(JSONObject result) {
                recordTaskExecution(taskName);
                // -1 means no popup. A data key that is present but null also gives no popup; a
                // reply without data shows a popup with 0 credits.
                if (taskCredit != -1){
                    int credit = 0;
                    if (result.containsKey("data")) {
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {
                            credit = data.getInteger("credits");
                            showCreditReward(taskCredit, credit, taskName);
                        }
                    }else{
                        showCreditReward(taskCredit, 0, taskName);
                    }
                }
                if(callback !=null){
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends a prepared body without checking canExecuteTask and never shows a reward.
     * CREDIT_ERROR_RETRY is reset on success and on codes 74001, 74002, 74000 and 74041; any other
     * error leaves it as it was.
     */
    public void reportTask(JSONObject jsonObject, CompositeDisposable disposables, TaskCallback callback){
        String taskName = jsonObject.getString("task_name");
        MPApplication.Companion.getInstance().getAppComponent().api().a(ays.class).d(jsonObject).subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread()).compose(new ApiResultTransformer<>(false)).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
                if(disposables !=null){
                    disposables.add(d);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                onCreditResult(jsonObject);
            }

            @Override
            public void onError(Throwable t) {
                if(callback !=null){
                    callback.onError2(t);
                }
                AppLog.d("CreditTaskUtils", t.getMessage());
                if (t instanceof MPApiThrowable){
                    MPApiThrowable mpApiThrowable = (MPApiThrowable)t;
                    int errorcode  = mpApiThrowable.getErrorCode();
                    if (errorcode == 74001){
                        //任务已经完成
                        markTaskFinished(taskName);
                        ConfigStore.a().a("CREDIT_ERROR_RETRY", "");
                    }else if (errorcode == 74002){
                        //任务未开启
                        updateTaskStatus(taskName,0);
                        ConfigStore.a().a("CREDIT_ERROR_RETRY", "");
                    }else if (errorcode == 74000 || errorcode == 74041){
                        ConfigStore.a().a("CREDIT_ERROR_RETRY", "");
                    }

                }
            }

            @Override
            public void onComplete() {
            }

            public void onCreditResult(JSONObject result) {
                recordTaskExecution(taskName);
                ConfigStore.a().a("CREDIT_ERROR_RETRY", "");
                if(callback !=null){
                    callback.onSuccess();
                }
            }
        });
    }

    public void showCreditReward(int reward_type, int credit, String taskName) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type",reward_type);
        jsonObject.put("credit",credit);
        jsonObject.put("taskname",taskName);

        // A reward is shown at once only when no level dialog is up and the queue is empty.
        // Otherwise it goes behind earlier entries, so rewards keep their order.
        if (LevelDialogManager.instance.hasDialogShow()){
            enqueueCreditReward(jsonObject);
        }else {
            if (this.taskQueue.size() == 0) {
                // Looks up the context service by its router path to reach the activity currently
                // on top.
                ContextService contextService = (ContextService) ARouter.getInstance().build("/foundation/context")
                        .navigation();
                if (contextService != null) {
                    Activity activity = contextService.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        //显示弹窗
                        CreditToastHelper.a(activity, 0, 3, reward_type, credit, taskName).b();
                    }
                }
            }else{
                enqueueCreditReward(jsonObject);
            }
        }

    }

    public void enqueueCreditReward(JSONObject jsonObject){
        this.taskQueue.offer(jsonObject);
    }

    /**
     * Polls every 500 ms while a level dialog is showing, and waits 2 s after each poll otherwise.
     * This spaces popups at least 2 s apart. Any exception, interruption included, leaves the
     * loop, and the thread then ends.
     */
    public class TaskQueueWorker implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    if (!LevelDialogManager.instance.hasDialogShow()) {
                        JSONObject jsonObject = taskQueue.poll();
                        if (jsonObject != null) {
                            int reward_type = jsonObject.getInteger("type");
                            int credit = jsonObject.getInteger("credit");
                            String taskName = jsonObject.getString("taskname");
                            ContextService contextService = (ContextService) ARouter.getInstance().build("/foundation/context")
                                    .navigation();
                            if (contextService != null) {
                                // This cast needs the top activity to be an AppCompatActivity.
                                AppCompatActivity activity = (AppCompatActivity) contextService.getTopActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    //显示弹窗
                                    CreditToastHelper.a(activity, 0, 3, reward_type, credit, taskName).b();
                                }
                            }
                            Thread.sleep(2000);
                        } else {
                            Thread.sleep(2000);
                        }

                    } else {
                        Thread.sleep(500);
                    }
                }
            }catch (InterruptedException ex){
                ex.printStackTrace();
            }catch (IllegalStateException ex){
                ex.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * onSuccess follows a successful reply and onError2 follows any failure. Neither is called
     * when canExecuteTask refuses.
     */
    public interface TaskCallback{

        void onSuccess();

        void onError2(Throwable e);

    }



}
