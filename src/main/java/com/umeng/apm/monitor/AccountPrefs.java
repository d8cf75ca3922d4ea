/*
 * Keeps the signed-in account's profile, switches, counters and per-user flags in one store
 * obtained from StoreManager.getMMKVInstance in multi-process mode, reached through a lazily built
 * singleton. The constructor opens that store and then hands it, with the SharedPreferences file
 * of the same name, to migrateSPToMMKV. Many getters add a second, lazy path: when this store
 * lacks a key but UserPrefs holds a value different from the getter's default, that value is
 * written here before the read, so legacy data moves one key at a time as it is asked for. Several
 * keys are built from the current user id, and the cached id, token and avatar fields spare later
 * reads of the store. The alternate and short-named methods near the end mostly forward to the
 * descriptive ones.
 */
package com.umeng.apm.monitor;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.GsonBuilder;
import com.eltator.ivwen.NativeBridge;
import com.eltator.ivwen.storage.IStore;
import com.eltator.ivwen.storage.MMKVMode;
import com.eltator.ivwen.storage.StoreManager;

public class AccountPrefs {
    /**
     * Assigned once in the private constructor, which only SingletonHolder calls, so every
     * accessor sees it set.
     */
    private IStore prefs;

    private AccountPrefs() {
        NativeBridge nativeBridge = new NativeBridge();
        // The value from NativeBridge.b1() is passed as the third argument when the store is
        // opened; this runs once per process, inside the singleton's construction.
        String MMKVSecretKey = nativeBridge.b1();
        prefs = StoreManager.INSTANCE.getMMKVInstance("AccountSpUtils", MMKVMode.MULTI_PROCESS_MODE, MMKVSecretKey);
        // move the values of the old SharedPreferences file into MMKV
        IStore sp = StoreManager.INSTANCE.getSPInstance(StoreManager.context, "AccountSpUtils");
        // Runs after prefs is assigned because it needs the target store; as the singleton is
        // built once per process, this step runs on the first getInstance call of every process
        // start, not once ever.
        StoreManager.INSTANCE.migrateSPToMMKV(sp, prefs);
    }

    /**
     * The JVM initialises SingletonHolder, and so runs the constructor, only on the first call;
     * class initialisation is thread-safe, so concurrent first callers share one instance.
     */
    public static AccountPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The raw accessors read and write any key directly, with no legacy copy from UserPrefs; in
     * the setters the parameter named def is the value stored, not a default.
     */
    public void setBoolean(String key, boolean def) {
        prefs.putBoolean(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setString(String key, String def) {
        prefs.putString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void setInt(String key, int def) {
        prefs.putInt(key, def);
    }

    // Getters below copy a legacy value from UserPrefs when this store has none yet.
    public int getCareer() {
        // A legacy value is copied only when it differs from the default -1: a legacy 3 is written
        // here and returned, while a legacy -1 leaves the key absent, so the same check runs again
        // on the next call.
        if (!prefs.contains(UserPrefs.PrefKeys.CAREER) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.CAREER, -1) != -1) {
            prefs.putInt(UserPrefs.PrefKeys.CAREER, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.CAREER, -1));
        }
        return prefs.getInt(UserPrefs.PrefKeys.CAREER, -1);
    }

    public String getCity() {
        // An empty legacy string counts as absent, so only non-empty values move; after one copy
        // contains() is true and UserPrefs is not consulted again even if it changes there.
        if (!prefs.contains(UserPrefs.PrefKeys.CITY) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.CITY, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.CITY, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.CITY, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.CITY, "");
    }

    public String getProvince() {
        if (!prefs.contains(UserPrefs.PrefKeys.PROVINCE) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PROVINCE, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.PROVINCE, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PROVINCE, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.PROVINCE, "");
    }


    public void setCareer(int i) {
        prefs.putInt(UserPrefs.PrefKeys.CAREER, i);
    }

    public void setCity(String str) {
        prefs.putString(UserPrefs.PrefKeys.CITY, str);
    }

    public void setProvince(String str) {
        prefs.putString(UserPrefs.PrefKeys.PROVINCE, str);
    }

    public void updateAutoplayMusic(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, z);
    }

    public void setRegState(int i) {
        prefs.putInt(UserPrefs.PrefKeys.REG_STATE, i);
    }

    public boolean getPhoneVoteSwitch() {
        // With a default of false only a legacy true is copied; a legacy false stays behind and
        // the read falls back to false, which gives the same answer.
        if (!prefs.contains(UserPrefs.PrefKeys.PHONE_VOTESWITCH) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.PHONE_VOTESWITCH, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.PHONE_VOTESWITCH, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.PHONE_VOTESWITCH, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.PHONE_VOTESWITCH, false);
    }

    public void setPhoneVoteSwitch(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.PHONE_VOTESWITCH, z);
    }

    public boolean getPhoneMusicSwitch() {
        if (!prefs.contains(UserPrefs.PrefKeys.PHONE_MUSICSWITH) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.PHONE_MUSICSWITH, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.PHONE_MUSICSWITH, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.PHONE_MUSICSWITH, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.PHONE_MUSICSWITH, false);
    }

    public void setPhoneMusicSwitch(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.PHONE_MUSICSWITH, z);
    }

    public boolean getModifyInfoSwitch() {
        if (!prefs.contains(UserPrefs.PrefKeys.MODIFYINFO_SWITCH) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MODIFYINFO_SWITCH, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.MODIFYINFO_SWITCH, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MODIFYINFO_SWITCH, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.MODIFYINFO_SWITCH, false);
    }

    public void setModifyInfoSwitch(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.MODIFYINFO_SWITCH, z);
    }

    public String getModifyInfoContent() {
        // The built-in notice text serves as the comparison, the legacy default and the read
        // default, so only a legacy notice that differs from it is copied; otherwise the built-in
        // text is returned.
        if (!prefs.contains(UserPrefs.PrefKeys.MODIFYINFO_CONTENT) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.MODIFYINFO_CONTENT, "近期无法修改个人资料，预计数天可恢复正常，造成的不便敬请谅解").equals("近期无法修改个人资料，预计数天可恢复正常，造成的不便敬请谅解")) {
            prefs.putString(UserPrefs.PrefKeys.MODIFYINFO_CONTENT, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.MODIFYINFO_CONTENT, "近期无法修改个人资料，预计数天可恢复正常，造成的不便敬请谅解"));
        }
        return prefs.getString(UserPrefs.PrefKeys.MODIFYINFO_CONTENT, "近期无法修改个人资料，预计数天可恢复正常，造成的不便敬请谅解");
    }

    public void setModifyInfoContent(String str) {
        prefs.putString(UserPrefs.PrefKeys.MODIFYINFO_CONTENT, str);
    }

    public void setMineBlackPlaceholder(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.MINE_BLACK, z);
    }

    /**
     * Caches the id in the userId field: the store, with its legacy copy, is read only while the
     * field is null or empty. The guest id "1000" is non-empty and is cached too, so later calls
     * skip the store until setUserId replaces it. The field belongs to this process, so once it is
     * filled a write to the shared store from another process is not seen here.
     */
    public String getUserIdOrDefault() {
        if (TextUtils.isEmpty(this.userId)) {
            if (!prefs.contains(UserPrefs.PrefKeys.USER_ID) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.USER_ID, "1000").equals("1000")) {
                prefs.putString(UserPrefs.PrefKeys.USER_ID, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.USER_ID, "1000"));
            }
            this.userId = prefs.getString(UserPrefs.PrefKeys.USER_ID, "1000");
        }
        return this.userId;
    }

    /**
     * Updates the cache before the store, so the next getUserIdOrDefault and every per-user key
     * built from it use the new id at once; passing null or "" empties the cache and the next read
     * goes back to the store.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        prefs.putString(UserPrefs.PrefKeys.USER_ID, this.userId);
    }

    /**
     * The userName cache holds whatever is stored under TOKEN, "guest" when neither store has a
     * value; it is filled once, like the userId cache.
     */
    public String getUserNameOrDefault() {
        if (TextUtils.isEmpty(this.userName)) {
            if (!prefs.contains(UserPrefs.PrefKeys.TOKEN) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.TOKEN, "guest").equals("guest")) {
                prefs.putString(UserPrefs.PrefKeys.TOKEN, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.TOKEN, "guest"));
            }
            this.userName = prefs.getString(UserPrefs.PrefKeys.TOKEN, "guest");
        }
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        prefs.putString(UserPrefs.PrefKeys.TOKEN, this.userName);
    }

    /**
     * Unlike the two cached getters above, the test is for null only, so an empty string read from
     * GUEST_ID is cached and the store is not read again until setUserAvatar changes the field.
     */
    public String getUserAvatarOrDefault() {
        if (this.userAvatar == null) {
            if (!prefs.contains(UserPrefs.PrefKeys.GUEST_ID) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.GUEST_ID, "").equals("")) {
                prefs.putString(UserPrefs.PrefKeys.GUEST_ID, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.GUEST_ID, ""));
            }
            this.userAvatar = prefs.getString(UserPrefs.PrefKeys.GUEST_ID, "");
        }
        return this.userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
        prefs.putString(UserPrefs.PrefKeys.GUEST_ID, userAvatar);
    }

    public String getDisplayName() {
        if (!prefs.contains(UserPrefs.PrefKeys.NICKNAME) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.NICKNAME, "我").equals("我")) {
            prefs.putString(UserPrefs.PrefKeys.NICKNAME, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.NICKNAME, "我"));
        }
        return prefs.getString(UserPrefs.PrefKeys.NICKNAME, "我");
    }

    public void setDisplayName(String displayName) {
        prefs.putString(UserPrefs.PrefKeys.NICKNAME, displayName);
    }

    public String getSignature() {
        if (!prefs.contains(UserPrefs.PrefKeys.SIGNATURE) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.SIGNATURE, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.SIGNATURE, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.SIGNATURE, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.SIGNATURE, "");

    }

    public String getBedgeImgUrl() {
        if (!prefs.contains(UserPrefs.PrefKeys.BEDGE_IMG_URL) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.BEDGE_IMG_URL, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.BEDGE_IMG_URL, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.BEDGE_IMG_URL, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.BEDGE_IMG_URL, "");
    }


    public void setBedgeImgUrl(String str) {
        prefs.putString(UserPrefs.PrefKeys.BEDGE_IMG_URL, str);
    }

    public int getFamousType() {
        if (!prefs.contains(UserPrefs.PrefKeys.FAMOUS_TYPE) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FAMOUS_TYPE, 0) != 0) {
            prefs.putInt(UserPrefs.PrefKeys.FAMOUS_TYPE, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FAMOUS_TYPE, 0));
        }
        return prefs.getInt(UserPrefs.PrefKeys.FAMOUS_TYPE, 0);
    }

    public void setFamousType(int i) {
        prefs.putInt(UserPrefs.PrefKeys.FAMOUS_TYPE, i);
    }

    public void setSignature(String str) {
        prefs.putString(UserPrefs.PrefKeys.SIGNATURE, str);
    }

    public int getGender() {
        // The default here is 2, so a legacy 0 or 1 is copied, while a legacy 2 is left behind and
        // read back as the same default.
        if (!prefs.contains(UserPrefs.PrefKeys.GENDER) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.GENDER, 2) != 2) {
            prefs.putInt(UserPrefs.PrefKeys.GENDER, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.GENDER, 2));
        }
        return prefs.getInt(UserPrefs.PrefKeys.GENDER, 2);
    }

    public void setGender(int i) {
        prefs.putInt(UserPrefs.PrefKeys.GENDER, i);
    }

    public long getBirthday() {
        // Long values follow the same rule with 0 as the empty marker; the legacy side is read
        // through UserPrefs.getLong rather than an ...OrDefault method.
        if (!prefs.contains(UserPrefs.PrefKeys.BIRTHDAY) && UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.BIRTHDAY, 0L) != 0L) {
            prefs.putLong(UserPrefs.PrefKeys.BIRTHDAY, UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.BIRTHDAY, 0L));
        }
        return prefs.getLong(UserPrefs.PrefKeys.BIRTHDAY, 0L);
    }

    public void setBirthday(long j) {
        prefs.putLong(UserPrefs.PrefKeys.BIRTHDAY, j);
    }

    public long getRegTime() {
        if (!prefs.contains(UserPrefs.PrefKeys.REG_TIME) && UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.REG_TIME, 0L) != 0L) {
            prefs.putLong(UserPrefs.PrefKeys.REG_TIME, UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.REG_TIME, 0L));
        }
        return prefs.getLong(UserPrefs.PrefKeys.REG_TIME, 0L);
    }

    public void setRegTime(long j) {
        prefs.putLong(UserPrefs.PrefKeys.REG_TIME, j);
    }

    public String getHeadImgUrl() {
        if (!prefs.contains(UserPrefs.PrefKeys.HEAD_IMG_URL) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.HEAD_IMG_URL, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.HEAD_IMG_URL, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.HEAD_IMG_URL, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.HEAD_IMG_URL, "");
    }

    public void setHeadImgUrl(String str) {
        prefs.putString(UserPrefs.PrefKeys.HEAD_IMG_URL, str);
    }

    /**
     * Reads only this store; this key has no legacy copy, so a value held only in UserPrefs is not
     * seen.
     */
    public String getHeadAttachImg() {
        return prefs.getString(UserPrefs.PrefKeys.HEAD_ATTACH_IMG, "");
    }

    public void setHeadAttachImg(String str) {
        prefs.putString(UserPrefs.PrefKeys.HEAD_ATTACH_IMG, str);
    }

    public void setBadge(String str) {
        prefs.putString(UserPrefs.PrefKeys.BADGE, str);
    }

    public boolean isWechatBound() {
        if (!prefs.contains(UserPrefs.PrefKeys.WECHAT_BOUND) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.WECHAT_BOUND, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.WECHAT_BOUND, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.WECHAT_BOUND, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.WECHAT_BOUND, false);
    }

    public void setWechatBound(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.WECHAT_BOUND, z);
    }

    public boolean isQqBound() {
        if (!prefs.contains(UserPrefs.PrefKeys.QQ_BOUND) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.QQ_BOUND, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.QQ_BOUND, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.QQ_BOUND, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.QQ_BOUND, false);
    }

    public void setQqBound(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.QQ_BOUND, z);
    }

    public boolean isWeiboBound() {
        if (!prefs.contains(UserPrefs.PrefKeys.WEIBO_BOUND) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.WEIBO_BOUND, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.WEIBO_BOUND, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.WEIBO_BOUND, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.WEIBO_BOUND, false);
    }

    public void setPhone(String str) {
        prefs.putString(UserPrefs.PrefKeys.PHONE_NUMBER, str);
    }

    public String getPhone() {
        if (!prefs.contains(UserPrefs.PrefKeys.PHONE_NUMBER) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PHONE_NUMBER, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.PHONE_NUMBER, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PHONE_NUMBER, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.PHONE_NUMBER, "");
    }

    /**
     * Runs the same legacy copy as getPhone, so a read can write to the store; any non-empty
     * stored number, whitespace included, gives true.
     */
    public boolean hasPhone() {
        if (!prefs.contains(UserPrefs.PrefKeys.PHONE_NUMBER) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PHONE_NUMBER, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.PHONE_NUMBER, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PHONE_NUMBER, ""));
        }
        return !prefs.getString(UserPrefs.PrefKeys.PHONE_NUMBER, "").equals("");
    }

    public void setWeiboBound(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.WEIBO_BOUND, z);
    }

    public void setVwenBound(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.VWEN_BOUND, z);
    }

    /**
     * getUserIdOrDefault returns "1000" when no id is stored in either place; an id stored as ""
     * is returned as "", so it does not count as the guest here.
     */
    public boolean isDefaultUser() {
        return getUserIdOrDefault().equals("1000");
    }

    public void setEnableReward(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.ENABLE_REWARD, z);
    }

    public boolean isEnableReward() {
        // The default is true, so the test is inverted: only a legacy false is copied, and with no
        // value anywhere the method returns true.
        if (!prefs.contains(UserPrefs.PrefKeys.ENABLE_REWARD) && !UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.ENABLE_REWARD, true)) {
            prefs.putBoolean(UserPrefs.PrefKeys.ENABLE_REWARD, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.ENABLE_REWARD, true));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.ENABLE_REWARD, true);
    }

    public void setBirthdayChecked(boolean which) {
        prefs.putBoolean(UserPrefs.PrefKeys.BIRTHDAY_CHECKED, which);
    }

    public void setSignatureChecked(boolean which) {
        prefs.putBoolean(UserPrefs.PrefKeys.SIGNATURE_CHECKED, which);
    }

    public void setGenderChecked(boolean which) {
        prefs.putBoolean(UserPrefs.PrefKeys.GENDER_CHECKED, which);
    }

    public void setDynamicString(String s) {
        // The key puts the current id between CONTAINERS and CONTAINER_LIST, so after setUserId
        // this setter and getDynamicString address a different entry and the previous user's value
        // stays under its own key.
        prefs.putString(UserPrefs.PrefKeys.CONTAINERS + getUserIdOrDefault() + UserPrefs.PrefKeys.CONTAINER_LIST, s);
    }

    public String getDynamicString() {
        String key = UserPrefs.PrefKeys.CONTAINERS + getUserIdOrDefault() + UserPrefs.PrefKeys.CONTAINER_LIST;
        // The legacy copy looks up the same composite key in UserPrefs, so it finds only a value
        // written there for this user id.
        if (!prefs.contains(key) && !UserPrefs.getInstance().getStringOrDefault(key, "").equals("")) {
            prefs.putString(key, UserPrefs.getInstance().getStringOrDefault(key, ""));
        }
        return prefs.getString(key, "");
    }

    public String getLastLoginId() {
        if (!prefs.contains(UserPrefs.PrefKeys.LAST_LOGIN_ID) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.LAST_LOGIN_ID, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.LAST_LOGIN_ID, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.LAST_LOGIN_ID, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.LAST_LOGIN_ID, "");
    }

    public void setLastLoginId(String str) {
        prefs.putString(UserPrefs.PrefKeys.LAST_LOGIN_ID, str);
    }

    public void setReference(int reference) {
        prefs.putInt(UserPrefs.PrefKeys.REFERENCE, reference);
    }

    public int getReference() {
        return prefs.getInt(UserPrefs.PrefKeys.REFERENCE, 0);
    }

    public void setLabelImgUrl(String str) {
        prefs.putString(UserPrefs.PrefKeys.LABEL_IMG_URL, str);
    }

    public String getLabelImgUrl() {
        if (!prefs.contains(UserPrefs.PrefKeys.LABEL_IMG_URL) && !UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.LABEL_IMG_URL, "").equals("")) {
            prefs.putString(UserPrefs.PrefKeys.LABEL_IMG_URL, UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.LABEL_IMG_URL, ""));
        }
        return prefs.getString(UserPrefs.PrefKeys.LABEL_IMG_URL, "");
    }

    public void setMemberExpireTime(long j) {
        prefs.putLong(UserPrefs.PrefKeys.MEMBER_EXPIRE_TIME, j);
    }

    public void setMemberQqGroup(String str) {
        prefs.putString(UserPrefs.PrefKeys.MEMBER_QQ_GROUP, str);
    }

    public void setWechatUnionId(String s) {
        prefs.putString(UserPrefs.PrefKeys.WECHAT_UNION_ID + getUserIdOrDefault(), s);
    }

    public String getWechatUnionId() {
        // The key is WECHAT_UNION_ID with the current id appended, so each account keeps its own
        // value; the open id below uses the same scheme.
        String key = UserPrefs.PrefKeys.WECHAT_UNION_ID + getUserIdOrDefault();
        if (!prefs.contains(key) && !UserPrefs.getInstance().getStringOrDefault(key, "").equals("")) {
            prefs.putString(key, UserPrefs.getInstance().getStringOrDefault(key, ""));
        }
        return prefs.getString(key, "");
    }

    public void setWxOpenId(String s) {
        prefs.putString(UserPrefs.PrefKeys.WX_OPEN_ID + getUserIdOrDefault(), s);
    }

    public String getWxOpenId() {
        String key = UserPrefs.PrefKeys.WX_OPEN_ID + getUserIdOrDefault();
        if (!prefs.contains(key) && !UserPrefs.getInstance().getStringOrDefault(key, "").equals("")) {
            prefs.putString(key, UserPrefs.getInstance().getStringOrDefault(key, ""));
        }
        return prefs.getString(key, "");
    }

    public void setNicknameRemainingUpdateCount(int i) {
        prefs.putInt(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT, i);
    }

    public int getNicknameRemainingUpdateCount() {
        if (!prefs.contains(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT, 0) != 0) {
            prefs.putInt(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT, 0));
        }
        return prefs.getInt(UserPrefs.PrefKeys.NICKNAME_REMAINING_UPDATE_COUNT, 0);
    }

    public void setNicknameNextModifyTimestamp(long j) {
        prefs.putLong(UserPrefs.PrefKeys.NICKNAME_NEXT_MODIFY_TIMESTAMP, j);
    }

    public boolean isNeedWatermark() {
        if (!prefs.contains(UserPrefs.PrefKeys.NEED_WATERMARK) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.NEED_WATERMARK, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.NEED_WATERMARK, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.NEED_WATERMARK, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.NEED_WATERMARK, false);
    }

    public void setNeedWatermark(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.NEED_WATERMARK, z);
    }

    public boolean isAutoplayMusic() {
        if (!prefs.contains(UserPrefs.PrefKeys.AUTOPLAY_MUSIC) && UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, false)) {
            prefs.putBoolean(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, false));
        }
        return prefs.getBoolean(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, false);
    }

    public void setAutoplayMusic(boolean z) {
        prefs.putBoolean(UserPrefs.PrefKeys.AUTOPLAY_MUSIC, z);
    }

    // true at most once per stored timestamp, only on that day and only without a phone
    public boolean isFirstVisitToday() {
        if (!prefs.contains(UserPrefs.PrefKeys.SHOW_UNBIND_PHONE_NOTIFICATION) && UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.SHOW_UNBIND_PHONE_NOTIFICATION, 0L) != 0L) {
            prefs.putLong(UserPrefs.PrefKeys.SHOW_UNBIND_PHONE_NOTIFICATION, UserPrefs.getInstance().getLong(UserPrefs.PrefKeys.SHOW_UNBIND_PHONE_NOTIFICATION, 0L));
        }
        long timestamp = prefs.getLong(UserPrefs.PrefKeys.SHOW_UNBIND_PHONE_NOTIFICATION, 0L);

        // Marks the day by storing a boolean under the timestamp's decimal string: for a stored
        // timestamp T the first qualifying call writes key String.valueOf(T) and returns true, and
        // later calls find that key and return false. With nothing stored the timestamp is 0,
        // which is not today, so the result is false. hasPhone is evaluated first and may copy the
        // legacy phone number.
        if (!hasPhone() && DateUtils.isToday(timestamp) && !prefs.contains(String.valueOf(timestamp))) {
            prefs.putBoolean(String.valueOf(timestamp), true);
            return true;
        } else {
            return false;
        }
    }

    public void setMemberExpiredAtStr(String str) {
        prefs.putString("MEMBER_EXPIRED_AT_STR", str);
    }

    public String getMemberExpiredAtStr() {
        return prefs.getString("MEMBER_EXPIRED_AT_STR", "");
    }

    public void setMemberExpiredAt(long j) {
        prefs.putLong("member_expired_at", j);
    }

    public void setVipCode(int i) {
        prefs.putInt(UserPrefs.PrefKeys.VIP_CODE, i);
    }

    public int getVipCode() {
        return prefs.getInt(UserPrefs.PrefKeys.VIP_CODE, 0);
    }

    public int getVipStatusFlag() {
        // Member code 2 maps to 1; every other code, including the default 0 when nothing is
        // stored, maps to 0. The member-code readers here have no legacy copy.
        return prefs.getInt(UserPrefs.PrefKeys.VIP_CODE, 0) == 2 ? 1 : 0;
    }

    public boolean isTypeOne() {
        return prefs.getInt(UserPrefs.PrefKeys.VIP_CODE, 0) == 1;
    }

    public boolean isTypeTwo() {
        return prefs.getInt(UserPrefs.PrefKeys.VIP_CODE, 0) == 2;
    }

    public void setLaunchInterestType(int i) {
        prefs.putInt("launch:interest:type", i);
    }

    /**
     * Updates the red-dot flag before the count is overwritten, so getFollowerCount still returns
     * the old value: the first count ever stored clears the flag, a later larger count sets it,
     * and an equal or smaller one leaves it. With 5 stored, 7 sets the flag and 3 leaves it as it
     * was.
     */
    public void setFollowerCount(int newValue) {
        if (prefs.contains(UserPrefs.PrefKeys.FOLLOWER_COUNT)) {
            // The key exists on this path, so getFollowerCount's legacy branch cannot run here.
            if (newValue > getFollowerCount()) {
                setMineFollowerRedState(true);
            }
        } else {
            setMineFollowerRedState(false);
        }
        prefs.putInt(UserPrefs.PrefKeys.FOLLOWER_COUNT, newValue);
    }

    public int getFollowerCount() {
        if (!prefs.contains(UserPrefs.PrefKeys.FOLLOWER_COUNT) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FOLLOWER_COUNT, 0) != 0) {
            prefs.putInt(UserPrefs.PrefKeys.FOLLOWER_COUNT, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FOLLOWER_COUNT, 0));
        }
        return prefs.getInt(UserPrefs.PrefKeys.FOLLOWER_COUNT, 0);
    }

    /**
     * Same red-dot rule as setFollowerCount, applied to the follow count and
     * MINE_FOLLOW_RED_STATE.
     */
    public void setFollowCount(int newValue) {
        if (prefs.contains(UserPrefs.PrefKeys.FOLLOW_COUNT)) {
            if (newValue > getFollowCount()) {
                setMineFollowRedState(true);
            }
        } else {
            setMineFollowRedState(false);
        }
        prefs.putInt(UserPrefs.PrefKeys.FOLLOW_COUNT, newValue);
    }

    public int getFollowCount() {
        if (!prefs.contains(UserPrefs.PrefKeys.FOLLOW_COUNT) && UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FOLLOW_COUNT, 0) != 0) {
            prefs.putInt(UserPrefs.PrefKeys.FOLLOW_COUNT, UserPrefs.getInstance().getIntOrDefault(UserPrefs.PrefKeys.FOLLOW_COUNT, 0));
        }
        return prefs.getInt(UserPrefs.PrefKeys.FOLLOW_COUNT, 0);
    }

    public int getMineVisitCount() {
        return prefs.getInt("MINE_VISIT_COUNT", 0);
    }

    /**
     * Same red-dot rule, applied to the visit count and MINE_READER_RED_STATE; getMineVisitCount
     * has no legacy copy.
     */
    public void setMineVisitCount(int newValue) {
        if (prefs.contains("MINE_VISIT_COUNT")) {
            if (newValue > getMineVisitCount()) {
                setMineReaderRedState(true);
            }
        } else {
            setMineReaderRedState(false);
        }
        prefs.putInt("MINE_VISIT_COUNT", newValue);
    }

    public void setMineTotalMpWorksVisitCount(String nonEmptyStringValue) {
        prefs.putString("MINE_TOTAL_MPWORKS_VISIT_COUNT", nonEmptyStringValue);
    }

    /**
     * These totals are kept as strings, and the read default is the text "0" rather than an empty
     * string.
     */
    public String getMineTotalMpWorksVisitCount() {
        return prefs.getString("MINE_TOTAL_MPWORKS_VISIT_COUNT", "0");
    }

    public void setMineTotalShortContentVisitCount(String nonEmptyStringValue) {
        prefs.putString("MINE_TOTAL_SHORT_CONTENT_VISIT_COUNT", nonEmptyStringValue);
    }

    public String getMineTotalShortContentVisitCount() {
        return prefs.getString("MINE_TOTAL_SHORT_CONTENT_VISIT_COUNT", "0");
    }

    public void setMineTotalPraiseCount(String nonEmptyStringValue) {
        prefs.putString("MINE_TOTAL_PRAISE_COUNT", nonEmptyStringValue);
    }

    public String getMineTotalPraiseCount() {
        return prefs.getString("MINE_TOTAL_PRAISE_COUNT", "0");
    }

    /**
     * For the guest this returns the value under GUEST_ID, read through getUserAvatarOrDefault,
     * when it is non-empty; for a signed-in user it returns the user id; both empty cases fall
     * through to "". getInstance() here is this same singleton.
     */
    public String getDisplayNameForCurrentUser() {
        if (getInstance().isDefaultUser()) {
            if (!TextUtils.isEmpty(getInstance().getUserAvatarOrDefault())) {
                return getInstance().getUserAvatarOrDefault();
            }
        } else {
            if (!TextUtils.isEmpty(getInstance().getUserIdOrDefault())) {
                return getInstance().getUserIdOrDefault();
            }
        }
        return "";
    }

    /**
     * Adds the seconds elapsed since paidExpiredAt to the stored CONFIG_SERVER_TIME, clamps a
     * negative sum to 0 and reports whole days plus one. With now 1,000,000 s, paidExpiredAt
     * 900,000 and server time 0 the sum is 100,000 s; 100,000/3600 = 27 and 27/24 = 1, giving
     * "2天". A negative sum gives "1天"; an input of 0 returns "" without reading the clock.
     */
    public String formatMemberDays(long paidExpiredAt) {
        if (paidExpiredAt != 0) {
            long ge = System.currentTimeMillis() / 1000L - paidExpiredAt;
            long fixserverTime = ConfigPrefs.getInstance().getLong("CONFIG_SERVER_TIME", 0L) + ge;
            if (fixserverTime < 0) {
                fixserverTime = 0;
            }
            ge = fixserverTime / 3600 / 24 + 1;
            return ge + "天";
        } else {
            return "";
        }
    }

    public void setInitialRewardStatus(int status) {
        // Any status other than 1, including 0 and negatives, stores false;
        // setInitRewardStatusFlag below treats its flag the same way.
        prefs.putBoolean("initial_reward_status", status == 1);
    }

    public void setInitRewardStatusFlag(int flag) {
        prefs.putBoolean("is_init_reward_status", flag == 1);
    }

    /**
     * When the flag stored by setInitRewardStatusFlag is true, the value from
     * setInitialRewardStatus wins; otherwise isEnableReward decides, with its legacy copy and its
     * default of true.
     */
    public boolean isRewardEnabled() {
        return prefs.getBoolean("is_init_reward_status", false)
                ? prefs.getBoolean("initial_reward_status", false)
                : isEnableReward();
    }

    /**
     * While is_init_flower_status is 1, every call copies initial_flower_status (default 0) into
     * the per-user key and returns it, so the per-user value is rewritten on each read; for the
     * guest the write is skipped but the initial value is still returned. Otherwise the per-user
     * key is read with default 1.
     */
    public int getFlowerState() {
        if (prefs.getInt("is_init_flower_status", 0) == 1) {
            int flowerState = prefs.getInt("initial_flower_status", 0);
            setFlowerState(flowerState);
            return flowerState;
        }
        return prefs.getInt("flower_state" + getInstance().getUserIdOrDefault(), 1);
    }

    /**
     * Guest writes are dropped, so the guest's per-user flower key is never written through this
     * method.
     */
    public void setFlowerState(int state) {
        if (getInstance().isDefaultUser()) {
            return;
        }
        prefs.putInt("flower_state" + getInstance().getUserIdOrDefault(), state);
    }

    /**
     * Encodes the NEED_WATERMARK flag as 1 for true and 2 for false, and 1 when the key is absent;
     * testing contains first keeps isNeedWatermark's legacy copy from running and maps an absent
     * key to 1 rather than to its false.
     */
    public int getArticleLikeState() {
        if (prefs.contains(UserPrefs.PrefKeys.NEED_WATERMARK)) {
            return getInstance().isNeedWatermark() ? 1 : 2;
        }
        return 1;
    }

    /**
     * Guest writes are dropped; any state other than 2, including 0, stores true, so a later
     * getArticleLikeState returns 1.
     */
    public void setArticleLikeState(int state) {
        if (getInstance().isDefaultUser()) {
            return;
        }
        getInstance().setNeedWatermark(state != 2);
    }

    /**
     * Chooses a state where 0 means unset: a non-zero newState wins, oldState is kept when only
     * newState is 0, and the stored preference, encoded as in getArticleLikeState, is used when
     * both are 0. For example (0,0) with no key gives 1, (2,0) gives 2 and (1,2) gives 2.
     */
    public int resolveArticleLikeState(int oldState, int newState) {
        if (newState == 0 && oldState == 0) {
            if (prefs.contains(UserPrefs.PrefKeys.NEED_WATERMARK)) {
                return getInstance().isNeedWatermark() ? 1 : 2;
            }
            return 1;
        }
        return newState == 0 && oldState != 0 ? oldState : newState;
    }

    /**
     * This flag lives in UserPrefs and is never copied into this store; 1 means true, 2 false, and
     * 1 is returned when the key is absent.
     */
    public int getAppendNicknameState() {
        if (UserPrefs.getInstance().hasKey(UserPrefs.PrefKeys.APPEND_NICKNAME)) {
            return UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.APPEND_NICKNAME, true) ? 1 : 2;
        }
        return 1;
    }

    /**
     * Writes to UserPrefs, not this store; guest writes are dropped and any state other than 2
     * stores true.
     */
    public void setAppendNicknameState(int state) {
        if (getInstance().isDefaultUser()) {
            return;
        }
        UserPrefs.getInstance().saveBoolean(UserPrefs.PrefKeys.APPEND_NICKNAME, state != 2);
    }

    /**
     * Same resolution rule as resolveArticleLikeState, but the both-zero case reads the UserPrefs
     * flag; b(int, int) passes its first argument as oldState.
     */
    public int resolveAppendNicknameState(int oldState, int newState) {
        if (newState == 0 && oldState == 0) {
            if (UserPrefs.getInstance().hasKey(UserPrefs.PrefKeys.APPEND_NICKNAME)) {
                return UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.APPEND_NICKNAME, true) ? 1 : 2;
            }
            return 1;
        }
        return newState == 0 && oldState != 0 ? oldState : newState;
    }

    public void setVipStatus(String status) {
        prefs.putString("vip_status", status);
    }

    public void setMineFlowerCount(int newValue) {
        if (prefs.contains("MINE_FLOWER_COUNT")) {
            if (newValue > getMineFlowerCount()) {
                setMineFlowerRedState(true);
            }
        } else {
            setMineFlowerRedState(false);
        }
        prefs.putInt("MINE_FLOWER_COUNT", newValue);
    }

    public int getMineFlowerCount() {
        return prefs.getInt("MINE_FLOWER_COUNT", 0);
    }

    public void setMineFlowerListUri(String uri) {
        prefs.putString("MINE_FLOWER_LIST_URI", uri);
    }

    public void setMineFlowerIcon(String iconUrl) {
        prefs.putString("MINE_FLOWER_ICON", iconUrl);
    }

    public void setMineFollowRedState(boolean state) {
        prefs.putBoolean("MINE_FOLLOW_RED_STATE", state);
    }

    public void setMineFollowerRedState(boolean state) {
        prefs.putBoolean("MINE_FOLLOWER_RED_STATE", state);
    }

    public void setMineFlowerRedState(boolean state) {
        prefs.putBoolean("MINE_FLOWER_RED_STATE", state);
    }

    public void setMineReaderRedState(boolean state) {
        prefs.putBoolean("MINE_READER_RED_STATE", state);
    }

    public void setMineFavoriteCount(int count) {
        prefs.putInt("MINE_FAVORITE_COUNT", count);
    }

    public int getMineFavoriteCount() {
        return prefs.getInt("MINE_FAVORITE_COUNT", 0);
    }

    public int getVideoMaxWidth() {
        return prefs.getInt("VIDEO_MAX_WIDTH", 720);
    }

    public int getVideoVipMaxWidth() {
        return prefs.getInt("VIDEO_VIP_MAX_WIDTH", 1080);
    }

    /**
     * Member code 2 selects the VIP keys; both pairs default to 10 videos and 600 for duration, so
     * with nothing stored members and others get the same limits.
     */
    public int getArticleVideoCount() {
        return isTypeTwo()
                ? prefs.getInt("ARTICLE_VIP_VIDEO_COUNT", 10)
                : prefs.getInt("ARTICLE_VIDEO_COUNT", 10);
    }

    public int getArticleVideoDuration() {
        return isTypeTwo()
                ? prefs.getInt("ARTICLE_VIP_VIDEO_DURATION", 600)
                : prefs.getInt("ARTICLE_VIDEO_DURATION", 600);
    }

    /**
     * Reads UserPrefs, not this store, and returns null when nothing is stored; a non-empty string
     * that Gson cannot parse into PromoBean makes fromJson throw, and nothing here catches it,
     * unlike the fastjson readers below.
     */
    public com.eltator.ivwen.mpcommon.bean.other.PromoBean getStoredColumnBean() {
        String itemString = UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.PROMO_AFTER_SHARE, "");
        return TextUtils.isEmpty(itemString)
                ? null
                : new GsonBuilder().create().fromJson(itemString, com.eltator.ivwen.mpcommon.bean.other.PromoBean.class);
    }

    /**
     * Stores the caller's string unchanged, so malformed text only surfaces at the next
     * getStoredColumnBean.
     */
    public void setStoredColumnBean(String column) {
        UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.PROMO_AFTER_SHARE, column);
    }

    public int getAddCollection() {
        // The id comes first in the key, e.g. "1000add_collection" for the guest, and -1 means
        // never set.
        return prefs.getInt(getUserIdOrDefault() + "add_collection", -1);
    }

    public void setAddCollection(int addCollection) {
        prefs.putInt(getUserIdOrDefault() + "add_collection", addCollection);
    }

    public int getShortContentAddCollection() {
        return prefs.getInt(getUserIdOrDefault() + "short_content_add_collection", -1);
    }

    public void setShortContentAddCollection(int addCollection) {
        prefs.putInt(getUserIdOrDefault() + "short_content_add_collection", addCollection);
    }

    /**
     * Unlike most per-user setters here, this one is skipped for the guest; the value is logged
     * before it is stored.
     */
    public void setCountShortRedDot(int countShortRedDot) {
        if (isDefaultUser()) {
            return;
        }
        AppLogger.logDebug2("RED_DOT_新数据", countShortRedDot + "");
        prefs.putInt(getUserIdOrDefault() + "count_short_red_dot", countShortRedDot);
    }

    public void setMineColumnCover(String coverUrl) {
        prefs.putString("MINE_COLUMN_COVER", coverUrl);
    }

    public String getMineColumnCover() {
        return prefs.getString("MINE_COLUMN_COVER", "");
    }

    public void setMineMemberDynamicImg(String imgUrl) {
        prefs.putString("MINE_MEMBER_DYNAMIC_IMG", imgUrl);
    }

    public void setMineAuthorLabelIcon(String labelUrl) {
        prefs.putString("MINE_AUTHOR_LABEL_ICON", labelUrl);
    }

    public void setMineAuthorLabelTitle(String labelTitle) {
        prefs.putString("MINE_AUTHOR_LABEL_TITLE", labelTitle);
    }

    public void setMineColumnVisitedHistoryUri(String uri) {
        prefs.putString("MINE_COLUMN_VISITED_HISTORY_URI", uri);
    }

    public String getMineColumnVisitedHistoryUri() {
        return prefs.getString("MINE_COLUMN_VISITED_HISTORY_URI", "");
    }

    public void setMinePraisedWorksCount(int count) {
        prefs.putInt("MINE_PRAISED_WORKS_COUNT", count);
    }

    public int getMinePraisedWorksCount() {
        return prefs.getInt("MINE_PRAISED_WORKS_COUNT", 0);
    }

    public void setMineDailyVisitorCount(int count) {
        prefs.putInt("MINE_DAILY_VISITOR_COUNT", count);
    }

    public int getMineDailyVisitorCount() {
        return prefs.getInt("MINE_DAILY_VISITOR_COUNT", 0);
    }

    public void setAccountAuthorization(boolean authorized) {
        // The id-prefixed boolean keys default to false, so a user who never set them reads false.
        prefs.putBoolean(getUserIdOrDefault() + "_account_authorization", authorized);
    }

    public boolean isAccountAuthorized() {
        return prefs.getBoolean(getUserIdOrDefault() + "_account_authorization", false);
    }

    public void setArticlePaidState(boolean paid) {
        prefs.putBoolean(getUserIdOrDefault() + "_article_paid_state", paid);
    }

    public boolean isArticlePaid() {
        return prefs.getBoolean(getUserIdOrDefault() + "_article_paid_state", false);
    }

    public void setHasUnreadCollection(int hasUnread) {
        prefs.putInt(getUserIdOrDefault() + "_has_unread_collection", hasUnread);
    }

    public int getHasUnreadCollection() {
        return prefs.getInt(getUserIdOrDefault() + "_has_unread_collection", 0);
    }

    public void setCollectionUnreadLimitSecond(Long second) {
        prefs.putLong(getUserIdOrDefault() + "_collection_unread_limit_second", second);
    }

    public Long getCollectionUnreadLimitSecond() {
        return prefs.getLong(getUserIdOrDefault() + "_collection_unread_limit_second", 0L);
    }

    public void setCollectionDefaultTab(int tab) {
        prefs.putInt(getUserIdOrDefault() + "_collection_default_tab", tab);
    }

    public int getCollectionDefaultTab() {
        return prefs.getInt(getUserIdOrDefault() + "_collection_default_tab", 0);
    }

    public void setCollectionFollowSuccess(int success) {
        prefs.putInt(getUserIdOrDefault() + "_collection_follow_success", success);
    }

    public int getCollectionFollowSuccess() {
        return prefs.getInt(getUserIdOrDefault() + "_collection_follow_success", 0);
    }

    public void setMineColumnLabels(String labels) {
        prefs.putString("MINE_COLUMN_LABELS", labels);
    }

    /**
     * Empty text, unparsable text or a null parse result all give a new empty JSONArray; each call
     * parses again, so changes made to the returned array are not stored back.
     */
    public JSONArray getMineColumnLabels() {
        String labels = prefs.getString("MINE_COLUMN_LABELS", "");
        try {
            if (!TextUtils.isEmpty(labels)) {
                JSONArray array = JSON.parseArray(labels);
                if (array != null) {
                    return array;
                }
            }
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }

    public void setMineColumnAdLabels(String adLabels) {
        // The setter and getter share this literal key, so both must change together.
        prefs.putString("MINE_CILUMN_AD_LABELS", adLabels);
    }

    public JSONArray getMineColumnAdLabels() {
        String labels = prefs.getString("MINE_CILUMN_AD_LABELS", "");
        try {
            if (!TextUtils.isEmpty(labels)) {
                JSONArray array = JSON.parseArray(labels);
                if (array != null) {
                    return array;
                }
            }
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }

    public void setMineCollectionCommentators(String commentators) {
        // The id-prefixed key keeps this list per user and apart from the unprefixed
        // MINE_COLLECTION_COMMENTATORS entry used by the object pair below.
        prefs.putString(getUserIdOrDefault() + "MINE_COLLECTION_COMMENTATORS", commentators);
    }

    public JSONArray getMineCollectionCommentators() {
        String commentators = prefs.getString(getUserIdOrDefault() + "MINE_COLLECTION_COMMENTATORS", "");
        try {
            if (!TextUtils.isEmpty(commentators)) {
                JSONArray array = JSON.parseArray(commentators);
                if (array != null) {
                    return array;
                }
            }
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }

    /**
     * Parses the stored list on every call and tests the boxed int with equals, so an id stored as
     * a JSON string such as "12" does not match 12.
     */
    public boolean containsCommentator(int userId) {
        return getMineCollectionCommentators().contains(userId);
    }

    public void setMineQualification(String qualification) {
        prefs.putString("MINE_QUALIFICATION", qualification);
    }

    public void setArticleShareDomain(String domain) {
        prefs.putString("article_share_do_main", domain);
    }

    public String getArticleShareDomain() {
        return prefs.getString("article_share_do_main", "");
    }

    /**
     * Any parse failure, including text that is not a JSON object, is caught and gives a new empty
     * JSONObject.
     */
    public JSONObject getMineQualification() {
        String qualification = prefs.getString("MINE_QUALIFICATION", "");
        try {
            if (!TextUtils.isEmpty(qualification)) {
                JSONObject object = JSON.parseObject(qualification);
                if (object != null) {
                    return object;
                }
            }
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    public void setMineCollectionCommentatorsObject(String commentators) {
        prefs.putString("MINE_COLLECTION_COMMENTATORS", commentators);
    }

    /**
     * Reads the unprefixed key, which is the same entry whichever user is signed in.
     */
    public JSONObject getMineCollectionCommentatorsObject() {
        String commentators = prefs.getString("MINE_COLLECTION_COMMENTATORS", "");
        try {
            if (!TextUtils.isEmpty(commentators)) {
                JSONObject object = JSON.parseObject(commentators);
                if (object != null) {
                    return object;
                }
            }
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }


    // ---- The same account values under the names that the app's callers use (the short names are
    // the app's own obfuscated ones, as in bct). They read and write the keys above; nothing here
    // decides membership by itself: VIP is what the account's stored member code (from the server) says.

    /** The signed-in user's id ("1000" for the guest). */
    public String i() { return getUserIdOrDefault(); }

    /**
     * Both spellings forward to getUserIdOrDefault, so they share its cache and the guest value
     * "1000".
     */
    public String getUserID() { return getUserIdOrDefault(); }

    public String getUserId() { return getUserIdOrDefault(); }

    /** True while no user is signed in (the guest id "1000"). */
    public boolean z() { return isDefaultUser(); }

    /**
     * True only for the exact id "1000"; an id stored as "" is not treated as the guest.
     */
    public boolean isGuest() { return isDefaultUser(); }

    /** True when a phone number is bound to the account. */
    public boolean y() { return hasPhone(); }

    public boolean isBindPhone() { return hasPhone(); }

    public boolean hasBindPhone() { return hasPhone(); }

    /**
     * Returns hasPhone(), including its legacy copy of the phone number.
     */
    public boolean hasMigratedStringG() { return hasPhone(); }

    public String getPhoneNumber() { return getPhone(); }

    /** Nickname, head image, badge and head decoration of the signed-in user. */
    public String l() { return getDisplayName(); }

    /** The name a greeting shows: the nickname (the "userName" fields above hold the token). */
    public String getUserName() { return getDisplayName(); }

    public String s() { return getHeadImgUrl(); }

    public String getMigratedStringK2() { return getHeadImgUrl(); }

    public String n() { return getBedgeImgUrl(); }

    public String getBadgeImgUrl() { return getBedgeImgUrl(); }

    public void setBadgeImgUrl(String url) { setBedgeImgUrl(url); }

    public String t() { return getHeadAttachImg(); }

    /** The session token sent with API calls ("" when none is stored). */
    public String getToken() { return prefs.getString(UserPrefs.PrefKeys.TOKEN, ""); }

    /**
     * Reads TOKEN with default "" and no legacy copy, whereas getUserNameOrDefault reads the same
     * key with default "guest", copies from UserPrefs and caches the result.
     */
    public String getUserToken() { return getToken(); }

    /** Member code 2 is a paying member, as the account info from the server says. */
    public boolean P() { return isTypeTwo(); }

    /**
     * Forwards to isTypeTwo, so only member code 2 counts; code 1 and the default 0 return false.
     */
    public boolean isVip() { return isTypeTwo(); }

    /** member_status from the server: 1 an expired member, 2 a member, 0 none. */
    public int getMemberStatus() { return getVipCode(); }

    /**
     * Writes VIP_CODE, which also drives getVipStatusFlag and the video limits in
     * getArticleVideoCount and getArticleVideoDuration.
     */
    public void setMemberStatus(int memberStatus) { setVipCode(memberStatus); }

    /** Whether music from the phone may be added (the config bulletin's music switch). */
    public boolean f() { return getPhoneMusicSwitch(); }

    /**
     * Once this key is written, getPhoneMusicSwitch stops consulting UserPrefs for it.
     */
    public void setMusicEnabled(boolean enabled) { setPhoneMusicSwitch(enabled); }

    public void setVoteEnabled(boolean enabled) { setPhoneVoteSwitch(enabled); }

    public void setModifyInfoEnabled(boolean enabled) { setModifyInfoSwitch(enabled); }

    /** share_with_nickname for a new work: 1 share with the nickname, 2 without. */
    public int getShareWithNickname() { return getAppendNicknameState(); }

    /** share_with_nickname of a work: 0 means not chosen (see resolveAppendNicknameState). */
    public int b(int current, int fallback) { return resolveAppendNicknameState(current, fallback); }

    /** 1 once the "followed a collection" tip was shown to this user. */
    public int getCollectionFollowTip() { return getCollectionFollowSuccess(); }

    public void setCollectionFollowTip(int shown) { setCollectionFollowSuccess(shown); }

    /**
     * Checks only this store, so a key still held only in UserPrefs reports false until a getter
     * copies it.
     */
    public boolean contains(String key) { return prefs.contains(key); }

    // plain values under a caller's own key
    public void a(String key, boolean value) { setBoolean(key, value); }

    /**
     * In these overloads the boolean pair has a as setter and b as getter, while the int and
     * String pairs have a as getter and b as setter; the argument types pick the method, so b("k",
     * true) reads and b("k", 1) writes.
     */
    public boolean b(String key, boolean def) { return getBoolean(key, def); }

    public int a(String key, int def) { return getInt(key, def); }

    public void b(String key, int value) { setInt(key, value); }

    public String a(String key, String def) { return getString(key, def); }

    public void b(String key, String value) { setString(key, value); }

    /**
     * These caches start null so the first read of each goes to the store; setUserId, setUserName
     * and setUserAvatar replace them directly.
     */
    private String userId = null;
    private String userName = null;

    private String userAvatar = null;

    private static class SingletonHolder {
        private static final AccountPrefs INSTANCE = new AccountPrefs();
    }
}
