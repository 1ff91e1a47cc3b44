/*
 * Static entry point the game calls for login, payment, member screens and logout. init must run
 * first: it loads metadata, the user session and the server URLs, and login runs it itself when it
 * has not run yet. login first tries a token login with the cached access token on a background
 * HThread and falls back to the login screen. Every success passes through a version check before
 * the game's callback fires. pay resolves the product in the game price map and fills in price
 * details, then either requests a charge order or opens a confirm screen, reporting through the
 * listener it registers on HPayEvent.
 */
package weldefen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import weldefen.android.sdk.game.HGamePrice;
import weldefen.android.sdk.game.HGamePriceType;
import weldefen.android.sdk.game.HGameProxy;
import weldefen.android.sdk.pay.HPayEvent;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.pay.HPayProxy;
import weldefen.android.sdk.pay.WeldefenPayConfirmActivity;
import weldefen.android.sdk.user.HLoginEvent;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.PreferenceUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.sdk.view.WeldefenLoginActivity;
import weldefen.android.sdk.view.WeldefenMemberActivity;
import weldefen.android.sdk.view.WeldefenPromoteCodeActivity;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HThread;
import weldefen.android.sdk.web.HWebApiImpl;

import org.json.JSONObject;

public class Weldefen{

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	
	
    public static final String TAG="Weldefen";  

    public static WeldefenCallback.LogoutCallback logoutCallback;
    public static int screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
    
    public static boolean inited = false;

    /**
     * 使用默认的屏幕方向-> 竖屏
     * @param context
     */
    public static void init(Context context){
		
    	PreferenceUtils.instance(context);
    	
		HMetaData.init(context);
        HUserSession.instance().init(context);
		// The URLs are built after HMetaData.init because that call sets HConstant.PLATFORM_HOST
		// and PLATFORM_PORT; PAY_URL uses the same host with the fixed PAY_PORT instead of the
		// platform port.
		HConstant.URL = "https://" + HConstant.PLATFORM_HOST + ":" + HConstant.PLATFORM_PORT;
		HConstant.PAY_URL = "https://" + HConstant.PLATFORM_HOST + ":" + HConstant.PAY_PORT;

        // Set only after every step has run; login checks it to decide whether to call init.
        inited = true;
	}
    
    public static void init(Context context, int orientation){
		Weldefen.screenOrientation = orientation;
		init(context);
	}
    
    public static HLoginInfo loginInfo;

	
    public static void login(final Activity activity, final WeldefenCallback.LoginCallback callback){
    	if(!inited){
    		// Auto-init resets screenOrientation to portrait, overriding an earlier
    		// setScreenOrientation call.
    		init(activity, SCREEN_ORIENTATION_PORTRAIT);
    	}
    	
    	HLoginEvent.clear();
    	
    	HLoginEvent.add(new HLoginEvent.LoginListener() {

			@Override
			public void onSuccessed(HLoginInfo loginInfo) {
				Weldefen.loginInfo = loginInfo;
				// The version check decides what the game hears: both update outcomes end as
				// onCancle, so onSuccess is reached only through onEnterGame.
				HVersionChecker.instance().checkVersion(activity, HLoginInfo.versionInfo, new HVersionChecker.CheckVersionCallback() {
					
					@Override
					public void onEnterGame() {
						// The balance load runs on its own thread so onSuccess is not held up
						// waiting for it.
						new Thread(){
							
							@Override
							public void run() {
								HPayProxy.instance().loadBalance();
							}
							
						}.start();
						String userid = HUserSession.instance().getUserInfo().getUserId().toString();
						// The session's access token is what the game receives as the sign
						// argument.
						String sign = HUserSession.instance().getUserInfo().getAccessToken();
						callback.onSuccess(userid,sign);
					}
					
					@Override
					public void onUpdate(){
						callback.onCancle();
					}

					@Override
					public void onCancleForceUpdate() {
						callback.onCancle();
					}
					
				});
				
			}

			@Override
			public void onCancle() {
				callback.onCancle();
			}


			@Override
			public void onError(Exception ex) {
				callback.onError(ex);
			}
			
		});
    	
    	
    	
    	HUserInfo userInfo = HUserSession.instance().buildCachedUserInfo();
    	final String accessToken = userInfo.getAccessToken();
        final int authValueType = userInfo.getAuthValueType();

    	// An empty cached token skips the token login and opens the login screen at once.
    	if(!StringUtils.isEmpty(accessToken)){
    		
        	HThread loginThread = new HThread(){

    			@Override
    			public void run() {
    				try {
    					AndroidUtils.showProgress(activity, "", 
    	    					activity.getResources().getString(R.string.hl_login_loading_tip),false,false,this);
    					
						JSONObject object = HWebApiImpl.instance().loginWithToken(accessToken,authValueType);
                        AndroidUtils.closeProgress(activity);
						
						// The session is set and saved before HLoginEvent fires, so listeners see
						// the new user; nothing is applied once the thread is destroyed.
						if(!isDestory()){
						    HUserInfo nuserInfo = new HUserInfo(object);
	                        HUserSession.instance().setUserInfo(nuserInfo);
	                        HUserSession.instance().saveToPreference(nuserInfo);
	                        HSiteConfig.build(object);

							HLoginEvent.onLoginSuccess(new HLoginInfo(object));
						}
						
					} catch (Exception e) {
						//服务器返回异常
						e.printStackTrace();
						AndroidUtils.closeProgress(activity);
						// Any exception in the token login falls back to the manual login screen.
						if(!isDestory()){
							Intent intent = new Intent(activity, WeldefenLoginActivity.class);
							activity.startActivity(intent);
						}
					}

    			}

    			@Override
    			public void destroy() {
					// Destroying the thread also opens the login screen, so an abandoned token
					// attempt falls back to manual login.
					Intent intent = new Intent(activity, WeldefenLoginActivity.class);
					activity.startActivity(intent);
					
    				super.destroy();
    			}
        		
        	};
        	
        	loginThread.start();

    	}else{
			Intent intent = new Intent(activity, WeldefenLoginActivity.class);
			activity.startActivity(intent);
    	}

    } 
    
    public static void pay(final Activity activity, final HPayInfo payInfo,final WeldefenCallback.PayCallback callback, final boolean useWeldefenPay){

    	// Registered before validation so that even the productId error below reaches this call's
    	// callback.
    	HPayEvent.setPayListener(new HPayEvent.PayListener() {
			
			@Override
			public void onSuccessed(String orderID, String orderNO) {
				callback.onSuccess(orderID, orderNO);
			}
			
			@Override
			public void onCancle() {
				callback.onCancle();
			}
			
			@Override
			public void onError(Exception ex) {
				callback.onError(ex);
			}

            @Override
            public void onPayBegin(HPayInfo payInfo, Activity activity, boolean finishAfterPay) {
                // When useWeldefenPay is true the begin event stops at a toast, and the game's
                // onPayBegin is not called.
                if(useWeldefenPay){
                    AndroidUtils.showToast(activity, "not support", Toast.LENGTH_LONG);
                }else{
                    callback.onPayBegin(payInfo, activity, finishAfterPay);
                }
            }
		});

        //首先判断商品信息是否正确
    	String productId = payInfo.getProductId();
    	HGamePrice gp = HGameProxy.getGamePriceMap().get(productId);
    	// An unknown productId ends the call after reporting through HPayEvent, and no screen
    	// opens.
    	if(gp == null){
    		HPayEvent.onPayError(new Exception("productId wrong"));
    		return;
    	}

    	String productName = gp.getProductName();
        double price = gp.getAmount();
        double discount = gp.getDiscount();//折扣

        // discount is the fraction taken off the amount and applies only in (0, 1]: an amount of
        // 10 with discount 0.2 gives 10 * 0.8 = 8. A discount of 0 or above 1 leaves 10 unchanged,
        // and 1 gives 0.
        if(discount <= 1 && discount >0){
            price = price * (1 - discount);
        }

        payInfo.setReProductId(gp.getRelatedProductId());
        payInfo.setProductName(productName);
        payInfo.setProductPrice(price);
        payInfo.setCurrency(gp.getCurrency());
        payInfo.setCpOrderNO(HUserSession.instance().getUserInfo().getRoleId());//表示订单号
        payInfo.setPayDesc(gp.getPriceDesc());
        payInfo.setProductGems(gp.getProductGems());
        payInfo.setActivityAwardGems(gp.getActivityAwardGems());

        HGamePriceType priceType = gp.getPriceType();
        // STEP-priced products on sites without balance support skip the confirm screen and
        // request a charge order directly; all other products go to WeldefenPayConfirmActivity.
        if(HGamePriceType.STEP.equals(priceType) && !HSiteConfig.isSupportBalance()){
            HThread progressThread = new HThread(){

                @Override
                public void run() {
                    try {
                        AndroidUtils.showProgress(activity, "",
                                activity.getResources().getText(R.string.hl_bankunion_request) ,false,
                                true, this);
                        HPayInfo ninfo = HPayProxy.instance().getChargeOrderForPay(payInfo);
                        AndroidUtils.closeProgress(activity);
                        if(!isDestory()){
                            HPayEvent.onPayBegin(ninfo, activity, false);
                        }
                    } catch (HServiceException e) {
                        e.printStackTrace();
                        AndroidUtils.closeProgress(activity);
                        if(!isDestory()){
                            String name = e.getName();
                            // A service error without a name falls back to the generic hl_error
                            // text.
                            if(StringUtils.isEmpty(name)){
                                name = activity.getResources().getString(R.string.hl_error);
                            }
                            AndroidUtils.showToast(activity, name, Toast.LENGTH_LONG);
                        }
                    }
                }
            };
            progressThread.start();
        }else{
            Intent intent = new Intent(activity, WeldefenPayConfirmActivity.class);
            // putExtra with an object compiles only if HPayInfo is Parcelable or Serializable.
            intent.putExtra("payInfo",payInfo);
            activity.startActivity(intent);
        }

    }
    
    public static void memberCenter(Activity activity){
    	//跳转到用户界面
		Intent intent = new Intent(activity, WeldefenMemberActivity.class);
		activity.startActivity(intent);
    }
    
    public static void promoteCode(Activity activity){
    	
		Intent intent = new Intent(activity, WeldefenPromoteCodeActivity.class);
		activity.startActivity(intent);
    }
    
    public static void logout(){
    	// Only local session data is cleared; logoutForServer is the separate call that notifies
    	// the server.
    	HUserSession.instance().cleanPreference();
    }
    
    
    public static void logoutForServer(){
		// exitGame runs off the calling thread, and its HServiceException is only printed, so the
		// caller gets neither a result nor an error.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					HWebApiImpl.instance().exitGame(HUserSession.instance().getSdkAccessToken());
                } catch (HServiceException e) {
					e.printStackTrace();
				}
			}
			
		}).start();
    	
    }
    
    public static void setLogoutCallback(WeldefenCallback.LogoutCallback callback){
    	Weldefen.logoutCallback = callback;
    }

    public static void setScreenOrientation(int orientation){
    	// Only stores the value, and a later login that runs init itself resets it to portrait.
    	Weldefen.screenOrientation = orientation;
    }
}
