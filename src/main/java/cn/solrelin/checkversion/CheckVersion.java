/*
 * Checks a server for this app's update status and answers on the UI thread with dialogs or an
 * animated HTML promotion overlay. When the device is online, Check starts a worker thread that
 * builds a request URL from manifest meta-data, device identifiers and the version code. loadData
 * parses the XML reply into updateItem and promotionItem, then always posts MSG_SHOW_DIALOG.
 * mHandler picks a dialog or builds a WebView, whose client attaches it once the page loads and
 * treats two fixed URLs as close and follow-link commands. Warning replies are saved in
 * preferences so the same blocking notice can appear offline. The context must be an Activity, and
 * the object must be built on a thread with a Looper because mHandler binds to it.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.solrelin.checkversion.item.PromotionItem;
import cn.solrelin.checkversion.item.UpdateItem;
import cn.solrelin.checkversion.util.Constant;
import cn.solrelin.checkversion.util.PreferUtil;
import cn.solrelin.checkversion.util.RssKeywordParser;
import cn.solrelin.checkversion.util.VerLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CheckVersion {

	public static final String SDK_VERSION = "3.5.3";

	private Context mContext;
	private String sKey;
	private String sChannel;
	/**
	 * Set on each Check from the default locale; the dialogs pick button text by comparing it to
	 * "zh" and "ja", so they rely on Check having run first.
	 */
	private String sLanguage;
	/**
	 * Path segment placed before the device UUID in URL_CHECK: "/debug/" when the manifest's debug
	 * flag is true, else "/".
	 */
	private String sDebug;
	private UpdateItem updateItem;
	private PromotionItem promotionItem;
	private AlertDialog dialog;
	/**
	 * Display style of the current promotion, set in the show branch and read again by the dismiss
	 * branch and onPageFinished so the exit animation matches the entry.
	 */
	private int iPromotion;
	/**
	 * Pixels per dp; promotion sizes and offsets from the server are multiplied by it.
	 */
	private float fDensity;

	private static final int MSG_SHOW_DIALOG = 1000;
	private static final int MSG_DISMISS_DIALOG = 1001;
	private static final int ANIM_DURATION = 500;
	/**
	 * Filled in Check in this order: debug segment, device UUID, app key, version code, language,
	 * package name, MAC address, SDK version, channel. With sDebug "/" the path starts
	 * "ver/<uuid>/", with "/debug/" it starts "ver/debug/<uuid>/".
	 */
	private static final String URL_CHECK = "https://dc.updates.example/ver%s%s/%s/%d/%s/%s/%s/%s/%s";
	/**
	 * Loads of this URL or the next are never shown; mWebClient treats them as commands from the
	 * promotion HTML to close it or to follow its link.
	 */
	private static final String INTERCEPT_URL_CLOSE = "http://dc.updates.example/close/sdk/version/promotion/";
	private static final String INTERCEPT_URL_DIRECT = "http://dc.updates.example/direct/sdk/version/promotion/";

	/**
	 * Promotion view: created in the handler, attached in onPageFinished, destroyed by
	 * mAnimListener or clearPromotion.
	 */
	private WebView web;

	/**
	 * Reads appKey, EMChannel and debug from the application's manifest meta-data. If the package
	 * lookup fails, the key and debug segment stay null, while the channel still gets its default.
	 */
	public CheckVersion(Context context) {
		mContext = context;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			sKey = bundle.getString("appKey");

			
			sChannel = bundle.getString("EMChannel");
			if (bundle.getBoolean("debug"))
				sDebug = "/debug/";
			else
				sDebug = "/";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing EMChannel entry falls back to a fixed default channel.
		if (sChannel == null)
			sChannel = "a00000";

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		fDensity = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
	}

	public void Check() {

		// Refreshed on every call so button text follows the current locale.
		sLanguage = Locale.getDefault().getLanguage();
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo(); // 获取活动网络信息
		// With no connected network the request is skipped, and only a previously saved warning
		// can be shown.
		if (info != null && info.isConnected()) {
			Thread vthread = new Thread() {

				@Override
				public void run() {
					final TelephonyManager tm = (TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					final String tmDevice, tmSerial, androidId;
					// Concatenating with "" turns a null identifier into the text "null", so the
					// UUID can still be built.
					tmDevice = "" + tm.getDeviceId();
					tmSerial = "" + tm.getSimSerialNumber();
					androidId = ""
							+ android.provider.Settings.Secure.getString(
									mContext.getContentResolver(),
									android.provider.Settings.Secure.ANDROID_ID);
					// The Android ID hash fills the high 64 bits; the low 64 bits combine the
					// device ID hash shifted left 32 with the SIM serial hash, so the same three
					// identifiers always give the same UUID.
					UUID deviceUuid = new UUID(androidId.hashCode(),
							((long) tmDevice.hashCode() << 32)
									| tmSerial.hashCode());
					String sPhoneID = deviceUuid.toString();

					// Stays 0 if the package lookup fails, and 0 is then sent as the version code.
					int iCurVersion = 0;
					try {
						iCurVersion = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					WifiManager wm = (WifiManager) mContext
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					String mac = wifiInfo.getMacAddress();

					String sURL = String.format(URL_CHECK, sDebug, sPhoneID,
							sKey, iCurVersion, sLanguage,
							mContext.getPackageName(), mac, SDK_VERSION,
							sChannel);
					// Download and parsing run here, off the UI thread; the result comes back
					// through mHandler.
					loadData(sURL);
				}

			};
			vthread.start();

		} else {
			// The saved flag is false only after a STATUS_WARNING reply, so the last warning keeps
			// blocking the app while offline.
			if (!PreferUtil.getBoolValue(mContext, PreferUtil.PREFER_TAG_BNORMAL)) {
				String strInfo = PreferUtil.getStrValue(mContext, PreferUtil.PREFER_TAG_SINFO);
				popKuangInfo(strInfo);
			}
			VerLog.v("connect error!!");
		}
	}

	/**
	 * Blocks on the download and parse, so it must run off the main thread. On a caught failure
	 * the fields keep what they held before, which is null on the first call.
	 */
	private void loadData(String sURL) {
		VerLog.v(sDebug, "surl= " + sURL);
		SAXParserFactory mSaxPFactory = SAXParserFactory.newInstance();
		mSaxPFactory.setNamespaceAware(true);
		SAXParser mSaxParser;
		try {
			mSaxParser = mSaxPFactory.newSAXParser();
			XMLReader xr = mSaxParser.getXMLReader();
			// Refuse external entities in the downloaded XML
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support these features
			}
			RssKeywordParser myRSSParser = new RssKeywordParser();
			xr.setContentHandler(myRSSParser);
			URL url = new URL(sURL);
			xr.parse(new InputSource(url.openStream()));
			updateItem = myRSSParser.getUpdateInfo();
			// Only the first promotion in the reply is used.
			if (myRSSParser.getArrPromotion() != null && !myRSSParser.getArrPromotion().isEmpty())
				promotionItem = myRSSParser.getArrPromotion().get(0);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Posted in finally so the handler runs whatever the outcome; with no parsed reply it
			// falls back to the saved warning.
			mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructed this object; all dialog and WebView work happens there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == MSG_SHOW_DIALOG) {
				// Null when nothing was parsed, e.g. after a network or XML failure.
				if (updateItem == null) {
					VerLog.v("get version info failed!!");
					if (!PreferUtil.getBoolValue(mContext, PreferUtil.PREFER_TAG_BNORMAL)) {
						String strInfo = PreferUtil.getStrValue(mContext,
								PreferUtil.PREFER_TAG_SINFO);
						popKuangInfo(strInfo);
					}
				} else {
					int iStatus = updateItem.getStatus();
					// Warning: show the blocking notice and save its text and link, so runs
					// without network show it too and its Download button still has a link.
					if (iStatus == Constant.STATUS_WARNING) {
						popKuangInfo(updateItem.getTitle());
						PreferUtil.saveBoolValue(mContext, PreferUtil.PREFER_TAG_BNORMAL, false);
						PreferUtil.saveStrValue(mContext, PreferUtil.PREFER_TAG_SINFO,
								updateItem.getTitle());
						PreferUtil.saveStrValue(mContext, PreferUtil.PREFER_TAG_SLINK, updateItem.getLink());
					} else {
						// Any other status clears the saved warning so offline runs stop blocking.
						PreferUtil.saveBoolValue(mContext, PreferUtil.PREFER_TAG_BNORMAL, true);
						PreferUtil.saveStrValue(mContext, PreferUtil.PREFER_TAG_SINFO, "");

						// Each status maps to one dialog; only STATUS_MUST_UPDATE passes false,
						// which drops the Cancel button and makes the dialog uncancelable.
						if (iStatus == Constant.STATUS_NO_UPDATE)
							VerLog.v("无更新");
						else if (iStatus == Constant.STATUS_UPDATE)
							showDialog("有更新", true);
						else if (iStatus == Constant.STATUS_MUST_UPDATE)
							showDialog("强制更新", false);
						else if (iStatus == Constant.STATUS_COMMONT)
							showDialog("提示评论", true);
						else if (iStatus == Constant.STATUS_PROMOTION) {

							iPromotion = updateItem.getDisplay();
							VerLog.v("有更新,推荐形式--- " + iPromotion);
							// The default style shows a plain dialog whose only content is a
							// button with the promotion title; every other style renders the
							// promotion description as HTML in a WebView.
							if (promotionItem != null && iPromotion == Constant.PROMOTION_DEFAULT) {
								// 提示框
								String sNegativeText;
								if (sLanguage.equals("zh"))
									sNegativeText = "取消";
								else if (sLanguage.equals("ja")) {
									sNegativeText = "キャンセル"; // 日文
								} else {
									sNegativeText = "Cancel";
								}

								Button btnPromotion = new Button(mContext);
								btnPromotion.setText(promotionItem.getTitle());
								btnPromotion.setOnClickListener(mClick);

								AlertDialog.Builder alert = new AlertDialog.Builder(
										mContext);
								alert.setTitle(Html.fromHtml(updateItem
										.getTitle()));
								alert.setView(btnPromotion);
								alert.setNegativeButton(sNegativeText, null);
								
								dialog = alert.create();
								// Same guard as showDialog and popKuangInfo: no dialog for an
								// Activity that is finishing.
								if (!((Activity) mContext).isFinishing()) {
									dialog.show();
								}
							}

							else if (promotionItem != null) {

								String sAdData = promotionItem.getDescription();
								// Built on the application context and attached to the Activity
								// only later, in onPageFinished, once the HTML has loaded.
								web = new WebView(
										mContext.getApplicationContext());
								web.clearCache(true);
								web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

								WebSettings webSettings = web.getSettings();
								webSettings.setJavaScriptEnabled(true);
								webSettings.setSupportZoom(false);

								// Load html, sAdData is the html code
								web.loadDataWithBaseURL("", sAdData, "text/html", "utf-8", "");
								web.setBackgroundColor(Color.TRANSPARENT);

								VerLog.v(sDebug, "Promotion Data = " + sAdData);
								// onPageFinished attaches and animates the view; onPageStarted
								// catches the close and direct URLs.
								web.setWebViewClient(mWebClient);
							}
						}
					}
				}
			} else if (msg.what == MSG_DISMISS_DIALOG) {
				// Sent only when the promotion page navigates to the close URL. The exit animation
				// mirrors the entry picked in onPageFinished for the same iPromotion, e.g. FILL
				// scales from 1 to 0 about the centre and TOP_DOWN slides up by its own height.
				Animation anim = null;
				switch (iPromotion) {
				case Constant.PROMOTION_FILL:
					anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					break;
				case Constant.PROMOTION_TOP_DOWN:
					anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
							0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f);
					break;
				case Constant.PROMOTION_BOTTOM_UP:
					anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
							0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f);
					break;
				case Constant.PROMOTION_CHANGE_TOP:
					anim = new AlphaAnimation(1.0f, 0.0f);
					break;
				case Constant.PROMOTION_CHANGE_BOTTOM:
					anim = new AlphaAnimation(1.0f, 0.0f);
					break;
				case Constant.PROMOTION_CENTER_TO_BOTTOM:
					anim = new AnimationSet(false);
					Animation translate = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 1.0f);
					Animation alpha = new AlphaAnimation(1.0f, 0.0f);
					((AnimationSet) anim).addAnimation(translate);
					((AnimationSet) anim).addAnimation(alpha);
					break;
				}
				// Styles without an exit animation, such as PROMOTION_FLOAT, go straight to the
				// end handler, which hides and destroys the view.
				if (anim != null) {
					anim.setDuration(ANIM_DURATION);
					anim.setAnimationListener(mAnimListener);
					// Fill-after holds the view in its final, faded or moved-out state until
					// onAnimationEnd hides it.
					anim.setFillAfter(true);
					web.startAnimation(anim);
				} else {
					mAnimListener.onAnimationEnd(null);
				}
			}
		}
	};

	private WebViewClient mWebClient = new WebViewClient() {
		// Navigation to either intercept URL becomes an action instead of a page load: close posts
		// the dismiss message, direct opens the promotion link in another app.
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (url.equals(INTERCEPT_URL_CLOSE)) {
				mHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
				web.stopLoading();
			} else if (url.equals(INTERCEPT_URL_DIRECT)) {
				web.stopLoading();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(promotionItem.getLink()));
				VerLog.v(sDebug, "click link=" + promotionItem.getLink() + "---store rul="+promotionItem.getStore());
				mContext.startActivity(intent);

				// Requests the store URL in the background; the response code is only logged.
				new Thread() {

					@Override
					public void run() {
						try {
							URL aURL = new URL(promotionItem.getStore());
							HttpURLConnection conn = (HttpURLConnection) aURL
									.openConnection();
							conn.connect();
							if (conn.getResponseCode() == 200) {
								VerLog.v("connec  successfully");
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}.start();

			}

		}

		// Skips the intercept URLs, whose loads were stopped, so the view is attached only for the
		// promotion page itself.
		public void onPageFinished(WebView view, String url) {
			if (!url.equals(INTERCEPT_URL_CLOSE)
					&& !url.equals(INTERCEPT_URL_DIRECT)) {
				if (!((Activity) mContext).isFinishing()) {
					FrameLayout.LayoutParams params;

					// Size comes from the promotion in dp; e.g. 300 x 100 at density 1.5 gives 450
					// x 150 pixels.
					params = new FrameLayout.LayoutParams(
							(int) (promotionItem.getWidth() * fDensity),
							(int) (promotionItem.getHeight() * fDensity));
					Animation anim = null;

					VerLog.v(sDebug, "Width=" + promotionItem.getWidth() + "----height="+promotionItem.getHeight());
					switch (iPromotion) {
					case Constant.PROMOTION_FILL:
						params.gravity = Gravity.CENTER;
						anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						anim.setInterpolator(AnimationUtils.loadInterpolator(
								mContext, android.R.anim.bounce_interpolator));
						break;
					case Constant.PROMOTION_TOP_DOWN:
						// 居中嵌套图，顶部一进一出，滑入的。
						params.gravity = Gravity.CENTER_HORIZONTAL;
						anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
								0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						break;
					case Constant.PROMOTION_BOTTOM_UP:
						// 居中嵌套图，底部一进一出，滑入的。
						params.gravity = Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL;
						anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
								0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_SELF, 1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						break;
					case Constant.PROMOTION_CHANGE_TOP:
						// 淡入淡出
						params.gravity = Gravity.CENTER_HORIZONTAL;
						anim = new AlphaAnimation(0.0f, 1.0f);
						break;
					case Constant.PROMOTION_CHANGE_BOTTOM:
						// 底部淡入淡出显示
						params.gravity = Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL;
						anim = new AlphaAnimation(0.0f, 1.0f);
						break;
					case Constant.PROMOTION_CENTER_TO_BOTTOM:
						// 居中嵌套图，底部滑入滑出。
						params.gravity = Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL;

						anim = new AnimationSet(false);
						// Starts half the parent's height above its bottom-anchored spot and
						// slides down into it while fading in.
						Animation translate = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, -0.5f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						Animation alpha = new AlphaAnimation(0.0f, 1.0f);
						((AnimationSet) anim).addAnimation(translate);
						((AnimationSet) anim).addAnimation(alpha);
						break;
					// Full-screen layout shifted by the promotion's x and y in dp; there is no
					// entry animation, so the view just appears.
					case Constant.PROMOTION_FLOAT:
						// 启屏
						params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						params.leftMargin = (int) (promotionItem.getX() * fDensity);
						params.topMargin = (int) (promotionItem.getY() * fDensity);
						VerLog.v(sDebug, "x="+promotionItem.getX() + "---y="+promotionItem.getY());
						break;
					}
					if (anim != null) {
						anim.setDuration(ANIM_DURATION);
						anim.setFillAfter(true);
					}
					else VerLog.v(sDebug, "animation == null");

					((Activity) mContext).addContentView(web, params);
					VerLog.v(sDebug, "add content view");
					// The animation starts only after the view is in the Activity's content.
					if (anim != null)
						web.startAnimation(anim);
				}

			}
		}
	};

	/**
	 * Shared end step for closing the promotion, called by exit animations and directly when a
	 * style has none.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Null when no WebView promotion was ever built.
			if (web != null) {
				web.setVisibility(View.GONE);
				// The view is hidden and destroyed but stays in the Activity's layout and in the
				// web field.
				web.destroy();
			}
		}
	};
	/**
	 * Positive button of the update, forced-update and comment dialogs; opens the link from the
	 * current reply.
	 */
	private DialogInterface.OnClickListener mDialogClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			VerLog.v(sDebug, "click link=" + updateItem.getLink());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(updateItem.getLink()));
			mContext.startActivity(intent);
		}
	};

	/**
	 * Uses the saved link rather than updateItem, so it also works for the warning shown offline,
	 * where no reply was parsed. BUTTON1 is the positive button and BUTTON2 the negative.
	 */
	private DialogInterface.OnClickListener mWarnClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON1) {
				VerLog.v(sDebug, "click link=" + PreferUtil.getStrValue(mContext, PreferUtil.PREFER_TAG_SLINK));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(PreferUtil.getStrValue(mContext, PreferUtil.PREFER_TAG_SLINK)));
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else if (which == DialogInterface.BUTTON2) {
				dialog.cancel();
				((Activity) mContext).finish();
			}
		}
	};

	/**
	 * Button text is Chinese for "zh", Japanese for "ja" and English otherwise; the message is the
	 * reply title rendered as HTML.
	 */
	private void showDialog(String logMsg, boolean canCancel) {
		if (!((Activity) mContext).isFinishing()) {
			// 提示框
			VerLog.v(logMsg);
			String sPositiveText;
			String sNegativeText;
			if (sLanguage.equals("zh")) {
				sPositiveText = "确定";
				sNegativeText = "取消";
			} else {
				if (sLanguage.equals("ja")) {
					sPositiveText = "はい"; // 日文
					sNegativeText = "キャンセル"; // 日文
				} else {
					sPositiveText = "Yes";
					sNegativeText = "Cancel";
				}
			}
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(mContext);
			updateDialog.setMessage(Html.fromHtml(updateItem.getTitle()));
			updateDialog.setPositiveButton(sPositiveText, mDialogClick);
			if (canCancel)
				updateDialog.setNegativeButton(sNegativeText, null);
			updateDialog.setCancelable(canCancel).show();
		}
	}

	// Blocking notice; both buttons finish the activity
	private void popKuangInfo(String strInfo) {
		if (!((Activity) mContext).isFinishing()) {
			VerLog.v("有侵权");
			String sPositiveText;
			String sNegativeText;
			// Only Chinese and English text here, so a "ja" locale gets the English buttons.
			if (sLanguage.equals("zh")) {
				sPositiveText = "下载";
				sNegativeText = "退出";
			} else {
				sPositiveText = "Download";
				sNegativeText = "Exit";
			}
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(mContext);
			updateDialog.setMessage(Html.fromHtml(strInfo));
			updateDialog.setPositiveButton(sPositiveText, mWarnClick);
			updateDialog.setNegativeButton(sNegativeText, mWarnClick);
			updateDialog.setCancelable(false).show();
		}
	}

	/**
	 * Destroys the promotion view if one was built, without detaching it from the layout.
	 */
	public void clearPromotion() {
		if (web != null)
			web.destroy();
	}

	/**
	 * Click on the promotion button in the default-style dialog: closes the dialog first, then
	 * opens the promotion link.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (dialog != null)
				dialog.cancel();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(promotionItem.getLink()));
			VerLog.v(sDebug, "click link=" + promotionItem.getLink());

			mContext.startActivity(intent);

		}
	};

}
