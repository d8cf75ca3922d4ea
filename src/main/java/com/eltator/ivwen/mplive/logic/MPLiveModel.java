package com.eltator.ivwen.mplive.logic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpnotice.yxin.YunXinHelper;
import com.eltator.ivwen.app.AppHelper;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.umeng.apm.monitor.AccountPrefs;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.UserBlacklistService;
import com.umeng.apm.monitor.ayg;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.DefaultPrefsStore;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The state of one live room, shared by the live screens of one scope: who is watching in which
 * role (anchor, audience, playback, rpsdk), the room, anchor, live and playback records the server
 * sent, the chat-mode (co-host) state, the pusher's settings and the playback position. The views
 * hear every change as an "MPLiveModel:event:..." property event; requests go to the live service
 * ({@link ayg}) and answer their callbacks on the main thread.
 */
public class MPLiveModel extends MPLiveRxViewModel {

    /** The answer to entering a room or a playback. */
    public interface RoomCallback {
        /** The room's records are in the model. */
        void onRoomReady(MPLiveModel model);

        /** The server refused (its code) or could not be reached (code 0). */
        void onRoomFailed(int code, String message);
    }

    /** The live lists of the live tab, the follow list and the finished-live page, kept while the app runs. */
    public static final class LiveListStore {
        private final JSONObject lists = new JSONObject();

        public JSONObject lists() {
            return lists;
        }
    }

    private static final LiveListStore LIVE_LIST_STORE = new LiveListStore();

    private Context context;
    private ModelExecutors appExecutors;
    private ayg liveService;
    private UserBlacklistService blackListService;
    private ays userService;
    private AppHelper appHelper;

    private String role = "";
    private String sourcePath = "";
    private String sourceName = "liveroom";
    private String pageTitle = "";
    private boolean ended;

    private final JSONObject config = new JSONObject();
    private boolean guest;
    private JSONObject roomInfo = new JSONObject();
    private JSONObject liveInfo = new JSONObject();
    private JSONObject anchorInfo = new JSONObject();
    private JSONObject playbackInfo = new JSONObject();
    private JSONObject userInfo = new JSONObject();
    private JSONObject data = new JSONObject();
    private JSONObject locationInfo = new JSONObject();
    private JSONObject publishInfo;
    private JSONObject musicConfig;
    private JSONObject bgmInfo;
    private final MPLiveMusicPlayer musicPlayer = new MPLiveMusicPlayer(this);
    /** The chat-mode state: chat_request / chat_response, chat_exit_info, customer_play_info. */
    private final JSONObject extras = new JSONObject();
    private final JSONArray chatMessages = new JSONArray();
    private final HashMap<Integer, JSONArray> playbackChats = new HashMap<>();
    private final HashSet<Integer> loadedPlaybackSeconds = new HashSet<>();

    private boolean earReturnEnabled;
    /** The pushed picture starts mirrored, as the pusher starts it. */
    private boolean mirror = true;
    private boolean joinChatAccepted;
    private int musicVolume = 100;
    private int audioCaptureVolume = 100;
    private int videoQuality = 2;
    private Object resourceKey;
    private Object effectInfo;

    private int playbackDuration;
    private int playbackProgress;
    private int progress;
    private int maxProgress;
    private int cachedPosition;
    private int playPosition;
    private boolean progressLocked;

    public MPLiveModel(ModelExecutors appExecutors, ayg liveService, UserBlacklistService blackListService, ays userService, AppHelper appHelper) {
        this.appExecutors = appExecutors;
        this.liveService = liveService;
        this.blackListService = blackListService;
        this.userService = userService;
        this.appHelper = appHelper;
        this.context = MPApplication.Companion.getInstance();
    }

    /** A model outside the live scope (the music lists): it talks to the live service itself. */
    public MPLiveModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public MPLiveModel() {
        this(MPApplication.Companion.getInstance());
    }

    private ayg service() {
        if (liveService == null) {
            liveService = MPApplication.Companion.appComponent().api().a(ayg.class);
        }
        return liveService;
    }

    /**
     * Sends one request and answers {@code onSuccess} with the envelope on success; an API error or
     * a network failure goes through the base handler (toast, logout on 1006) and then {@code onFailure}
     * with the code (0 for a network failure).
     */
    private void request(Observable<JSONObject> call, final Function1<JSONObject, Unit> onSuccess, final Function1<Integer, Unit> onFailure) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionHandler(this) {
                    @Override
                    public void onSuccess(JSONObject t) {
                        if (onSuccess != null) onSuccess.invoke(t);
                    }

                    @Override
                    public void onApiError(int code, String message) {
                        super.onApiError(code, message);
                        if (onFailure != null) onFailure.invoke(code);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        if (onFailure != null) onFailure.invoke(0);
                    }
                });
    }

    /** As request, answering {@code callback} with what {@code pick} takes from the envelope, or with null on a failure. */
    private <T> void requestOrNull(Observable<JSONObject> call, final Function1<JSONObject, T> pick, final Function1<T, Unit> callback) {
        request(call, envelope -> callback.invoke(pick.invoke(envelope)), code -> callback.invoke(null));
    }

    private static JSONObject dataOf(JSONObject envelope) {
        JSONObject data = envelope.getJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    private static JSONObject orEmpty(JSONObject object) {
        return object != null ? object : new JSONObject();
    }

    // ---- events

    public void sendEvent(String event) {
        notifyPropertyChanged(event, this);
    }

    public void sendEvent(String event, Object sender) {
        notifyPropertyChanged(event, sender != null ? sender : this);
    }

    public void dispatchEvent(String event, Object sender) {
        sendEvent(event, sender);
    }

    public void postEvent(String event, Object sender) {
        sendEvent(event, sender);
    }

    /** A broadcast action named "MPLiveModel:..." that carries nothing more. */
    public void postAction(String action) {
        sendEvent(action);
    }

    /** Reports an event of the live screens to the analytics (event name under "event", the rest as its keys). */
    public void track(JSONObject event) {
        String name = event.getString("event");
        if (TextUtils.isEmpty(name)) return;
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : event.entrySet()) {
            if (!"event".equals(entry.getKey())) params.put(entry.getKey(), entry.getValue());
        }
        UmengTracker.INSTANCE.track(name, params);
    }

    /**
     * An effect the anchor chose (type, action, value): the pusher's effect handler applies it; with
     * {@code save} the live settings it was changed in are kept as the anchor's own, which the next live
     * starts from.
     */
    public void applyEffect(JSONObject effect, boolean save) {
        sendEvent("MPLiveModel:event:effect", effect);
        JSONObject settings = config.getJSONObject("settings");
        if (save && settings != null) {
            AccountPrefs.getInstance().b(AccountPrefs.getInstance().i() + "_live_settings_"
                    + DefaultPrefsStore.a().d("live_meiyan_config_android.json"), settings.toJSONString());
        }
    }

    // ---- who and where

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public boolean isAnchor() {
        return "anchor".equals(role);
    }

    public boolean isPlayback() {
        return "playback".equals(role);
    }

    public boolean isLive() {
        return !isPlayback();
    }

    /** A playback of a recorded live (it has a record), not of a past live of the anchor. */
    public boolean isLiveRecord() {
        return isPlayback() && !getRecordInfo().isEmpty();
    }

    public boolean isEnded() {
        return ended;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath != null ? sourcePath : "";
    }

    /** The route path the room was opened with, for coming back to it (the mini window). */
    public String getPath() {
        return sourcePath;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String sourceName() {
        return sourceName;
    }

    public String pageName() {
        return sourceName;
    }

    public String getPageKey() {
        return sourceName;
    }

    public String getSource() {
        return sourcePath;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /** The entry named by the source for the analytics when no known page opened the room. */
    public String entry() {
        return TextUtils.isEmpty(sourcePath) ? "其他" : sourcePath;
    }

    /** Whether the viewer is the default (guest) account. */
    public void setAccountInfo(boolean guest) {
        this.guest = guest;
    }

    public LiveListStore liveListStore() {
        return LIVE_LIST_STORE;
    }

    // ---- records

    public JSONObject config() {
        return config;
    }

    public JSONObject getLiveConfig() {
        return config;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getRoomInfo() {
        return roomInfo;
    }

    public JSONObject getLiveInfo() {
        return liveInfo;
    }

    public JSONObject liveInfo() {
        return liveInfo;
    }

    public JSONObject getAnchorInfo() {
        return anchorInfo;
    }

    public JSONObject anchorInfo() {
        return anchorInfo;
    }

    public JSONObject getAnchor() {
        return anchorInfo;
    }

    public JSONObject playbackInfo() {
        return playbackInfo;
    }

    public JSONObject getPlayback() {
        return playbackInfo;
    }

    public JSONObject getRecordInfo() {
        return orEmpty(playbackInfo.getJSONObject("record"));
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    /** The viewer in the room (coins spent, online count, hot rank), the live's figures and its keepers, and whether
     * the live has ended, as the room info's build reads them. */
    public JSONObject userInfo() {
        return userInfo;
    }

    public JSONObject roomStats() {
        return liveInfo;
    }

    public JSONObject keeperInfo() {
        return orEmpty(data.getJSONObject("keeper"));
    }

    public boolean isRoomClosed() {
        return ended;
    }

    /** The room's anchor, as the room info binders name it. */
    public JSONObject user() {
        return anchorInfo;
    }

    public JSONObject roomInfo() {
        return roomInfo;
    }

    /** Whether the room keeps its number hidden (the room's "is_hidden"). */
    public boolean isRoomHidden() {
        return roomInfo.getBooleanValue("is_hidden");
    }

    /** The room's anchor as the room shows it (fans, the viewer's follow state). */
    public JSONObject getUserData() {
        return anchorInfo;
    }

    /** The room settings the anchor opens the live with (kept in the room's data once written). */
    public JSONObject getBroadcastSettings() {
        if (data.getJSONObject("live_settings") == null) data.put("live_settings", new JSONObject());
        return data.getJSONObject("live_settings");
    }

    public JSONObject getLocationInfo() {
        return locationInfo;
    }

    public JSONObject getPushParams() {
        return orEmpty(data.getJSONObject("push"));
    }

    public JSONObject chatState() {
        return extras;
    }

    public JSONObject extraInfo() {
        return extras;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public JSONObject getParams() {
        return extras;
    }

    public JSONArray getChatMessages() {
        return chatMessages;
    }

    public JSONArray chatMessages() {
        return chatMessages;
    }

    public HashMap<Integer, JSONArray> getPlaybackChats() {
        return playbackChats;
    }

    public HashSet<Integer> getLoadedPlaybackSeconds() {
        return loadedPlaybackSeconds;
    }

    public JSONObject getBgmInfo() {
        return bgmInfo;
    }

    public Object getResourceKey() {
        return resourceKey;
    }

    public Object getEffectInfo() {
        return effectInfo;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    // ---- the room

    /** The anchor's state before going on air: the code is 1000 (may go live), 20002 (already live) or a refusal. */
    public void checkAnchorState(final Function1<Integer, Unit> callback) {
        request(service().anchorState(new JSONObject()), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                JSONObject d = dataOf(envelope);
                liveInfo = orEmpty(d.getJSONObject("live"));
                anchorInfo = orEmpty(d.getJSONObject("anchor"));
                data = d;
                int code = envelope.getIntValue("code");
                callback.invoke(code == 1000 && d.getBooleanValue("on_air") ? 20002 : code);
                return Unit.INSTANCE;
            }
        }, callback);
    }

    public void enterLiveRoom(long anchorId, final RoomCallback callback) {
        JSONObject params = new JSONObject();
        params.put("anchor_id", anchorId);
        params.put("source", sourceName);
        request(service().enterRoom(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                fillRoom(dataOf(envelope));
                callback.onRoomReady(MPLiveModel.this);
                sendEvent("MPLiveModel:event:load");
                return Unit.INSTANCE;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                callback.onRoomFailed(code, null);
                return Unit.INSTANCE;
            }
        });
    }

    public void enterPlayback(long playbackId, final RoomCallback callback) {
        JSONObject params = new JSONObject();
        params.put("playback_id", playbackId);
        request(service().playbackInfo(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                JSONObject d = dataOf(envelope);
                fillRoom(d);
                playbackInfo = orEmpty(d.getJSONObject("playback"));
                playbackDuration = playbackInfo.getIntValue("duration");
                callback.onRoomReady(MPLiveModel.this);
                sendEvent("MPLiveModel:event:load");
                return Unit.INSTANCE;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                callback.onRoomFailed(code, null);
                return Unit.INSTANCE;
            }
        });
    }

    private void fillRoom(JSONObject d) {
        data = d;
        roomInfo = orEmpty(d.getJSONObject("room"));
        liveInfo = orEmpty(d.getJSONObject("live"));
        anchorInfo = orEmpty(d.getJSONObject("anchor"));
        userInfo = orEmpty(d.getJSONObject("user"));
        ended = !liveInfo.isEmpty() && !liveInfo.getBooleanValue("anchor_is_online");
    }

    /** Leaves the room (the anchor ends the live), then closes the screen's scope. */
    public void exitRoom(boolean anchor) {
        JSONObject params = new JSONObject();
        params.put("live_id", liveInfo.getString("id"));
        params.put("anchor", anchor);
        request(service().exitRoom(params), null, null);
        sendEvent("MPLiveModel:event:exitRoom", anchor);
    }

    public void onLiveEnd() {
        ended = true;
        sendEvent("MPLiveModel:event:liveEnd");
    }

    public void onRoomInfoReady() {
        sendEvent("MPLiveModel:event:joinRoomStream");
    }

    public void notifyPreviewReady() {
        sendEvent("MPLiveModel:event:load");
    }

    public void onPreviewClick() {
        sendEvent("MPLiveModel:event:previewClick");
    }

    public void reportShare() {
        JSONObject params = new JSONObject();
        params.put("live_id", liveInfo.getString("id"));
        request(service().reportShare(params), null, null);
    }

    public void loadLiveList(String lastId, String path, final Function1<JSONObject, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("last_id", lastId);
        params.put("path", path);
        requestOrNull(service().liveList(params), MPLiveModel::dataOf, callback);
    }

    public void loadPlaybackList(int page, String path, final Function1<JSONArray, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("page", page);
        params.put("path", path);
        requestOrNull(service().playbackList(params), envelope -> envelope.getJSONArray("data"), callback);
    }

    // ---- chat mode (co-hosting)

    /** Asks the anchor to join in the given mode; the answer arrives as a chat-room message. */
    public void requestChat(int modeId, boolean online) {
        JSONObject params = new JSONObject();
        params.put("live_id", liveInfo.getString("id"));
        params.put("mode", modeId);
        params.put("online", online);
        extras.put("chat_request", params);
        request(service().requestChat(params), null, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                extras.remove("chat_request");
                return Unit.INSTANCE;
            }
        });
        sendEvent("MPLiveModel:event:requestChat", params);
    }

    /** Joins the room's chat: the IM login with the sign kept for the user; once in, "MPLiveModel:event:onChatConnected". */
    public void joinChat() {
        YunXinHelper.getInstance().login(MPApplication.getInstance(), userId(), false, new YunXinHelper.LoginCallback() {
            @Override
            public void onSuccess2(String accid) {
                sendEvent("MPLiveModel:event:onChatConnected", accid);
            }

            @Override
            public void onFailure(int code, String reason) {
                ErrorToast.showToastMessage(reason);
            }
        });
    }

    public void setJoinChatAccepted(boolean accepted) {
        this.joinChatAccepted = accepted;
    }

    public boolean getJoinChatAccepted() {
        return joinChatAccepted;
    }

    public void onExitChat(JSONObject exitInfo) {
        extras.remove("chat_request");
        extras.remove("chat_response");
        joinChatAccepted = false;
        sendEvent("MPLiveModel:event:setChatModeOff", exitInfo);
    }

    public void removeCustomerPlay(long userId) {
        JSONObject players = roomInfo.getJSONObject("customer_play_info");
        if (players != null) {
            for (String key : new HashSet<>(players.keySet())) {
                JSONObject player = players.getJSONObject(key);
                if (player != null && String.valueOf(userId).equals(player.getString("user_id"))) {
                    players.remove(key);
                }
            }
        }
        sendEvent("MPLiveModel:event:removeCustomerPlay", userId);
    }

    public void requestPermission(Object sender) {
        sendEvent("MPLiveModel:event:responsePermission", sender);
    }

    // ---- admins

    public void loadAdminList(final Function1<JSONArray, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("room_id", roomInfo.getString("id"));
        request(service().adminList(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                JSONArray list = envelope.getJSONArray("data");
                callback.invoke(list != null ? list : new JSONArray());
                return Unit.INSTANCE;
            }
        }, null);
    }

    public void removeAdmin(JSONObject admin, final Function1<Integer, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("room_id", roomInfo.getString("id"));
        params.put("admin_user_id", admin.getString("user_id"));
        request(service().removeAdmin(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                callback.invoke(envelope.getIntValue("code"));
                return Unit.INSTANCE;
            }
        }, callback);
    }

    // ---- the anchor's pusher

    public boolean isEarReturnEnabled() {
        return earReturnEnabled;
    }

    public void setEarReturnEnabled(boolean enabled) {
        this.earReturnEnabled = enabled;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public int getAudioCaptureVolume() {
        return audioCaptureVolume;
    }

    public void updateMusicVolume(JSONObject volume) {
        musicVolume = volume.getIntValue("value");
        sendEvent("MPLiveModel:event:musicVolume", musicVolume);
    }

    public void updateAudioCaptureVolume(JSONObject volume) {
        audioCaptureVolume = volume.getIntValue("value");
        sendEvent("MPLiveModel:event:audioCaptureVolume", audioCaptureVolume);
    }

    public JSONObject getMusicConfig() {
        return musicConfig;
    }

    /** Plays, pauses or stops the background music the music screen chose (its "action"). */
    public void applyMusicConfig(JSONObject config) {
        musicConfig = null;
        String action = config.getString("action");
        if ("start".equals(action)) {
            bgmInfo = config;
            sendEvent("MPLiveModel:event:startMusic", config);
            sendEvent("MPLiveModel:event:startBgm", config);
        } else if ("pause".equals(action)) {
            sendEvent("MPLiveModel:event:pauseMusic", config);
            sendEvent("MPLiveModel:event:pasueBgm", config);
        } else if ("resume".equals(action)) {
            sendEvent("MPLiveModel:event:resumeMusic", config);
            sendEvent("MPLiveModel:event:resumeBgm", config);
        } else if ("stop".equals(action)) {
            bgmInfo = null;
            sendEvent("MPLiveModel:event:stopMusic", config);
            sendEvent("MPLiveModel:event:stopBgm", config);
        }
    }

    public void setMusicConfig(JSONObject config) {
        musicConfig = config;
    }

    public void onPermissionsGranted() {
        sendEvent("MPLiveModel:event:startLocalStream");
    }

    public void refreshLocation() {
        getBroadcastSettings().put("location", locationInfo.getString("name"));
        sendEvent("MPLiveModel:event:locationUpdated", locationInfo);
    }

    public JSONObject getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(JSONObject publishInfo) {
        this.publishInfo = publishInfo;
    }

    public void prepareForPublish() {
        sendEvent("MPLiveModel:event:preparePublish");
    }

    public void updatePublishInfo(JSONObject info) {
        getBroadcastSettings().putAll(info);
        publishInfo = null;
    }

    /** Opens the live with the room settings; the pusher starts on the answer. */
    public void startPublish() {
        JSONObject params = new JSONObject();
        params.putAll(getBroadcastSettings());
        request(service().startPublish(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                JSONObject d = dataOf(envelope);
                if (d.getJSONObject("live") != null) liveInfo = d.getJSONObject("live");
                if (d.getJSONObject("room") != null) roomInfo = d.getJSONObject("room");
                if (d.getJSONObject("push") != null) data.put("push", d.getJSONObject("push"));
                sendEvent("MPLiveModel:event:startPublish", d);
                return Unit.INSTANCE;
            }
        }, null);
    }

    public void cancelPublish() {
        publishInfo = null;
        sendEvent("MPLiveModel:event:cancelPublish");
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString("mplive:role", role);
        outState.putString("mplive:data", data.toJSONString());
        outState.putString("mplive:location", locationInfo.toJSONString());
    }

    public void restoreInstanceState(Bundle state) {
        role = state.getString("mplive:role", role);
        String saved = state.getString("mplive:data");
        if (!TextUtils.isEmpty(saved)) data = JSON.parseObject(saved);
        String location = state.getString("mplive:location");
        if (!TextUtils.isEmpty(location)) locationInfo = JSON.parseObject(location);
    }

    // ---- real-name check before the first live

    /** The verification token for the real-name check; an empty one when the server gives none. */
    public void awaitToken(final Function1<String, Unit> callback) {
        request(service().verifyToken(new JSONObject()), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                String token = dataOf(envelope).getString("token");
                callback.invoke(token != null ? token : "");
                return Unit.INSTANCE;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                callback.invoke("");
                return Unit.INSTANCE;
            }
        });
    }

    /** After the check the anchor's state is read again and the pusher may open. */
    public void switchToPusher(final Function0<Unit> onReady) {
        setRole("anchor");
        checkAnchorState(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                if (code == 1000 || code == 20002) onReady.invoke();
                return Unit.INSTANCE;
            }
        });
    }

    // ---- payment inside the room

    /**
     * Creates a recharge order and hands it to the payment channel. The callback runs only for a
     * payment the channel reports done; no channel is present, so an order is never paid here.
     */
    public void pay(JSONObject params, final Function1<JSONObject, Unit> onPaid) {
        request(service().createOrder(params), new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject envelope) {
                JSONObject order = dataOf(envelope);
                if (order.getBooleanValue("paid")) onPaid.invoke(order);
                return Unit.INSTANCE;
            }
        }, null);
    }

    // ---- playback

    public int getPlaybackDuration() {
        return playbackDuration;
    }

    public int getPlaybackProgress() {
        return playbackProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.playbackProgress = progress;
        if (progress > maxProgress) maxProgress = progress;
        sendEvent("MPLiveModel:event:setPlaybackStreamProgress", progress);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public boolean getProgressLocked() {
        return progressLocked;
    }

    public void setProgressLocked(boolean locked) {
        this.progressLocked = locked;
    }

    public int getCachedPosition() {
        return cachedPosition;
    }

    public void setCachedPosition(int cachedPosition) {
        this.cachedPosition = cachedPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void prepareModel() {
        chatMessages.clear();
        playbackChats.clear();
        loadedPlaybackSeconds.clear();
    }

    public void prepareRoomInfo() {
        sendEvent("MPLiveModel:event:joinPlaybackStream");
        sendEvent("MPLiveModel:event:setPlaybackStreamDuration", playbackDuration);
    }

    public void seekTo(int position) {
        playPosition = position;
        sendEvent("MPLiveModel:event:seekPlaybackStream", position);
    }

    /** After a seek the shown position (and the chat of that second) follows it. */
    public void syncPlayback(int position) {
        setProgress(position);
    }

    public void pausePlayback() {
        sendEvent("MPLiveModel:event:setPlaybackStreamPause");
    }

    public void resumePlayback() {
        sendEvent("MPLiveModel:event:setPlaybackStreamResume");
    }

    public void notifyPlaybackStarted() {
        sendEvent("MPLiveModel:event:setPlaybackStreamResume");
    }

    public void notifyPlaybackEnded() {
        sendEvent("MPLiveModel:event:setPlaybackStreamPause");
    }

    /** The chat messages sent from second {@code second} of the live, in one batch. */
    public void loadPlaybackChats(long liveId, int second, final Function1<JSONArray, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("live_id", liveId);
        params.put("second", second);
        requestOrNull(service().playbackChats(params), envelope -> envelope.getJSONArray("data"), callback);
    }

    // ---- the anchor's music list

    public void pullRefresh(Function1<JSONObject, Unit> callback) {
        loadCategoryMusic(0, 0, callback);
    }

    /** The anchor's favourite music, from the one after lastId on. */
    public void loadMore(int lastId, final Function1<JSONObject, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("last_id", lastId);
        requestOrNull(service().musicFavorites(params), envelope -> envelope, callback);
    }

    /** Keeps (or drops) {@code music} among the anchor's favourites; {@code callback} gets the server's code. */
    public void favoriteMusic(JSONObject music, boolean favorite, final Function1<Integer, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("music_id", music.getLongValue("id"));
        request(favorite ? service().musicFavorite(params) : service().musicUnfavorite(params),
                envelope -> callback.invoke(envelope.getIntValue("code")), callback);
    }

    public MPLiveMusicPlayer player() {
        return musicPlayer;
    }

    /** The music of one category, from the one after lastId on. */
    public void loadCategoryMusic(long categoryId, int lastId, final Function1<JSONObject, Unit> callback) {
        JSONObject params = new JSONObject();
        params.put("category_id", categoryId);
        params.put("last_id", lastId);
        requestOrNull(service().musicList(params), envelope -> envelope, callback);
    }

    public void refresh() {
        sendEvent("MPLiveModel:event:refresh");
    }

    /** The signed-in user's id, as the chat messages name their sender. */
    public String userId() {
        return bct.a().i();
    }
}
