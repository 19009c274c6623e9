/*
 * A share panel view that shows one button per installed share target and launches that app with a
 * share intent. isNeedShow wires the buttons, asks the activity's handler to save the picture, and
 * points the static mPicPath at the saved file. The click listeners read mPicPath only when
 * tapped, so they see that path. Each click builds an ACTION_SEND intent through invokeShareApp,
 * shareAppJustForSina or shareToTimeLine. It then calls closeMySelf, which tells the owner through
 * OnShareOperListener so the owner can dismiss the popup. The context given to the panel must be
 * the game activity, because isNeedShow casts it to reach the handler.
 */
package cn.solrelin.game.tapwhitebd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;

public class ShareLayout extends RelativeLayout {
	/**
	 * Used for inflation, strings, package checks and starting share activities; isNeedShow also
	 * casts it to the game activity.
	 */
	private Context mContext;
	/**
	 * Found by initView; the slide-in animation plays on it.
	 */
	private LinearLayout mAnimLayout;
	/**
	 * Null until setOnOperListener is called, and while null, closeMySelf does nothing.
	 */
	private OnShareOperListener mOnOperListener = null;
	
	/**
	 * Package names that Commons.isHasPackage checks to decide which buttons to show, and that the
	 * share intents then target.
	 */
	public static final String WEIXIN_PKG = "com.tencent.mm";
	public static final String TWITTER_PKG = "com.twitter.android";
	public static final String FACEBOOK_PKG = "com.facebook.katana";
	public static final String WEIBO_PKG = "com.sina.weibo";

	/**
	 * Constructor used for layout inflation; unlike the one-argument constructor, it does not
	 * start the slide-in animation.
	 */
	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflation must come before initView, which looks up views in the inflated layout.
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		
		initView();
	}
	
	public ShareLayout(Context context) {
		super(context, null);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		
		initView();
		
		startInAnim();
	}
	
	/**
	 * Deletes the file that the static mPicPath names, if that file exists.
	 */
	public static void recyleSnapshow(){
		File file = new File(mPicPath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Extra share text; while it is empty or null, each button uses the default share text string
	 * instead.
	 */
	private String mSpecialContent = "";
	
	public void setSpecialContent(String content) {
		mSpecialContent = content;
		Log.i("info", "mSpecialContent========" + mSpecialContent);
	}
	
	/**
	 * Returns whether any share target is installed. TWITTER_PKG and WEIBO_PKG share the one weibo
	 * button: when TWITTER_PKG is installed the button opens it and WEIBO_PKG is skipped,
	 * otherwise WEIBO_PKG takes the button. For example, with WEIBO_PKG and FACEBOOK_PKG
	 * installed, the weibo button opens WEIBO_PKG, the facebook button opens FACEBOOK_PKG, and the
	 * result is true.
	 */
	public boolean isNeedShow(View snapView){
		boolean canShare = false;
		boolean bSkipweibo = false;
		
		// Twitter 与微博共用同一个按钮，装了 Twitter 就不再显示微博
		if (Commons.isHasPackage(mContext, TWITTER_PKG)){
			// bSkipweibo stops the WEIBO_PKG block below from replacing this listener on the same
			// button.
			canShare = bSkipweibo = true;
        	View shareWBImageView = findViewById(R.id.btn_weibo);
	        	shareWBImageView.setVisibility(View.VISIBLE);
	        	shareWBImageView.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				// mPicPath is read when the button is tapped, not when the listener is
	    				// built, so the path set at the end of this method is the one shared.
	    				invokeShareApp(mContext, TWITTER_PKG, 
	    						mContext.getString(R.string.share_title),  
	    						TextUtils.isEmpty(mSpecialContent) ? mContext.getString(R.string.main_share_content) : mSpecialContent, 
	    						mPicPath);
	    				closeMySelf();			        		
	    			}
	    		});
        }
		if (!bSkipweibo && Commons.isHasPackage(mContext, WEIBO_PKG)) {
			canShare = true;
	        	View shareWBImageView = findViewById(R.id.btn_weibo);
	        	shareWBImageView.setVisibility(View.VISIBLE);
	        	shareWBImageView.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				shareAppJustForSina(mContext, 
	    						mContext.getString(R.string.share_title),  
	    						TextUtils.isEmpty(mSpecialContent) ? mContext.getString(R.string.main_share_content) : mSpecialContent, 
	    						Uri.parse("file://" + mPicPath));
	    				closeMySelf();
	    		    }
	    		});
        }
		if (Commons.isHasPackage(mContext, WEIXIN_PKG)) {
			canShare = true;
			View shareWXImageView = findViewById(R.id.btn_weixin);
        	shareWXImageView.setVisibility(View.VISIBLE);
        	shareWXImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("info", "mPicPath===" + mPicPath);
					// shareToTimeLine checks the fixed saved file itself; the path passed here is
					// only logged.
					shareToTimeLine(mContext, mPicPath, TextUtils.isEmpty(mSpecialContent) ? mContext.getString(R.string.main_share_content) : mSpecialContent);
					closeMySelf();
		        	
				}
			});
        }
		if (Commons.isHasPackage(mContext, FACEBOOK_PKG)) {
			canShare = true;
			View shareFBImageView = findViewById(R.id.btn_facebook);
        	shareFBImageView.setVisibility(View.VISIBLE);
        	shareFBImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeShareApp(mContext, FACEBOOK_PKG, 
							mContext.getString(R.string.share_title),  
							TextUtils.isEmpty(mSpecialContent) ? mContext.getString(R.string.main_share_content) : mSpecialContent, 
							mPicPath);
					closeMySelf();
		        	
				}
			});
        }
		// Code 300 makes the activity call the native SavePic later on its handler thread. The
		// cast requires mContext to be the game activity.
		if (canShare) {
			((PinaoTilesGame)mContext).handler.sendEmptyMessage(300);
			mPicPath = "/sdcard/tmpshare.png";
		}
		return canShare;
	}
	/**
	 * Static, so every panel and recyleSnapshow see the same path; it stays empty until isNeedShow
	 * finds a share target.
	 */
	private static String mPicPath = "";
	private static String getSnapPath() {
		return CameraUtils.getShareSnapPath(CameraUtils.JUNK_CLEAN_SHARE_TYPE);
	}
	
	/**
	 * Called only by the one-argument constructor, after initView has found mAnimLayout.
	 */
	private void startInAnim () {
		Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.share_menu_in);
		mAnimLayout.startAnimation(animIn);
	}
	
	private void initView() {
		mAnimLayout = (LinearLayout) findViewById(R.id.share_content_layout);
		View close = findViewById(R.id.tv_cancel);
		// Cancel only reports the close; hiding the popup is left to the listener.
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMySelf();
			}
		});
	}
	
	private void closeMySelf() {
		if (mOnOperListener != null) mOnOperListener.onClose();
	}
	
	public void setOnOperListener(OnShareOperListener l) {
		mOnOperListener = l;
	}
	
	/**
	 * Acts only when the view is not already visible, restoring match-parent width and
	 * wrap-content height.
	 */
	public void show() {
		if (getVisibility()!=View.VISIBLE) {
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Collapses the panel to height 1 and sets it to gone; further calls do nothing once it is
	 * gone.
	 */
	public void hide() {
		if (getVisibility() != View.GONE) {
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			setVisibility(View.GONE);
		}
	}
	/**
	 * Sends to WEIBO_PKG and returns true only when startActivity is reached. If
	 * getLaunchIntentForPackage returns null, as for a package that is not installed, nothing is
	 * sent. Otherwise the ACTION_SEND activities for the MIME type are listed, and the first whose
	 * package matches, ignoring case, becomes the explicit target. Any exception is printed and
	 * yields false.
	 */
	public static boolean shareAppJustForSina(Context context, String title, String content, Uri picUri) {
        boolean isInvoked = false;
        if (context == null) {
            return isInvoked;
        }
        String packageName = WEIBO_PKG;
        boolean hasPicBeShare = false;
        // A null or empty Uri sends plain text; otherwise the intent gets the image type and
        // carries the Uri as its stream.
        hasPicBeShare = picUri != null && !(TextUtils.isEmpty(picUri.toString()));
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName) ;
            if (mainIntent != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (hasPicBeShare) {
                    intent.setType("image/*");
                } else {
                    intent.setType("text/plain"); 
                }                    
                // Only activities that accept the default category are listed; if none matches,
                // isInvoked stays false.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                ResolveInfo infoFound = null;
                for (ResolveInfo info : list){
                    String packageNameLocal = info.activityInfo.packageName;
                    if (packageNameLocal.equalsIgnoreCase(packageName)) {
                        infoFound = info;
                        break;
                    }
                }
                if (infoFound != null) {
                    ComponentName comp = new ComponentName(infoFound.activityInfo.packageName, infoFound.activityInfo.name);
                    intent.setComponent(comp);
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);  
                    intent.putExtra(Intent.EXTRA_TEXT, content);  
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    if (hasPicBeShare) {
                        intent.putExtra(Intent.EXTRA_STREAM, picUri);
                    }
                    Commons.startActivity(context, intent);
                    isInvoked = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }           
        return isInvoked;
    }
	/**
	 * Shares the fixed saved picture, not picPath, to a hard-wired activity of WEIXIN_PKG. When
	 * Commons.checkFile returns null, only log lines are written and nothing starts. No result is
	 * returned, so callers cannot tell whether the share began.
	 */
	public static void shareToTimeLine(Context context, String picPath, String content) {
		File file = Commons.checkFile("/sdcard/tmpshare.png");
		Log.i("info", "picPath11====" + picPath);
		if (file == null) {
			Log.i("info", "picPath====" + picPath);
			Log.i("info", "file====" + file);
		} else {
			Log.i("info", "file11====" + file);
			Intent intent = new Intent();
			// The component is named directly, so no resolve step checks that this activity exists
			// before the start.
			ComponentName comp = new ComponentName(WEIXIN_PKG, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_TEXT, content);
			Commons.startActivity(context, intent);
		}
	}
	
	public interface OnShareOperListener {
		public void onClose();
	}


	
	public static boolean invokeShareApp(Context context, String packageName, String title, String content, String picPath) {
        boolean isInvoked = false;
        if (context == null || packageName == null) return isInvoked;
        
        boolean hasPicBeShare = false;
        File file = Commons.checkFile(picPath);
        
        try {
             if (file!=null) hasPicBeShare = true;
            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName) ;
             if (mainIntent != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                if (hasPicBeShare) {
                    intent.setType("image/*");
                } else {
                    intent.setType("text/plain"); 
                }                    
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                ResolveInfo infoFound = null;
                // When the package has several ACTION_SEND activities, the first one listed wins.
                for (ResolveInfo info : list){
                    String packageNameLocal = info.activityInfo.packageName;
                    if (packageNameLocal.equalsIgnoreCase(packageName)) {
                        infoFound = info;
                        break;
                    }
                }
                if (infoFound != null) {
                    ComponentName comp = new ComponentName(infoFound.activityInfo.packageName, infoFound.activityInfo.name);
                    intent.setComponent(comp);
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);  
                    intent.putExtra(Intent.EXTRA_TEXT, content);  
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    if (hasPicBeShare) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+picPath));
                    }
                    Commons.startActivity(context, intent);
                    isInvoked = true;
                }
             }
        } catch(Exception e) {
            e.printStackTrace();
        }           
        return isInvoked;
    }
	
}
