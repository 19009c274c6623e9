/*
 * Hosts a cocos2d-x game in an Android activity and connects it to platform UI, ads and analytics.
 * Native code from the cocos2dcpp library reaches Java through the static instance and the
 * handler. It posts integer message codes, and handleMessage runs each one on the thread that
 * built the activity. The codes pick the game language, open the share panel, save a picture,
 * confirm and perform exit, or show and remove banner and interstitial ads. onCreate must run
 * before any message arrives, because it sets the static references and builds the bottom layout
 * that banners go into.
 */
package cn.solrelin.game.tapwhitebd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.solrelin.checkversion.CheckVersion;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PinaoTilesGame extends  Cocos2dxActivity implements AdListener{

	private CmPopupWindow mShareWindow = null;
	
    Cocos2dxGLSurfaceView glView;
    /**
     * Page name passed to the paired onPageStart and onPageEnd calls in onResume and onPause.
     */
    private String mPageName="PinaoTilesGame";
    /**
     * Set in onCreate and returned by getInstance. The handler also uses it as the Context for
     * dialogs, toasts and ads, so it must be set before any message is handled.
     */
    private static PinaoTilesGame pinao = null;
	static {
        System.loadLibrary("cocos2dcpp"); 
    }
    /**
     * Full-screen container added over the GL view in onCreate; its only child is layout.
     */
    public RelativeLayout layoutall;
    /**
     * Bottom-centred, wrap-content container for banners: code 10 adds a banner to it and code 11
     * empties it.
     */
    public RelativeLayout layout;
    
    /**
     * Built with the no-argument constructor, the handler binds to the looper of the thread that
     * creates the activity. Code on other threads can post these codes, and the view and dialog
     * work then runs on that thread.
     */
    public Handler handler = new Handler() {
		  public void handleMessage(Message msg) {   
		        super.handleMessage(msg);   
		        switch(msg.what) 
		        {  
		           // 根据地区选择游戏语言
		           case 88898:  
		        	    // Maps the locale's country to a language index for native code: CN gives
		        	    // 0, TW gives 1, GB, US, AU, CA, IE, IN, NZ or SG give 2, and JP gives 3.
		        	    // For example, a US locale calls bChineseCN(2), while a country such as FR
		        	    // makes no call at all.
		        	    if(getResources().getConfiguration().locale.getCountry().equals("CN"))
   		        	  		bChineseCN(0);
   		        	    else if(getResources().getConfiguration().locale.getCountry().equals("TW"))
   		        	    	bChineseCN(1);
   		        	    else if(getResources().getConfiguration().locale.getCountry().equals("GB")||getResources().getConfiguration().locale.getCountry().equals("US")||getResources().getConfiguration().locale.getCountry().equals("AU")||getResources().getConfiguration().locale.getCountry().equals("CA")||getResources().getConfiguration().locale.getCountry().equals("IE")||getResources().getConfiguration().locale.getCountry().equals("IN")||getResources().getConfiguration().locale.getCountry().equals("NZ")||getResources().getConfiguration().locale.getCountry().equals("SG"))
   		        	    	bChineseCN(2);
   		        	    else if(getResources().getConfiguration().locale.getCountry().equals("JP"))
   		        	    	bChineseCN(3);
   		        	    break;
		           // 分享面板
		           case 88899:     
		        	   // The dialog is never shown; its content view is inflated only so that its
		        	   // root view can anchor the share popup.
		        	   final Dialog shareDialog = new Dialog(pinao, R.style.MyDialog);
			           shareDialog.setContentView(R.layout.share);
			           ShareLayout stemp=new ShareLayout(pinao);
			           // isNeedShow wires a button for each installed share target and returns
			           // false when none is installed, in which case only a toast appears.
			           if(!stemp.isNeedShow(glView))
			           {
			        	   Toast.makeText(pinao, pinao.getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
			           }
			           else
			           {
			        		   stemp.setOnOperListener(new ShareLayout.OnShareOperListener() {
			        				@Override
			        				public void onClose() {
			        					if ( mShareWindow != null) mShareWindow.dismiss();
			        				}
			        			});
			        	
			        		   // Passing null makes every share button fall back to the default
			        		   // share text string.
			        		   stemp.setSpecialContent(null);
			        	
			        		   // The popup fills the screen and is dismissed through the onClose
			        		   // listener above, which the panel calls after any share or cancel.
			        		   mShareWindow = new CmPopupWindow(stemp, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true, 0);
			        		   mShareWindow.showAtLocation((View) shareDialog.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
		           		}
		           		break;
		           case 100:
		        	   // The native quitGame call runs first, before finish, System.exit and
		        	   // killProcess end the activity and process.
		        	   quitGame(1,221);  
		        	   PinaoTilesGame.this.finish();
		        	   System.exit(1);
		        	   android.os.Process.killProcess(android.os.Process.myPid());
		        	   break;
		           case 300:
		        	   // Native call that writes the picture the share panel sends; ShareLayout
		        	   // posts this code when at least one share target is installed.
		        	   SavePic();
		        	   break;
		           case 101:
		                // Cancel only closes the dialog. Confirm posts code 100, so the shutdown
		                // runs as a separate message after the dialog has closed.
		                AlertDialog.Builder builder=new AlertDialog.Builder(PinaoTilesGame.this);  
		                builder.setMessage(getString(R.string.quitgame_tishi));  
		                builder.setTitle(getString(R.string.quitgame_title));  
		                builder.setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {  
		                   @Override  
		                   public void onClick(DialogInterface dialog, int which) {  
		                       dialog.dismiss();  
		                   }  
		                });  
		                builder.setPositiveButton(getString(R.string.queren), new DialogInterface.OnClickListener()  
		                {  
		                   @Override  
		                   public void onClick(DialogInterface dialog, int which)  
		                   {  
		                       dialog.dismiss();  
		                 		handler.sendEmptyMessage(100);
		                   }  
		                });  
		                 builder.create().show();  
		                 break; 
		           case 11:
		        		layout.removeAllViews();
		        	   break;
		           case 10:
		        	   // Each arrival of this code creates and adds a new banner, so code 11 is
		        	   // needed to clear earlier ones.
		        	   AdView ad = new AdView(pinao, AdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID");
		        	   layout.addView(ad);
		               ad.loadAd(new AdRequest());
		        	   break;
		           case 12:
		        	   // Replaces any earlier interstitial; the listener set on it lets
		        	   // onReceiveAd show it once it loads.
		        	   interstitial = new InterstitialAd(pinao, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		        	   AdRequest adRequest = new AdRequest();
		        	   interstitial.loadAd(adRequest);
		        	   interstitial.setAdListener(pinao);
		        	   break;
		        }
		  }
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both static references are set first, since native callbacks and ShareLayout reach the
		// activity through them.
		TransJNI.mactActivity = this;
		pinao = this;
		CheckVersion ck = new CheckVersion(pinao);
		ck.Check();
        layoutall = new RelativeLayout(this);
        // layoutall fills the parent and is added as extra content over the GL view. layout is
        // nested inside it, wraps its content and sits at the bottom centre, which is where
        // banners appear.
        RelativeLayout.LayoutParams rlall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlall.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutall.setLayoutParams(rlall);
        this.addContentView(layoutall,rlall);

        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layout.setLayoutParams(rl);
        layoutall.addView(layout);

        //友盟调试模式
        MobclickAgent.setDebugMode( true );
		//关闭Activity自动页面统计
        MobclickAgent.openActivityDurationTrack(false);
        //友盟在线配置，客户端动态获取服务器端您配置的参数
        MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面
		MobclickAgent.onPause(pinao); //友盟统计
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart(mPageName); // 统计页面
	    MobclickAgent.onResume(pinao); //友盟统计
	}
	
	/**
	 * Can be called from any thread, since it only posts code 101; the confirmation dialog is
	 * built later on the handler's thread.
	 */
	public void toQuitGame() {
		handler.sendEmptyMessage(101);
		return;
	}
	
	public static PinaoTilesGame getInstance() {
		return pinao;
	}
	
    /**
     * Implemented in the native library; bChineseCN receives the 0 to 3 index chosen from the
     * locale.
     */
    private native void bChineseCN(int index);
    private native void quitGame(int n,int ind);
    private native void SavePic();
    private InterstitialAd interstitial;
    
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // PinaoTilesGame should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Kept so the share panel can be handed the GL view when it checks for share targets.
        glView = glSurfaceView;
        return glSurfaceView;
    }

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the ad only when it is the interstitial created by code 12; the other listener
		// callbacks are empty.
		if (ad == interstitial) {
			interstitial.show();
		}
		}
}
