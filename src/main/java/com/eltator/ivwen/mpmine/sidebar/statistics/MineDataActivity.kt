/*
 * Shows a visit-statistics web page in an embedded web view and recolors an action bar drawn over
 * it as the user scrolls. onCreate sets up the views, then initWebView works out the header
 * height, builds the page URL and loads it. The same build-and-load runs again on login events and
 * before sharing. Page lifecycle and scroll callbacks arrive through the inner bridge plugin
 * registered in loadConfig, which switches the bar between a white-icon look and a dark-icon look.
 * A JavaScript interface lets the page open a native per-article statistics screen.
 */
package com.eltator.ivwen.mpmine.sidebar.statistics

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.GsonBuilder
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.mpcommon.bean.appold.DataStatisticsParams
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.MeipianLoginMessage
import com.umeng.apm.monitor.MeipianLogoutMessage
import com.umeng.apm.monitor.ShareResultListener
import kotlin.math.roundToInt
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class MineDataActivity : BaseExplorerActivity() {
	/**
	 * Created in loadConfig, not onCreate; onActivityResult forwards to it and needs it set.
	 */
	private lateinit var mineDataPlugin: MineDataActivityPlugin
	private  lateinit var mWebView: ObservableWebViewNew
	private lateinit var actionbarBack: ImageView
	private lateinit var actionbarNick: TextView
	private lateinit var actionbarMore: ImageView
	private lateinit var columnTabLine: ImageView
	private lateinit var actionbarLayout: View
	/**
	 * Full URL loaded into the web view: url plus height and tok query parameters; the error
	 * view's retry also loads it.
	 */
	private var share_url: String? = null
	/**
	 * Set in initView; onScroll divides by it to turn pixel scroll into dp.
	 */
	private var density = 0f
	/**
	 * Action bar background opacity, kept in 0..255 and recomputed on each scroll message.
	 */
	private var alpha = 0
	/**
	 * Base page URL without height or token; this is the link handed to the share sheet.
	 */
	private var url: String? = null
	/**
	 * Set in initWebView before the first initUrl call; initUrl sends it to the page converted to
	 * dp.
	 */
	private var height = 0f//标题栏加状态栏的高度
	/**
	 * Decoded once on first use; onScroll changes this one instance's alpha and sets it as the bar
	 * background each time.
	 */
	private val blurDrawable by lazy {
		val bmp = BitmapFactory.decodeResource(resources,
				R.drawable.mine_pic_top_bg)
		//使用bmp构造BitmapDrawable
		BitmapDrawable(bmp)
	}

	override fun getContentViewID(): Int {
		return R.layout.mine_activity_mine_data
	}

	/**
	 * initView must run before initWebView, because the error listener and onScroll use the action
	 * bar views it assigns.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		initView()
		initWebView()
	}


	private fun initView() {
		actionbarNick = findViewById<View>(R.id.actionbar_nick) as TextView
		actionbarNick.text = "访问统计"
		actionbarNick.setTextColor(resources.getColor(R.color.text_black_dark))
		actionbarBack = findViewById<View>(R.id.iv_actionbar_back) as ImageView
		actionbarBack.setImageResource(R.drawable.mine_icon_back_black)
		findViewById<View>(R.id.actionbar_back).setOnClickListener { finish() }
		actionbarMore = findViewById<View>(R.id.iv_actionbar_more) as ImageView
		actionbarMore.setImageResource(R.drawable.mine_icon_share_data_statistics_black)
		// Returns without sharing when the login service check returns true; otherwise the
		// phone-binding helper runs the callback, which rebuilds url and opens the share sheet.
		findViewById<View>(R.id.actionbar_more).setOnClickListener {
			if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(this@MineDataActivity)) {
				return@setOnClickListener
			}
			OneKeyBindHelper.bindPhone(this@MineDataActivity,
					object : OneKeyBindHelper.ContinueCallback {
						override fun continues() {
							// Rebuilds url so the shared link uses the values initUrl reads at
							// this moment.
							initUrl()
							val share_title = bct.a()
									.l() + "-访问统计"
							val share_img = bct.a().s()
							share(share_title, "", url, share_img)
						}
					})
		}
		columnTabLine = findViewById<View>(R.id.column_tab_line) as ImageView
		actionbarLayout = findViewById(R.id.actionbar_layout)
		ScreenUtils.setStatusBarPadding(this, actionbarLayout)
		density = resources.displayMetrics.density
	}

	override fun loadConfig() {
		super.loadConfig()
		mineDataPlugin = MineDataActivityPlugin()
		pluginEntries.add(PluginEntry("MineDataActivityPlugin", mineDataPlugin))
	}

	/**
	 * Handles only the two loading ids; every id returns null.
	 */
	override fun onMessage(id: String, data: Any): Any? {
		when (id) {
			"showLoading" -> mWebView.showLoading(data as String?)
			"dismissLoading" -> mWebView.dismissLoading()
		}
		return null
	}


	private fun initWebView() {
		mWebView = findViewById<View>(R.id.webview) as ObservableWebViewNew
		mWebView.setVerticalScrollBarEnabled(false)
		// Progress bar off, loading indicator on, plus an error listener that restyles the bar.
		mWebView.injectExplorerView(explorer)
				.setEnableProgress(false)
				.setEnableLoading(true)
				.setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
					// On a load error the bar takes the dark-icon look and the share button is
					// hidden.
					override fun onError(view: ExplorerView) {
						actionbarBack.setImageResource(R.drawable.mine_icon_back_black)
						actionbarMore.visibility = View.GONE
						columnTabLine.visibility = View.VISIBLE
						actionbarNick.setTextColor(resources.getColor(R.color.text_black_dark))
						setTranslucentStatusLight()
					}
					override fun onClick(view: ExplorerView, v: View, failingUrl: String) {
						// Tapping the error view retries share_url as last built.
						loadUrl(share_url)
					}
				})
		height = ScreenUtils.dip2px(48f, MPApplication.getInstance()) + ScreenUtils
				.getStatusBarHeight(this).toFloat()
		initUrl()
		loadUrl(share_url)
	}

	/**
	 * Reads the domain and user values on every call, so calling it after login picks up the new
	 * user; height must already be set or 0 is sent.
	 */
	private fun initUrl() {
		var domain = ConfigSpUtils.getInstance().S()
		url = "https://$domain/article/visit-data/user?id=" + bct.a().i()
		// tok is the MD5 of the fixed prefix joined with bct.a().j().
		share_url = (url + "&height="
				+ ScreenUtils.px2dip(height, MPApplication.getInstance()) + "&tok=" + CryptoUtils.md5("TOKEN_SALT" + bct.a().j(), false))
	}

	/**
	 * Runs on every onScrollChanged message. Example: scrollY 90 px at density 3 is 30 dp, and 30
	 * / 0.3 gives alpha 100, below 125, so the white-icon look stays; at 45 dp alpha is 150 and
	 * the dark look applies; from 76.5 dp on it is clamped to 255.
	 */
	fun onScroll() {
		alpha = (explorer.view.scrollY / density / 0.3).roundToInt()
		if (alpha < 0) {
			alpha = 0
			columnTabLine.visibility = View.GONE
			setTranslucentStatusDark()
		}
		if (alpha > 255) {
			alpha = 255
		}
		// 125 is the switch point between the two looks.
		if (alpha < 125) {
			actionbarBack.setImageResource(R.drawable.mine_icon_back_white)
			actionbarMore.setImageResource(R.drawable.mine_icon_share_data_statistics_white)
			columnTabLine.visibility = View.GONE
			actionbarNick.setTextColor(resources.getColor(R.color.text_white))
			setTranslucentStatusDark()
		} else if (alpha >= 125) {
			actionbarBack.setImageResource(R.drawable.mine_icon_back_black)
			actionbarMore.setImageResource(R.drawable.mine_icon_share_data_statistics_black)
			columnTabLine.visibility = View.VISIBLE
			actionbarNick.setTextColor(resources.getColor(R.color.text_black_dark))
			setTranslucentStatusLight()
		}
		// The background image fades in as alpha rises.
		blurDrawable.alpha = alpha
		actionbarLayout.setBackgroundDrawable(blurDrawable)
	}

	/**
	 * 分享各平台
	 */
	private fun share(title: String, des: String, late_url: String?, img: String) {
		// Extra JSON for the share view, carrying a fixed type value 12.
		val json = JSONObject()
		json["type"] = 12
		val sharView = MPShareView.newInstance(title, des, late_url, img, "link", json)
		// Empty listener, so share results are ignored.
		val listener = object : ShareResultListener {}
		sharView.notifyListChanged(null, null, listener)
		sharView.show(supportFragmentManager, "mine_data")
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		mineDataPlugin.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * Main-thread EventBus handler; a logout event closes the screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun refreshUserInfo(event: MeipianLogoutMessage?) {
		event ?: return
		finish()
	}

	/**
	 * On login, rebuilds the URL for the new user and reloads.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun refreshUserInfo(event: MeipianLoginMessage?) {
		event ?: return
		initUrl()
		loadUrl(share_url)
	}

	inner class MineDataActivityPlugin : BridgeCompatPlugin() {
		/**
		 * Set by onReceivedError and cleared on each onPageStarted, so only the failed load skips
		 * the restyle in onPageFinished.
		 */
		private var error: Boolean = false
		override fun onMessage(id: String, data: Any): Any? {
			// The base plugin handles the message first; any non-null result from it is returned
			// and nothing else runs.
			super.onMessage(id, data)?.let {
				return it
			}

			when (id) {
				"onPageStarted" -> {
					error = false
					mWebView.onPageStarted()
					setTranslucentStatusLight()
				}
				"onReceivedError" -> {
					// Error details arrive as a JSON object; a missing field throws JSONException,
					// which is dropped, but error stays true.
					with(data as org.json.JSONObject) {
						error = true
						try {
							mWebView.onReceivedError(getInt("errorCode"), getString("description"), getString("url"))
						} catch (e: JSONException) {

						}

					}
				}
				"onProgressChanged" -> {
					mWebView.onProgressChanged(data as Int)
				}
				"onReceivedTitle" -> {
				}
				"onPageFinished" -> {
					// After a load without error, shows the share button and the white-icon look;
					// the loading indicator is dismissed in both cases.
					mWebView.onPageFinished(data.toString())
					if (!error) {
						actionbarMore.visibility = View.VISIBLE
						actionbarNick.setTextColor(resources.getColor(R.color.text_white))
						actionbarBack.setImageResource(R.drawable.mine_icon_back_white)
						actionbarMore.setImageResource(R.drawable.mine_icon_share_data_statistics_white)
						columnTabLine.visibility = View.GONE
						actionbarNick.setTextColor(resources.getColor(R.color.text_white))
						setTranslucentStatusDark()
					}
					mWebView.dismissLoading()
				}
			}
			return null
		}

		/**
		 * Among two-argument messages only onScrollChanged is handled here, returning 0; others
		 * return null.
		 */
		override fun onMessage(id: String, data1: Any, data2: Any): Any? {
			super.onMessage(id, data1, data2)?.let {
				return it
			}

			if ("onScrollChanged" == id) {
				onScroll()
				return 0
			}
			return null
		}

		override fun registerJavascriptInterface() {
			// Exposes mineData to page script under the name android.
			webView.addJavascriptInterface(DataStatisticsJavascriptInterface(), "android")
		}
	}

	inner class DataStatisticsJavascriptInterface
	/**
	 * 酷炫图表统计
	 */
	{
		// Page script calls this with a JSON string holding statId, articleTitle, articleId and
		// coverImage, and it opens the route with these as extras. articleId is passed as
		// articleid and coverImage as picurl.
		@JavascriptInterface
		fun mineData(data: String?) {
			val dataStatisticsParams = GsonBuilder().create().fromJson(
					data, DataStatisticsParams::class.java)
			ARouter.getInstance()
					.build("/mine/setting/data_statistics")
					.withString("statId", dataStatisticsParams.statId)
					.withString("articleTitle", dataStatisticsParams.articleTitle)
					.withString("articleid", dataStatisticsParams.articleId)
					.withString("picurl", dataStatisticsParams.coverImage)
					.navigation()
		}
	}

	/**
	 * This screen uses its own action bar views from the layout, found in initView.
	 */
	override fun hideActionBar(): Boolean {
		return true
	}
}
