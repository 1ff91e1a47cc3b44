/*
 * Fetches a list of push entries from the server and turns each one into a daily local
 * notification that opens MainActivity. onCreate starts a background thread that posts the session
 * access token and game code, parses the JSON array reply and gives each entry its own Timer. The
 * first run of each Timer is today at the entry's HH:mm time, or tomorrow if that time has passed,
 * and then it repeats every day. Timers share this service instance and call Mnotification.
 * onDestroy cancels them all and sends a start request for the push action.
 */
package weldefen.android.shell;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.push.PushInfo;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.DateUtil;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.web.HHttpConnection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

//消息推送服务
public class PushService extends Service{
	/**
	 * Started once in onCreate. It does one fetch-and-schedule pass and then ends, leaving the
	 * timers to post the notifications.
	 */
	private MyThread myThread;
	/** The Timers of the scheduled pushes, cancelled when this instance is destroyed. */
	private final List<Timer> timers = new CopyOnWriteArrayList<Timer>();
	/**
	 * These three fields are shared by every Mnotification call, and each timer thread overwrites
	 * them, so they only hold the latest notification's state.
	 */
	private Notification notification;
    private NotificationManager manager;
    private PendingIntent pi;
    
	@Override
    public void onCreate(){
		Log.i("push", "Service start...");
		myThread = new MyThread();
		myThread.start();
        super.onCreate();
    }
        
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
    
    /**
     * Runs on a Timer thread, not the main thread. Every push is posted under id 0, so a new one
     * replaces the one still shown instead of stacking.
     */
    public void Mnotification(String content,String title){
          manager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
         
          notification=new Notification(RUtils.getDrawableId("icon"), content, System.currentTimeMillis());
        // 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合                 
          notification.defaults = Notification.DEFAULT_ALL;
          // With both flags set, the notification is removed when tapped but survives a clear-all.
          notification.flags |= Notification.FLAG_AUTO_CANCEL;
          notification.flags |= Notification.FLAG_NO_CLEAR;
          Intent intent=new Intent(this.getApplicationContext(),MainActivity.class); 
          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity
          // across calls.
          pi=PendingIntent.getActivity(this.getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT); 
          // setLatestEventInfo is gone from the platform: the same title, text and intent go in directly.
          notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
          notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
          notification.contentIntent = pi;
          manager.notify(0, notification); 
    }
 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // Returning 0 is START_STICKY_COMPATIBILITY. The intent is ignored because all the work
        // starts from onCreate.
        return 0;
    }
 
    /**
     * Sends a start request for the push action so a new instance, and a new fetch, comes up after
     * this one is destroyed. This instance's pushes are cancelled, as the new one schedules them.
     */
    @Override
    public void onDestroy(){
        // Cancelling the old timers first stops their threads, so pushes are not posted twice once
        // the restarted instance schedules its own.
        for (Timer timer : timers) {
            timer.cancel();
        }
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("com.weldefen.service.push"); //销毁时重新启动Service
        startService(intent);
    }
    
    private class MyThread extends Thread{
    	@Override
    	public void run() {
    		// Runs off the main thread because syncConnect blocks until the server replies.
    		String url=HConstant.URL+"/game/getPushInfo";
    		Log.i("url","url:"+url);
    		try {
				List<NameValuePair> para=new ArrayList<NameValuePair>();
				para.add(new BasicNameValuePair("accessToken",HUserSession.instance().getSdkAccessToken()));
				para.add(new BasicNameValuePair("gameCode",HMetaData.GameCode));
				String content=HHttpConnection.syncConnect(url, para);
				Log.i("url","content:"+content);
				JSONArray json=new JSONArray(content);
				List<PushInfo> pushInfoList=JSONUtils.toList(json, PushInfo.class);
				for(PushInfo pushinfo:pushInfoList){
					// Worked example: at 14:30, an entry with pushTime 09:00 parses to today
					// 09:00, which is earlier, so it moves to tomorrow 09:00. An entry at 18:00
					// stays today.
					Date now=new Date();
					String today=DateUtil.dateFormat(now, "yyyy-MM-dd");
					Date pushtime=DateUtil.parseStringToDate(today+" "+pushinfo.getPushTime(),"yyyy-MM-dd HH:mm");
					if(pushtime.getTime()<now.getTime()){
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(pushtime);
						int day = calendar.get(Calendar.DATE); 
						// Calendar is lenient by default, so a DATE past the month's end rolls
						// over: the 31st plus one becomes the 1st of the next month.
						calendar.set(Calendar.DATE, day+1);
						pushtime=calendar.getTime();
					}
					String pushContent=pushinfo.getPushContent();
					String pushTitle=pushinfo.getPushTitle();
					// Each entry gets its own Timer and thread. The period of 24*60*60*1000 =
					// 86,400,000 ms repeats it daily, and schedule is fixed-delay, so one late run
					// shifts every later one.
					Timer timer = new Timer();
					timers.add(timer);
					Log.i("pushinfo","pushtitle:"+pushTitle+",pushContent:"+pushContent+",pushtime:"+pushtime);
					//自动推送 推送规则 如果当前时间大于推送时间则推到第2天，否则推到当天，并且是每天都执行该推送
					timer.schedule(new PushInfoTask(pushTitle,pushContent), pushtime, 24 * 60 * 60 * 1000);
				}
			} catch (Exception e) {
				// One catch covers the fetch, the parse and every entry. A failing entry stops
				// scheduling for the entries after it, while timers already created stay active.
				e.printStackTrace();
				Log.e("error", "推送功能报错了。。", e); 
			}
    	}
    }
    
    /**
     * Holds one entry's title and content and posts them on each daily run of its timer.
     */
    private class PushInfoTask extends TimerTask{
    	private String pushTitle;
    	private String pushContent;

    	public PushInfoTask(String pushTitle,String pushContent){
    		this.pushTitle=pushTitle;
    		this.pushContent=pushContent;
    	}
    	
		@Override
		public void run() {
			// Content goes first, then title, to match Mnotification's parameter order.
			Mnotification(pushContent, pushTitle);
		} 
    }
}
