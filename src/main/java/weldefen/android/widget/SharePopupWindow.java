/*
 * Shows a bottom popup with two share buttons and a cancel button. Each share button dismisses the
 * popup and starts the activity whose class name is MetaData.WechatActivity. It passes along the
 * picture, url, title, content and shareType given to the constructor, plus a wechatScene of 0 or
 * 1. A touch released just above the button area also closes the popup.
 */
package weldefen.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import weldefen.android.bean.util.RUtils;
import weldefen.android.shell.MetaData;

public class SharePopupWindow extends PopupWindow{
	/**
	 * Kept so the button listeners can start the share activity from it.
	 */
	private Activity mainActivity;
	private String picture;
	private String url;
	private String title;
	private String content;
	private int shareType;
	private View mMenuView;
	
	public SharePopupWindow(Activity activity,String picture,String url,String title,String content,int shareType)   
    {   
         super( activity );   
         
         this.mainActivity=activity;
         
         // These values are stored unchanged and only read when a share button builds its intent
         // extras.
         this.picture=picture;
	     this.url=url;
	     this.title=title;
	     this.content=content;
	     this.shareType=shareType;
	     
         //获取LayoutInflater对象   
         LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );   
   
         //由layout文件创建一个View对象   
         mMenuView = inflater.inflate(RUtils.getLayoutId("hl_share_dialog"), null);   
   
         // Must come after the inflate above, because the button lookups search mMenuView.
         initAction();
   
         //设置SharePopupWindow的View   
         this.setContentView(mMenuView);   
         //设置SharePopupWindow弹出窗体的宽   
         this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT );   
         //设置SharePopupWindow弹出窗体的高   
         this.setHeight( ViewGroup.LayoutParams.WRAP_CONTENT );   
         //设置SharePopupWindow弹出窗体可点击   
         this.setFocusable( true );   
         //设置SharePopupWindow弹出窗体动画效果   
         this.setAnimationStyle(RUtils.getStyle("BottomDialog"));   
         //实例化一个ColorDrawable颜色为半透明   
         ColorDrawable dw = new ColorDrawable(0xb0000000);   
         //设置SharePopupWindow弹出窗体的背景   
         this.setBackgroundDrawable( dw );   
         //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框   
         mMenuView.setOnTouchListener(new View.OnTouchListener(){   
   
                 @Override   
                 public boolean onTouch(View v, MotionEvent event) {   
                   
                         // The top of the button container, in mMenuView's coordinates, is
                         // compared with the touch y.
                         int height = mMenuView.findViewById(RUtils.getViewId("hl_share_dialog_btns")).getTop();   
                         int y=(int) event.getY();   
                         if(event.getAction()==MotionEvent.ACTION_UP){   
                                 // A release above that top plus 50 px closes the popup. For
                                 // example, with a top of 400, a tap at y 420 dismisses it and one
                                 // at 460 does not.
                                 if(y<height+50){   
                                         dismiss();   
                                 }   
                         }                
                         // Returning true consumes every touch on the view, including those that
                         // do not dismiss.
                         return true;   
                 }    
         });      
   }   
	
	/**
	 * Wires the three buttons. The two share listeners are identical except for the wechatScene
	 * value.
	 */
	private void initAction(){
		Button wechatFriend=(Button)mMenuView.findViewById(RUtils.getViewId("hl_share_wechat_friend"));
		Button wechatTimeline=(Button)mMenuView.findViewById(RUtils.getViewId("hl_share_wechat_timeline"));
		Button btnCancel=(Button)mMenuView.findViewById(RUtils.getViewId("hl_share_cancel"));
		
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		wechatFriend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismissing first means the popup closes even when the class lookup below fails.
				dismiss();
				try {
					// The target activity is resolved by name at run time. If it is not found,
					// only a stack trace is printed and no activity starts.
					Intent wechat=new Intent(mainActivity,Class.forName(MetaData.WechatActivity));
					wechat.putExtra("action", 1);
					wechat.putExtra("picture", picture);
					wechat.putExtra("url", url);
					wechat.putExtra("title", title);
					wechat.putExtra("content", content);
					wechat.putExtra("shareType", shareType);
					wechat.putExtra("wechatScene", 0);//0分享给好友,1分享到朋友圈
					mainActivity.startActivity(wechat);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		// Same as the friend button except wechatScene is 1.
		wechatTimeline.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
				try {
					Intent wechat=new Intent(mainActivity,Class.forName(MetaData.WechatActivity));
					wechat.putExtra("action", 1);
					wechat.putExtra("picture", picture);
					wechat.putExtra("url", url);
					wechat.putExtra("title", title);
					wechat.putExtra("content", content);
					wechat.putExtra("shareType", shareType);
					wechat.putExtra("wechatScene", 1);//0分享给好友,1分享到朋友圈
					mainActivity.startActivity(wechat);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
