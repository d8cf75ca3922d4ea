/*
 * Hosts a system-notice conversation screen for one account, taken from the "user_id" extra, and
 * embeds a SysNoticeFragment once an account configuration is known. The configuration arrives
 * either as a JSON string in the intent or from NoticeService. In both paths updateOptionsButton
 * runs before initNoticeFragment, which adds the fragment and registers the NIM observers that
 * onDestroy unregisters. The configuration's "options" array fills a drop-down PopupWindow whose
 * entries open routed URLs. Resume and pause timestamps produce a page-view duration event for
 * UmengTracker, and custom notifications show toasts only while the activity counts as resumed.
 */
package com.eltator.mpnotice.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.ActivityStack;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpnotice.R;
import com.eltator.mpnotice.service.NoticeService;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.PageDurationTracker;
import com.umeng.apm.monitor.OneArgFunction;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class SysNoticeActivity extends UI {

	// basic 基础信息
    protected String userId; // 根据这个accout去拿用户信息，加载这个聊天界面
    /**
     * Set true in onResume but cleared only in onStop, so notifications arriving between onPause
     * and onStop still produce toasts.
     */
    private boolean resumed = false;
    protected PageDurationTracker logger = new PageDurationTracker(getClass().getSimpleName());
	// fragment
	private SysNoticeFragment noticeFragment;
	private UserInfoObserver userInfoObserver;
    /**
     * Both timestamps start at construction time; onPause overwrites pauseTime and onResume
     * overwrites resumeTime, so the duration always spans the latest resume.
     */
    private long resumeTime = System.currentTimeMillis();
    private long pauseTime = System.currentTimeMillis();
    // title
	private TextView usernameView;
	private RelativeLayout backLayout;
	private RelativeLayout rightButtonLayout;
	// 个性化定制
	private SessionCustomization sessionCustomization;

	// 用户信息：昵称，头像，勋章
	private JSONObject accountConfig = null;
	/**
	 * Built eagerly by updateOptionsButton when options exist, otherwise lazily on first click of
	 * the right button; the option click handlers dismiss it through this field.
	 */
	PopupWindow moreMenu = null;
	private String nickName = "";
	private String badgeUrl = "";
	private String reserved = "";
	private String avatarUrl = "";
	/**
	 * Captured from UmengTracker on the first resume only, then re-applied as the from-page on
	 * every later resume.
	 */
	private String analyticsPageId = "";

	@Override
	protected void onPause() {
        this.logger.a((JSONObject) null);
        super.onPause();
        this.pauseTime = System.currentTimeMillis();
        if (this.resumeTime > 0 && this.pauseTime > 0) {
            // Duration is in milliseconds and is sent as seconds with one decimal, e.g. 2345 ms
            // becomes "2.3"; zero or negative spans send nothing.
            final long duration = this.pauseTime - this.resumeTime;
            if (duration <= 0)
                return;

            Map params = new ArrayMap<>();
            // A fixed locale keeps the number format from following the device locale.
            params.put("UM_Key_Duration", String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", (float) duration / 1000.0));
            params.put("UM_Key_SourcePage", getClass().getSimpleName());
            UmengTracker.INSTANCE.track("UM_Event_PageView", params);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DensityUtils.applyStatusBar(this);
		setContentView(R.layout.mp_nim_sysnotice_activity);
		// Views must be bound before parseIntent, because updateOptionsButton can touch
		// rightButtonLayout synchronously.
		bindViews();

		parseIntent(getIntent());
	}

	private void initNoticeFragment() {
        this.noticeFragment = createFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, this.noticeFragment).commitAllowingStateLoss();

		refreshOnlineState();
		registerObservers(true);
		registerOnlineStateObserver(true);
	}

	/**
	 * 组织参数组件
	 */
	private void parseIntent(Intent i) {
		if (i == null) {
			finish();
			return;
		}

		//userId
		this.userId = i.getStringExtra("user_id");
		if (TextUtils.isEmpty(this.userId)) {
            finish();
            return;
        }

		// Extras are non-null here because user_id was just read from them; absent keys fall back
		// to an empty string.
		this.nickName = i.getExtras().containsKey("nick_name") ? i.getStringExtra("nick_name") : "";
        this.badgeUrl = i.getExtras().containsKey("bedge_url") ? i.getStringExtra("bedge_url") : "";
        this.avatarUrl = i.getExtras().containsKey("avatar") ? i.getStringExtra("avatar") : "";

		//账号信息
		String accountConfigText = i.getStringExtra("account_config");
		if (!TextUtils.isEmpty(accountConfigText)) {
			JSONObject accountConfigJSON = null;
			try {
				// A parse failure is swallowed: accountConfig stays null, the options button is
				// hidden, and the fragment is still created.
				accountConfigJSON =  JSONObject.parseObject(accountConfigText);
			} catch (Exception e) {
			}
			if (accountConfigJSON != null) this.accountConfig = accountConfigJSON;
			updateOptionsButton();
			initNoticeFragment();
		} else {
			// 请求用户信息
			NoticeService.INSTANCE.loadAccountConfig(Integer.valueOf(this.userId), new OneArgFunction() {
				@Override
				public Object invoke(Object o) {
					return handleAccountConfig((JSONObject) o);
				}

				public Unit handleAccountConfig(JSONObject config) {
					// A null config or an already destroyed activity leaves the screen without a
					// fragment and without registered observers.
					if (config != null && !SysNoticeActivity.this.isDestroyed()) {
						accountConfig =  config;
						updateOptionsButton();
						initNoticeFragment();
					}

					return null;
				}
			});
		}
	}

	private void updateOptionsButton() {
		if (this.accountConfig != null) {
			// getBooleanValue yields false when the key is missing, which hides the button.
			boolean has_options = this.accountConfig.getBooleanValue("has_options");
			if (has_options) {
				this.rightButtonLayout.setVisibility(View.VISIBLE);
				// 根据options获取配置菜单
				JSONArray options = this.accountConfig.getJSONArray("options");
				// A null or empty options array skips eager menu creation; the click listener
				// below then decides.
				if (options != null && options.size() > 0) {
					createMoreMenu(options);
				}
				rightButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If options is an empty array, this check passes and createMoreMenu
						// builds a popup with no entries.
						if (moreMenu == null && options == null) return;
						if (moreMenu == null) createMoreMenu(options);
						// The popup is anchored at the button's top-end corner, shifted 12 dp left
						// and 6 dp up.
						moreMenu.showAsDropDown(rightButtonLayout, DensityUtils.dpToPx(-12.0F, SysNoticeActivity.this), DensityUtils.dpToPx(-6.0F, SysNoticeActivity.this), Gravity.TOP | Gravity.END);
					}
				});
			} else {
				this.rightButtonLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			this.rightButtonLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void bindViews() {
		usernameView = (TextView) findViewById(R.id.username_tv);
		backLayout = (RelativeLayout) findViewById(R.id.left_back_rl);
		rightButtonLayout = (RelativeLayout) findViewById(R.id.button_right_iv);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 设置顶部标题栏
	 */
	public void setUsernameText(String username) {
		usernameView.setText(TextUtils.isEmpty(username)? "" : username);
	}

	// 创建更多小菜单
	private PopupWindow createMoreMenu(JSONArray options) {
		final View moreContainerView = LayoutInflater.from(this).inflate(R.layout.notice_sys_more_menu_layout, null);
		final LinearLayout moreContainerLayout = moreContainerView.findViewById(R.id.notice_sys_more_menu_ll);

		float radius = DensityUtils.dpToPx(8.0F, this);

		// Each element is cast to JSONObject, so a non-object element throws a ClassCastException
		// and the menu is not built.
		for (int i = 0; i < options.size(); i ++ ) {
			final JSONObject item = (JSONObject) options.get(i);

			View optionView = LayoutInflater.from(this).inflate(R.layout.notice_sys_more_menu_item_layout, moreContainerLayout, false);

			TextView nameTextView = optionView.findViewById(R.id.tv_popup_name);
			MPDraweeView imageView = optionView.findViewById(R.id.image_icon);

			if (!TextUtils.isEmpty(item.getString("icon_url"))) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageUrl(item.getString("icon_url"));
			} else {
				imageView.setVisibility(View.GONE);
			}

			// A missing or empty name shows as blank text rather than "null".
			nameTextView.setText(!TextUtils.isEmpty(item.getString("name"))? item.getString("name") : "");
			optionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickUrl = item.getString("click_url");
					if (!TextUtils.isEmpty(clickUrl)) {
						// Navigation happens only for a non-empty click_url, but the menu is
						// dismissed either way.
						RouterWrapper.INSTANCE.buildPostcard(clickUrl).navigation();
					}

					if (moreMenu != null) moreMenu.dismiss();
				}
			});

			// The first row gets two radius arguments and the last row gets zeros followed by
			// radii; middle rows get none. With a single option only the i == 0 branch runs.
			if (i == 0)
				MPInflaterFactory.Companion.setMPGradientBG(optionView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"), radius, radius);
			else if (i == options.size() - 1)
				MPInflaterFactory.Companion.setMPGradientBG(optionView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"), 0.0F, 0.0F,
						radius, radius);
			else MPInflaterFactory.Companion.setMPGradientBG(optionView, Color.parseColor("#4C4C4C"), Color.parseColor("#3F3F3F"));

			moreContainerLayout.addView(optionView);
		}

		// The menu is 149 dp wide and wraps its height. The constructor passes focusable true, and
		// the next calls then turn focus off while keeping touches enabled.
		moreMenu = new PopupWindow(moreContainerView, DensityUtils.dpToPx(149.0F, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		moreMenu.setTouchable(true);
		moreMenu.setFocusable(false);
		moreMenu.setOutsideTouchable(true);
		// A non-null empty drawable background is the usual PopupWindow requirement for outside
		// touches to dismiss it.
		moreMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		return moreMenu;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registerObservers(false);
		registerOnlineStateObserver(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		this.logger.a();

		if (TextUtils.isEmpty(this.analyticsPageId)) {
            this.analyticsPageId = UmengTracker.INSTANCE.getFromPage();
        }
        UmengTracker.INSTANCE.setFromPageV2(this.analyticsPageId);
        UmengTracker.INSTANCE.setSourcePage(getClass().getSimpleName());
        this.resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
	}

	private void registerObservers(boolean register) {
		if (register) {
			registerUserInfoObserver();
		} else {
			unregisterUserInfoObserver();
		}
		// The same flag drives both the custom-notification and contact observers, so registering
		// and unregistering stay symmetric.
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
		NimUIKit.getContactChangedObservable().registerObserver(contactObserver, register);
	}

	private void registerOnlineStateObserver(boolean register) {
		// Online-state support is global; when it is disabled, neither registration nor subtitle
		// refresh happens.
		if(!NimUIKitImpl.enableOnlineState()) {
			return;
		}

		NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateObserver, register);
	}

	private void refreshOnlineState() {
		if(!NimUIKitImpl.enableOnlineState()) {
			return;
		}

		// Shows the online-state text for this account in the subtitle.
		setSubTitle(NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(userId));
	}

	ContactChangedObserver contactObserver = new ContactChangedObserver() {
		@Override
		public void onAddedOrUpdatedFriends(List<String> accounts) {
			// Every contact event recomputes the title for userId, whatever accounts the event
			// lists.
			setTitle(UserInfoHelper.getUserTitleName(userId, SessionTypeEnum.P2P));
		}

		@Override
		public void onDeletedFriends(List<String> accounts) {
			setTitle(UserInfoHelper.getUserTitleName(userId, SessionTypeEnum.P2P));
		}

		@Override
		public void onAddUserToBlackList(List<String> account) {
			setTitle(UserInfoHelper.getUserTitleName(userId, SessionTypeEnum.P2P));
		}

		@Override
		public void onRemoveUserFromBlackList(List<String> account) {
			setTitle(UserInfoHelper.getUserTitleName(userId, SessionTypeEnum.P2P));
		}
	};

	OnlineStateChangeObserver onlineStateObserver = new OnlineStateChangeObserver() {
		@Override
		public void onlineStateChange(Set<String> accounts) {
			// 更新 toolBar
			if (accounts.contains(userId)) {
				// Only changes that include this conversation's account refresh the subtitle.
				refreshOnlineState();
			}
		}
	};

	Observer<CustomNotification> customNotificationObserver =
			new Observer<CustomNotification>() {
				@Override
				public void onEvent(CustomNotification notification) {
					// 只处理当前账号的 P2P 通知
					if (!userId.equals(notification.getSessionId()) || notification.getSessionType() != SessionTypeEnum.P2P) {
						return;
					}
					onCustomNotification(notification);
				}
			};

	/**
	 * 处理自定义通知
	 */
	protected void onCustomNotification(CustomNotification notification) {
		if (!resumed) {
			return;
		}

		String content = notification.getContent();
		try {
			JSONObject object = JSON.parseObject(content);
			// getIntValue returns 0 for a missing id, so such content falls to the generic toast;
			// malformed JSON is silently dropped.
			int id = object.getIntValue("id");

			// id 1 shows a typing hint; any other id shows the raw content, e.g. {"id":2} gives
			// "command: {"id":2}".
			if (id == 1) { // 正在输入
				ErrorToast.showToastMessage("对方正在输入...");
			} else {
				ErrorToast.showToastMessage("command: " + content);
			}
		} catch (Exception e) {

		}
	}


	private void registerUserInfoObserver() {
		// The observer is created once and reused, so unregistering removes the same instance that
		// was registered.
		if (userInfoObserver == null) {
			userInfoObserver = new UserInfoObserver() {
				@Override
				public void onUserInfoChanged(List<String> accounts) {
					if (accounts.contains(userId)) {
						refreshUserInfo();
					}
				}
			};
		}

		NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
	}

	private void unregisterUserInfoObserver() {
		if (userInfoObserver != null) {
			NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
		}
	}

	private void refreshUserInfo() {
	}

	/**
	 * 创建聊天 Fragment
	 */
    protected SysNoticeFragment createFragment() {
		// The activity's own extras are reused as the fragment's arguments, with the resolved
		// config, display fields and account added on top.
		Bundle arguments = getIntent().getExtras();

		if (this.accountConfig != null) {
			arguments.putString("account_config", this.accountConfig.toJSONString());
		}
		// Empty or missing display fields are passed as "" so the fragment always finds these
		// keys.
		arguments.putString("nickNameTo", !TextUtils.isEmpty(this.nickName) ? this.nickName : "");
		arguments.putString("headImgTo", !TextUtils.isEmpty(this.avatarUrl) ? this.avatarUrl : "");
		arguments.putString("bedgeImgTo", !TextUtils.isEmpty(this.badgeUrl) ? this.badgeUrl : "");

		arguments.putString("account", this.userId);
		arguments.putSerializable("type", SessionTypeEnum.P2P); // 只有这个对话类型

		SysNoticeFragment fragment =  new SysNoticeFragment();
		fragment.setArguments(arguments);
		// The fragment is told which container id to use in addition to being added to
		// R.id.container by initNoticeFragment.
		fragment.setContainerId(R.id.message_fragment_container);

		return fragment;
	}

	@Override
	public void finish() {
        // Any finish while logged out, including the early exits in parseIntent, first routes to
        // the home path.
        if (!ActivityStack.INSTANCE.isLoggedIn()) {
            ARouter.getInstance().build("/meipian/home").navigation();
        }
		super.finish();
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onBackPressed() {
		// The fragment gets the first chance to consume Back; only when it declines is the bus
		// event posted and the activity closed.
		if (this.noticeFragment != null && this.noticeFragment.handleBackPressed()) {
			return;
		}

		EventBus.getDefault().post(new CodedBusEvent(1209));
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment and, when present, to the session customization.
		if (this.noticeFragment != null) {
			this.noticeFragment.onActivityResult(requestCode, resultCode, data);
		}

		if (sessionCustomization != null) {
			sessionCustomization.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
