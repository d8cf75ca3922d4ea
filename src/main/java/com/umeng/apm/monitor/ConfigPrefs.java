/*
 * Holds app-wide settings. A few values live only in memory: the enabled flag, channel, domain,
 * share URL and the server error messages. Many more are persisted through one IStore. The
 * constructor runs once through getInstance and copies three older stores into that single store
 * before any accessor reads it. The typed put helpers each open an editor and commit right away,
 * and the named getters and setters wrap them with fixed keys and defaults. Server error texts go
 * into a SparseArray keyed by numeric code, read from a per-environment string in UserPrefs or a
 * bundled raw JSON resource, with bundled local codes merged on top.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.eltator.ivwen.foundation.R;
import com.eltator.ivwen.mptools.RawResourceReader;
import com.eltator.ivwen.storage.IStore;
import com.eltator.ivwen.storage.StoreManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPrefs {

	/**
	 * These fields and shareUrl are kept only in memory, so they return to these start values in
	 * each new process unless set again.
	 */
	private boolean enabled = false;
	private String channel = "z0";
	private String domain = "www.articles.example";
	/**
	 * Maps a numeric error code to its message text. It is filled by loadServerErrors and returned
	 * directly, not copied, by getServerErrorMessages.
	 */
	private SparseArray<String> serverErrorMessages = new SparseArray<>();
	private final String spName = "ConfigSpUtils";
	/**
	 * The single store behind every persisted getter and setter below; it is assigned only after
	 * migration has finished in the constructor.
	 */
	private IStore prefs;
	private Context context;

	private static volatile ConfigPrefs instance;

	/**
	 * Double-checked locking on the volatile field: the first check skips the lock once the field
	 * is set, and the second check inside the lock stops two racing threads from both
	 * constructing, which would repeat the migration.
	 */
	public static ConfigPrefs getInstance() {
		if (null == instance) {
			synchronized (ConfigPrefs.class) {
				if (null == instance) {
					instance = new ConfigSpUtils();
				}
			}
		}

		return instance;
	}

	ConfigPrefs(){
		// Takes the context from StoreManager.context at construction; loadServerErrors later uses
		// the same context to read raw resources.
		this.context = StoreManager.context;
		IStore mmkvInstance = StoreManager.INSTANCE.getMMKVInstance(spName);
		IStore sp1 = StoreManager.INSTANCE.getSPInstance(this.context, ArticleConfig.class.getSimpleName());
		IStore sp2 = StoreManager.INSTANCE.getSPInstance(this.context, ConfigPrefs.class.getSimpleName());
		IStore sp3 = StoreManager.INSTANCE.getSPInstance(this.context, GuideConfig.class.getSimpleName());
		// The stores named after ArticleConfig, ConfigPrefs and GuideConfig are each passed to
		// migrateSPToMMKV in that order, with the spName store as target, before it becomes prefs,
		// so every accessor reads the migrated data.
		StoreManager.INSTANCE.migrateSPToMMKV(sp1, mmkvInstance);
		StoreManager.INSTANCE.migrateSPToMMKV(sp2, mmkvInstance);
		StoreManager.INSTANCE.migrateSPToMMKV(sp3, mmkvInstance);
		prefs = mmkvInstance;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public SparseArray<String> getServerErrorMessages() {

		return this.serverErrorMessages;
	}

	/**
	 * Adds codes to the existing map without clearing it, so codes from an earlier call remain
	 * unless overwritten by the same code.
	 */
	public void loadServerErrors(String env) {
		if (serverErrorMessages == null) {
			serverErrorMessages = new SparseArray<>();
		}
		// The key is the environment name plus "_content". For env "prod", for example, it reads
		// "prod_content" from UserPrefs.
		String content = UserPrefs.getInstance().getString(env + "_content");
		// A missing or empty stored string falls back to the bundled servererror resource.
		if (TextUtils.isEmpty(content)) {
			content = RawResourceReader.readRawText(R.raw.servererror, context);
		}
		try {
			parseErrorMessages(content);
		} catch (JSONException e1) {
			e1.printStackTrace();
			try {
				parseErrorMessages(RawResourceReader.readRawText(R.raw.servererror, context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses a flat JSON object of code-to-message pairs, then always merges the bundled
	 * localerror resource in the same way. Each key must be a decimal integer string: a key such
	 * as "E1" makes Integer.parseInt throw NumberFormatException, which loadServerErrors does not
	 * catch on its first attempt.
	 */
	private void parseErrorMessages(String content) throws JSONException {
		JSONObject objs = new JSONObject(content);
		Iterator<String> codeIt = objs.keys();
		while (codeIt.hasNext()) {
			String code = codeIt.next();
			String errMsg = objs.getString(code);
			serverErrorMessages.put(Integer.parseInt(code), errMsg);
		}
		// Local codes are put after the server ones, so when both define a code such as 500, the
		// local message replaces the server one.
		String errinfo = RawResourceReader.readRawText(R.raw.localerror,context);
		JSONObject objects = new JSONObject(errinfo);
		Iterator<String> keys = objects.keys();
		while(keys.hasNext()){
			String key = keys.next();
			String errorMsg = objects.getString(key);
			serverErrorMessages.put(Integer.parseInt(key), errorMsg);
		}
	}

	public void setArticleGrapOpen(int articleGrapOpen) {
		// putInt2 commits right away, so the value is stored before this returns.
		putInt2("ARTICLE_GRAP_IS_OPEN", articleGrapOpen);
	}

	public int getArticleGrapOpen() {
		return getInt("ARTICLE_GRAP_IS_OPEN", 0);
	}

	public void setArticleLastOpenEdit(int articleLastOpenEdit) {
		putInt2("ARTICLE_LAST_IS_OPEN_EDIT", articleLastOpenEdit);
	}

	public boolean isArticleLastOpenEdit() {
		// The default 0 means true. It returns true until a nonzero value is stored; for example,
		// after setArticleLastOpenEdit(1) it returns false.
		return (getInt("ARTICLE_LAST_IS_OPEN_EDIT", 0) == 0);
	}
	
	public void setIncomeWarning(String incomeWarning) {
		// Stored with putString under the shared constant; getIncomeWarning returns "" when
		// nothing was stored.
		putString(ARTICLE_BONUS_MONEY_INCOME_WARNING, incomeWarning);
	}

	public String getIncomeWarning() {
		return getStringValue(ARTICLE_BONUS_MONEY_INCOME_WARNING);
	}

	public void setRewardActivity(String activity) {
		putString(ARTICLE_BONUS_MONEY_REWARD_ACTIVITY, activity);
	}

	public void setMiguMusicTitle(String title) {
		putString(ARTICLE_MIGU_MUSIC_TITILE, title);
	}

	public String getMiguMusicTitle() { return getStringValue(ARTICLE_MIGU_MUSIC_TITILE); }

	public void setMiguMusicUrl(String url) {
		putString(ARTICLE_MIGU_MUSIC_URL, url);
	}

	public String getMiguMusicUrl() { return getStringValue(ARTICLE_MIGU_MUSIC_URL); }

	public void setBlackVideoMsg(String blackVideoMsg){
		putString("BLACK_VIDEO_MSG", blackVideoMsg);
	}

	public String getBlackVideoMsg() {
		// An unset message reads as an empty string, not null.
		return getString("BLACK_VIDEO_MSG", "");
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public static final String ARTICLE_BONUS_MONEY_INCOME_WARNING = "INCOME_WARNING";

	public static final String ARTICLE_BONUS_MONEY_REWARD_ACTIVITY = "REWARD_ACTIVITY";

	public static final String ARTICLE_MIGU_MUSIC_TITILE = "MIGU_MUSIC_TITLE";

	public static final String ARTICLE_MIGU_MUSIC_URL = "MIGU_MUSIC_URL";

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public static final String METHOD_QINIU_REGIONS = "QINIU_REGIONS";

	public void setQiniuRegions(String qiniuRegions) {
		putString(METHOD_QINIU_REGIONS, qiniuRegions);
	}

	public String getQiniuRegions() {
		return getStringValue(METHOD_QINIU_REGIONS);
	}

	/**
	 * 以数字id作为键保存布尔标记
	 */
	public void setFlagForId(int key ,boolean value) {
		// The id becomes its decimal string, so id 42 uses key "42" in the same store as every
		// named key.
		putBoolean2(key + "", value);
	}

	public boolean isFlagForId(int key) {
		return getBoolean(key + "",false);
	}

	public static final String COLLECTION_LIST_URL = "MEIPIAN_COLLECTION_LIST_URL";

	public String getCollectionListUrl() {
		return getString(COLLECTION_LIST_URL, "");
	}

	public void setCollectionListUrl(String url) {
		putString(COLLECTION_LIST_URL, url);
	}

	public static final String ARTICLE_SAMPLE_VERSION = "MEIPIAN_ARTICLE_SAMPLE_VERSION";

	public int getArticleSampleVersion() {
		// The key carries the current user id from AccountPrefs, so each user has a separate
		// value, defaulting to 1 for a user that never stored one.
		return getInt(ARTICLE_SAMPLE_VERSION + AccountPrefs.getInstance().getUserIdOrDefault(),1);
	}

	public void setArticleSampleVersion(int version) {
		putInt2(ARTICLE_SAMPLE_VERSION + AccountPrefs.getInstance().getUserIdOrDefault(),version);
	}

	public static final String PUSH_PERMISSION_CLICK = "PUSH_PERMISSION_CLICK";
	public void setPushPermissionClick(int clickCount) {
		putInt2(PUSH_PERMISSION_CLICK,clickCount);
	}

	private static final String SHARE_WX_MINA = "SHARE_WX_MINA";
	public void setShareWxMina(int share_wx_mina) {
		putInt2(SHARE_WX_MINA,share_wx_mina);
	}

	public int getShareWxMina() {
		return getInt(SHARE_WX_MINA,0);
	}

	private static final String MAX_VOTE_SECTION = "MAX_VOTE_SECTION";
	public void setMaxVoteSection(int section) {
		putInt2(MAX_VOTE_SECTION,section);
	}

	public int getMaxVoteSection() {
		return getInt(MAX_VOTE_SECTION,0);
	}

	public String shareUrl;

	public String getShareUrl() {
		// Replaces a null field with "" and keeps it, so this getter never returns null, while
		// direct reads of the public field still can.
		if (shareUrl == null) {
			shareUrl = "";
		}
		return shareUrl;
	}

    public void setWxMpShareClip(String domain) {
        putString("APP_WXMPSHARECLIP", domain);
    }

	public String getWxMpShareClip() {
		return getString("APP_WXMPSHARECLIP", "");
	}

	public String getStoredDomain() {
		// This value lives in UserPrefs, not in prefs. When none is saved, it falls back to the
		// in-memory domain, which setDomain can change.
		return UserPrefs.getInstance().getStringOrDefault(UserPrefs.PrefKeys.ARTICLE_DOMAIN, this.domain);
	}

	public void setStoredDomain(String domain) {
		UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.ARTICLE_DOMAIN, domain);
	}

	public static final String APP_RICH_EIDTOR = "APP_RICH_EIDTOR";

	public void setRichEditor(String editor) {
		putString(APP_RICH_EIDTOR, editor);
	}

	public String getRichEditor() {
		return getString(APP_RICH_EIDTOR, "");
	}

	public static final String APP_SUBTITLE = "APP_SUBTITLE";

	public void setSubtitle(String subtitle) {
		putString(APP_SUBTITLE, subtitle);
	}

	public String getSubtitle() {
		return getString(APP_SUBTITLE, "");
	}

	private static final String APP_CONTACT_PERMISSION = "APP_CONTACT_PERMISSION";
	// 通讯录权限
	public void setContactPermission(boolean hasPermission){
		putBoolean2(APP_CONTACT_PERMISSION, hasPermission);
	}

	public boolean hasContactPermission(){
		return getBoolean(APP_CONTACT_PERMISSION, false);
	}

	private static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";
	private static final String APP_LAUNCH_TIME = "APP_LAUNCH_TIME";
	private static final String APP_LAUNCH_FIRST_TIME = "APP_LAUNCH_FIRST_TIME";

	public void recordAppLaunch() {
		// Increments first and then reads back. On the very first launch the count goes from 0 to
		// 1, so the check below records the first-launch time exactly once.
		putInt2(APP_LAUNCH_COUNT, getInt(APP_LAUNCH_COUNT, 0) + 1);
		if (getInt(APP_LAUNCH_COUNT, 0) == 1) {
			putLong(APP_LAUNCH_FIRST_TIME, System.currentTimeMillis());
		}
		// Updated on every launch, unlike APP_LAUNCH_FIRST_TIME.
		putLong(APP_LAUNCH_TIME, System.currentTimeMillis());
	}

	public int getAppLaunchCount() {
		return getInt(APP_LAUNCH_COUNT, 0);
	}

	public long getAppLaunchFirstTime() {
		// Before any launch is recorded, it returns the current time instead of a stored one.
		return getLong(APP_LAUNCH_FIRST_TIME, System.currentTimeMillis());
	}

	public void incrementFollowCount() {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// The key combines year and week of year as "FOLLOW:<year>:<week>", so the count starts
		// again at 0 each new week; earlier weeks' keys stay in the store.
		int week = now.get(Calendar.WEEK_OF_YEAR);
		int year = now.get(Calendar.YEAR);
		// Reads the current week's count through getFollowCount and writes count + 1 under the
		// same key.
		prefs.edit().putInt("FOLLOW" + ":" + year + ":" + week, getFollowCount() + 1).commit();
	}

	public int getFollowCount() {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		int week = now.get(Calendar.WEEK_OF_YEAR);
		int year = now.get(Calendar.YEAR);
		return prefs.getInt("FOLLOW" + ":" + year + ":" + week, 0);
	}

	public void incrementLongTimeFollow() {
		// Cycles through 0 to 9: a stored 9 becomes 10, which wraps to 0, so 10 is never stored.
		int num = getLongTimeFollow() + 1;
		if (num == 10) {
			num = 0;
		}
		prefs.edit().putInt("LONG_TIME_FOLLOW", num).commit();
	}

	public int getLongTimeFollow() {
		return prefs.getInt("LONG_TIME_FOLLOW", 0);
	}

	public boolean shouldShowGuideVideoUploadPhoto() {
		// Each guide flag defaults to true (show) until its dismiss method commits false. Nothing
		// here sets it back to true.
		return prefs.getBoolean("GUIDE_VIDEO_UPLOAD_PHOTO", true);
	}

	public void dismissGuideVideoUploadPhoto() {
		prefs.edit().putBoolean("GUIDE_VIDEO_UPLOAD_PHOTO", false).commit();
	}

	public boolean shouldShowGuideShortVideoRecorderPause() {
		return prefs.getBoolean("GUIDE_SHORT_VIDEO_RECORDER_PAUSE", true);
	}

	public void dismissGuideShortVideoRecorderPause() {
		prefs.edit().putBoolean("GUIDE_SHORT_VIDEO_RECORDER_PAUSE", false).commit();
	}

	public boolean shouldShowGuideShortVideoFilter() {
		return prefs.getBoolean("GUIDE_SHORT_VIDEO_FILTER", true);
	}

	public void dismissGuideShortVideoFilter() {
		prefs.edit().putBoolean("GUIDE_SHORT_VIDEO_FILTER", false).commit();
	}

	public boolean shouldShowGuideShortVideoSwitch() {
		return prefs.getBoolean("GUIDE_SHORT_VIDEO_SWITCH", true);
	}

	public void dismissGuideShortVideoSwitch() {
		prefs.edit().putBoolean("GUIDE_SHORT_VIDEO_SWITCH", false).commit();
	}

	public boolean shouldShowGuideShortVideoPraise() {
		return prefs.getBoolean("GUIDE_SHORT_VIDEO_PRAISE", true);
	}

	public void dismissGuideShortVideoPraise() {
		prefs.edit().putBoolean("GUIDE_SHORT_VIDEO_PRAISE", false).commit();
	}

	public boolean shouldShowGuideEditArticleTips() {
		return prefs.getBoolean("GUIDE_EDIT_ARTICLE_TIPS", true);
	}

	public void dismissGuideEditArticleTips() {
		prefs.edit().putBoolean("GUIDE_EDIT_ARTICLE_TIPS", false).commit();
	}

	public boolean shouldShowGuideEditArticleTips2() {
		return prefs.getBoolean("GUIDE_EDIT_ARTICLE_TIPS2", true);
	}

	public void dismissGuideEditArticleTips2() {
		prefs.edit().putBoolean("GUIDE_EDIT_ARTICLE_TIPS2", false).commit();
	}

	public boolean shouldShowArticleEditTips(long article_id) {
		// True only for article ids 2, 3 and 4 while the flag is still set; for id 1 or id 5, for
		// example, it returns false whatever the flag is.
		return prefs.getBoolean("SHOW_ARTICLE_EDIT_TIPS", true) && (article_id > 1 && article_id < 5);
	}

	public void dismissArticleEditTips(long article_id) {
		// Only an id of 5 or more clears the flag, so dismissing with id 3 leaves the tips able to
		// show again for ids 2 to 4.
		if (article_id >= 5) {
			prefs.edit().putBoolean("SHOW_ARTICLE_EDIT_TIPS", false).commit();
		}
	}

	public boolean shouldShowImageSelectTips() {
		return prefs.getBoolean("SHOW_IMAGE_SELECT_TIPS", true);
	}

	public void dismissImageSelectTips() {
		prefs.edit().putBoolean("SHOW_IMAGE_SELECT_TIPS", false).commit();
	}

	public int getContactFriendTips() {
		return prefs.getInt("SHOW_CONTACT_FRIEND_TIPS", 0);
	}

	public void addContactFriendTips(int flag) {
		// Adds flag to the stored count rather than replacing it; a negative flag lowers it.
		prefs.edit().putInt("SHOW_CONTACT_FRIEND_TIPS", getContactFriendTips() + flag).commit();
	}

	/**
	 * Each put helper opens a new editor for a single key and commits synchronously; the boolean
	 * returned by commit is not checked.
	 */
	public void putFloat(String name, float value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	public float getFloat(String name, float defaultValue) {
		return prefs.getFloat(name, defaultValue);
	}

	public void putLong(String name, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	public long getLong(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	public void putInt2(String name, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public int getInt(String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	public int getIntValue(String name) {
		// Same as getInt with a default of 0.
		return prefs.getInt(name, 0);
	}

	public void putBoolean2(String name, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}

	public void putString(String name, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public String getString(String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public String getStringValue(String name) {
		// Same as getString with a default of "", so an absent key and a stored empty string read
		// the same.
		return prefs.getString(name, "");
	}

	public static final String PUZZLE_TEMPLATES = "PUZZLE_TEMPLATES";
	public void setPuzzleTemplates(String puzzleTemplates) {
		putString(PUZZLE_TEMPLATES, puzzleTemplates);
	}

	public String getPuzzleTemplates() {
		return getString(PUZZLE_TEMPLATES, "");
	}
}
