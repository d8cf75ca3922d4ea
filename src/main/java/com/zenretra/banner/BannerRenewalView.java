/*
 * Builds a banner that requests one native ad through MultiNetworkNativeAdLoader when it is
 * constructed. Once an ad with an image arrives, it inflates a layout, fills the text, image,
 * close and logo views, and adds the layout as a full-width child. The constructor calls init,
 * which creates the loader, attaches a status listener and starts loading. The loader then calls
 * back into onAdLoaded or onAdFailed and into the status listener, and these events reach the
 * BannerRenewalListener as shown, error, loaded and closed calls. destroy releases the listener,
 * the loader, the context and the children.
 */
package com.zenretra.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.ad.listener.AdLoadListener;
import com.zenretra.ad.listener.AdRequestListener;
import com.zenretra.ad.listener.MultiNetworkNativeAdLoader;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.hads.model.HadsAdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BannerRenewalView extends FrameLayout {

	// ======================================
	// 成员变量
	// ======================================
	private String slotId;

	/**
	 * Receives every event. destroy sets it to null, and after that each callback's null check
	 * drops the event.
	 */
	BannerRenewalListener listener;
	/**
	 * Held weakly so the view does not keep the caller's Context alive; get() yields null once the
	 * reference is cleared.
	 */
	WeakReference<Context> contextRef;
	MultiNetworkNativeAdLoader adRequest;
	/**
	 * Download-state button of the inflated layout. It stays null until onAdLoaded inflates the
	 * layout, so onResult calls before that change nothing.
	 */
	TextView button;
	/**
	 * Read only inside onAdLoaded, so setLogoVisible must be called before the ad arrives to
	 * affect the built view.
	 */
	boolean logoVisible = false;
	boolean showClose;

	// ======================================
	// 构造函数
	// ======================================

	/**
	 * 创建横幅广告视图并开始请求广告。
	 * 
	 * @param context
	 *            请填入Activity引用，或者Application引用
	 * @param bainnerAdSpaceId
	 *            广告位id
	 * @param adlistener
	 *            广告状态监听器
	 */
	public BannerRenewalView(Context context, String bainnerAdSpaceId, final BannerRenewalListener adlistener) {
		super(context);
		this.slotId = bainnerAdSpaceId;
		this.listener = adlistener;

		init(context);
	}

	/**
	 * Same as the other constructor but also sets whether the close icon is shown; the
	 * three-argument form leaves showClose false.
	 */
	public BannerRenewalView(Context context, String bainnerAdSpaceId, boolean showClose, final BannerRenewalListener adlistener) {
		super(context);
		this.slotId = bainnerAdSpaceId;
		this.listener = adlistener;
		this.showClose = showClose;

		init(context);
	}

	public final void setLogoVisible(boolean visible) {
		logoVisible = visible;
	}

	/**
	 * Runs from both constructors after slotId, listener and showClose are stored, because the
	 * callbacks created here read those fields.
	 */
	private void init(Context context) {
		contextRef = new WeakReference<Context>(context);
		setAnimationCacheEnabled(true);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setClickable(true);
		// The id must be non-null because this runs outside the try. Every space is removed, so "
		// 12 34" becomes "1234".
		slotId = slotId.replace(" ", "");
		try {
			adRequest = new MultiNetworkNativeAdLoader(contextRef.get(), slotId, new AdRequestListener() {
				@Override
				public void onAdLoaded(HadsAdData ad) {
					try {
						// An ad is used only when at least one of its two image URLs is non-empty;
						// otherwise the listener gets error 10002.
						if (ad != null && (!ad.backupImageUrl.isEmpty() || !ad.imageUrl.isEmpty())) {
							try {
								View renewal_view = LayoutInflater.from(contextRef.get()).inflate(R.layout.qa_amp_banner_renewal_view, null, false);
								ImageView close = renewal_view.findViewById(R.id.close_iv);
								ImageView renewal_img = renewal_view.findViewById(R.id.banner_renewal_iv);
								ImageView logo_img = renewal_view.findViewById(R.id.banner_ad_logo);
								RelativeLayout container = renewal_view.findViewById(R.id.banner_renewal_rl);
								TextView title = renewal_view.findViewById(R.id.banner_renewal_title);
								TextView content = renewal_view.findViewById(R.id.banner_renewal_content);
								QaNativeAdBaseView nativeAdView = renewal_view.findViewById(R.id.banner_renewal_container);
								button = renewal_view.findViewById(R.id.amp_banner_button);

								title.setText(ad.title.isEmpty() ? "" : ad.title);
								content.setText(ad.content.isEmpty() ? "" : ad.content);
								// The image is a square whose side equals the banner height,
								// screen width / 6.4. A 1080-pixel-wide screen gives 169 by 169.
								renewal_img.setLayoutParams(createRenewalImageParams(contextRef.get()));
								if (showClose) {
									close.setVisibility(View.VISIBLE);
								} else {
									close.setVisibility(View.GONE);
								}
								if (logoVisible) {
									logo_img.setVisibility(View.VISIBLE);
								} else {
									logo_img.setVisibility(View.GONE);
								}
								try {
									// Prefers imageUrl and falls back to backupImageUrl. A failure
									// in the image loader is ignored, so the banner is still added
									// without its image.
									ImageLoader.getInstance().displayImage(ad.imageUrl.isEmpty() ? ad.backupImageUrl : ad.imageUrl, renewal_img);
								} catch (Throwable e) {
								}
								List<View> clickViewList = new ArrayList<>();
								// Only the container area is registered as the clickable region of
								// the ad.
								clickViewList.add(container);
								adRequest.bindAdView(nativeAdView, null, clickViewList, null);
								close.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (listener != null) {
											listener.onClosed();
										}
										// Removes the banner's children but leaves this view
										// itself in its parent.
										removeAllViews();
									}
								});
								FrameLayout.LayoutParams frameLp = createFullWidthParams(contextRef.get());
								// Null means the display size could not be read, for example when
								// the context is not an Activity. The ad is then reported as error
								// 10007 instead of being added.
								if (frameLp != null) {
									addView(renewal_view, frameLp);
									if (listener != null) {
										listener.onShown();
									}
								} else {
									if (listener != null) {
										listener.onError("Request error 10007");
									}
								}
							} catch (Throwable e) {
							}
						} else {
							if (listener != null) {
								listener.onError("Request error 10002");
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdFailed(String error) {
					if (listener != null) {
						// Load failures reach the listener prefixed with "bannerrenewalview2 ".
						listener.onError("bannerrenewalview2 " + error);
					}
				}
			});
			// Static, so this turns sound off for every MultiNetworkNativeAdLoader, not only this one.
			MultiNetworkNativeAdLoader.soundEnabled = false;
			// Assigned before loadAd is called. It forwards loaded, error and closed events, and
			// the error text is prefixed with "Request error ".
			adRequest.statusListener = new AdLoadListener() {
				@Override
				public void onLoaded() {
					if (listener != null) {
						listener.onLoaded();
					}
				}

				@Override
				public void onError(String error) {
					if (listener != null) {
						listener.onError("Request error " + error);
					}
				}

				@Override
				public void onClosed() {
					if (listener != null) {
						listener.onClosed();
					}
				}

				@Override
				public void onResult(boolean isAD, int status, int progress) {
					if (button != null) {
						TextView bt = button;
						// 按下载状态设置按钮文字
						if (isAD) {
							// Status 0 shows the download label, 1 launch, 4 the progress as a
							// percentage (progress 37 gives "37%"), 8 install, 16 failed and 2
							// update. Any other status, or a non-ad result, shows the details
							// label.
							if (status == 0) {
								String msg = "下载";
								bt.setText(msg);
							} else if (status == 1) {
								String msg = "启动";
								bt.setText(msg);
							} else if (status == 4) {
								String msg = "" + progress + "%";
								bt.setText(msg);
							} else if (status == 8) {
								String msg = "安装";
								bt.setText(msg);
							} else if (status == 16) {
								String msg = "失败";
								bt.setText(msg);
							} else if (status == 2) {
								String msg = "更新";
								bt.setText(msg);
							} else {
								String msg = "详情";
								bt.setText(msg);
							}
						} else {
							String msg = "详情";
							bt.setText(msg);
						}
					}
				}
			};
			adRequest.loadAd();
		} catch (Exception e) {
			if (listener != null) {
				listener.onError("Request error 10000");
			}
		}
	}

	/**
	 * Width is the screen width and height is width / 6.4 rounded, so 1080 gives 1080 by
	 * Math.round(168.75) = 169. Returns null if the Activity cast or the display lookup throws, as
	 * for a non-Activity or cleared context.
	 */
	static FrameLayout.LayoutParams createFullWidthParams(Context context) {
		FrameLayout.LayoutParams lp;
		try {
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			lp = new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 6.4F));
		} catch (Throwable e) {
			return null;
		}
		return lp;
	}

	/**
	 * Square whose side is screen width / 6.4 rounded. If the display can't be read, it falls back
	 * to 150 by 150 rather than returning null.
	 */
	static RelativeLayout.LayoutParams createRenewalImageParams(Context context) {
		RelativeLayout.LayoutParams reLp;
		try {
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);
			reLp = new RelativeLayout.LayoutParams(Math.round(outSize.x / 6.4F), Math.round(outSize.x / 6.4F));
		} catch (Throwable e) {
			reLp = new RelativeLayout.LayoutParams(150, 150);
		}
		return reLp;
	}

	/**
	 * Clears the listener first so loader callbacks arriving during teardown are dropped. It then
	 * destroys the loader, clears the weak context and removes any children.
	 */
	public final void destroy() {
		try {
			if (listener != null) {
				listener = null;
			}
			if (adRequest != null) {
				adRequest.destroyAd();
			}
			if (contextRef != null) {
				contextRef.clear();
			}
			if (getChildCount() > 0) {
				removeAllViews();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
