/*
 * Runs a phone-card payment screen. The user picks one of three channels from a radio dialog and
 * types a card number and password, which are regrouped into blocks of four as they are typed.
 * After confirming in an alert, the card is posted to the payment server. onCreateView builds
 * every view and dialog before initEvent wires their listeners, and initData keeps the fragment
 * arguments, which later supply the uid, goods item, order id and pay method type. The server
 * reply chooses paySuccess or payException; each runs on the main thread, reports through
 * CYMGPayHelper and swaps in a prompt fragment.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.CMBILogManager;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.DesUtil;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：CYMGPaymentWayPhoneCardFragment
 * 功能：易宝话费的界面实现类
 */
public class CYMGPaymentWayPhoneCardFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Channel codes sent to the server as payChannel; onClick stores one of them in mPayChannel
	 * and setPromptTv uses the same constants to choose which tips to show.
	 */
	private static final String SZX = "SZX";
	private static final String UINCOM = "UNICOM";
	private static final String TELECOM = "TELECOM";
	private Activity mActivity;
	private CYLog log = CYLog.getInstance();
	private View mTitle;
	private TextView mTitleTv;
	private ImageButton mBackIBtn;
	private Button mRightBtn;
	private ImageButton mServiceImgBtn;
	private TextView mSelectTv;//选择运营商的textview
	private EditText mNumberEt;//充值卡编号
	private EditText mPasswordEt;//充值密码
	private Button mPay;//确认支付按钮
	private LinearLayout mPromptLl;//提示tv的容器
	private TextView mPromptTv1;//提示tv
	private TextView mPromptTv2;//提示tv
	private TextView mPromptTv3;//提示tv
	private TextView mPromptTv4;//提示tv
	private TextView mPromptTv5;//提示tv
	private TextView mPromptTv6;//提示tv
	private TextView mPromptTv7;//提示tv
	private Dialog mSelectDialog;//选择对话框
	private AlertDialog.Builder mAlertDialog;//提示框
	/**
	 * Stays null until a radio button in the select dialog is clicked; those same clicks are the
	 * only place mSelectTv gets text, so checkET's operator check keeps YeePay from being reached
	 * while this is still null.
	 */
	private String mPayChannel = null;
	/**
	 * Filled once in initData; YeePay, paySuccess and payException read the uid, goods_item,
	 * order_id and pay_method_type keys from it.
	 */
	private Bundle mBundle;
	private RadioGroup mRadioGroup;//选择对话框的单选容器
	private RadioButton mCMCCRb;//移动单选
	private RadioButton mUINCOMRb;//联通单选
	private RadioButton mTELECOMRb;//电信单选
	private WaitingDialog mWaitingDialog;//等待提示代替进度条
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onAttach runs before onCreateView, and every resource lookup through
		// PayResource in this class depends on this activity.
		this.mActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(PayResource.getInstance(mActivity).mgp_payment_way_card, container, false);
		// Views must be found and the dialogs built before initEvent, which attaches listeners to
		// them and would hit null fields if called earlier.
		initTitle(view);
		initView(view);
		initWaitingDialog();
		initAlertDialog();
		initSelectDialog();
		initData();
		initEvent();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records a page view each time the fragment resumes, not only on first creation.
		CMBILogManager.page_B_PhoneCard(mActivity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		log.d("onPause");
		// Hides the soft keyboard so it does not stay open over the next screen when this fragment
		// is paused or replaced.
		SystemUtils.dissmisSoftInput(mActivity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the waiting dialog together with the fragment so it does not outlive it.
		WaitingDialog.DestroyWaitingDialog(mWaitingDialog);
	}
	
	/**
	 * 实现方法：初始化标题栏
	 * @param view 当前布局
	 */
	private void initTitle(View view){
		mTitle = view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_title);//标题栏
		mTitleTv = (TextView)mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_tv);//标题栏标题文本框
		mTitleTv.setText(PayResource.getInstance(mActivity).mgp_title_tv_payment_way_phone_card);
		mBackIBtn = (ImageButton)mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_left_ibtn);//标题栏返回按钮。默认显示
		mRightBtn = (Button)mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_btn);
		mServiceImgBtn = (ImageButton)mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_imgbtn);
		// Only the back button of the shared title bar is used on this screen, so both right-side
		// controls are hidden.
		mRightBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 实现方法：初始化所有控件
	 * @param view 当前布局
	 */
	private void initView(View view){
		mSelectTv = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_select_TextView);//选择运营商的textview
		// Only a hint is set, not text, so checkET sees the field as empty until an operator has
		// been picked.
		mSelectTv.setHint(PayResource.getInstance(mActivity).mgp_payment_way_card_select1_tv);//选择运营商的textview
		mNumberEt = (EditText) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_number_EditText);//充值卡编号
		mPasswordEt = (EditText) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_Password_EditText);//充值密码
		mPay = (Button) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_pay_Button);//确认支付按钮
		
		mPromptLl = (LinearLayout) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt_LinearLayout);
		mPromptTv1 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView1);//提示tv
		mPromptTv2 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView2);//提示tv
		mPromptTv3 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView3);//提示tv
		mPromptTv4 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView4);//提示tv
		mPromptTv5 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView5);//提示tv
		mPromptTv6 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView6);//提示tv
		mPromptTv7 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView7);//提示tv
	}
	
	/**
	 * 实现方法：初始化等待提示框
	 */
	private void initWaitingDialog(){
		mWaitingDialog = new WaitingDialog(mActivity);
		// The same waiting dialog is reused for every payment request; its message is set once
		// here.
		mWaitingDialog.setMessage(mActivity.getString(PayResource.getInstance(mActivity).mgp_paying));
	}
	
	/**
	 * 实现方法：初始化确认提示框
	 */
	private void initAlertDialog(){
		mAlertDialog = new AlertDialog.Builder(mActivity);
		mAlertDialog.setTitle(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_title));
		mAlertDialog.setMessage(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_message));
		// Confirming runs YeePay, which is the only path that sends the card to the server.
		mAlertDialog.setPositiveButton(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_commit), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YeePay();
			} 
		});
		// Cancel does nothing beyond the dialog closing itself, leaving the entered data in place
		// for another try.
		mAlertDialog.setNegativeButton(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_cannel), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	/**
	 * 实现方法：初始化选择提示框
	 */
	private void initSelectDialog(){
		mSelectDialog = new Dialog(mActivity, PayResource.getInstance(mActivity).mgp_onlineserver_custom_dialog_style);
		mSelectDialog.setContentView(PayResource.getInstance(mActivity).mgp_payment_way_phone_card_dialog);
		mRadioGroup = (RadioGroup) mSelectDialog.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioGroup);
		// Each radio button gets its own click listener in initEvent instead of a group change
		// listener, so tapping the option that is already checked still fires onClick and closes
		// the dialog.
		mCMCCRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton1);
		mUINCOMRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton2);
		mTELECOMRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton3);
	}
	
	/**
	 * 实现方法：初始化数据
	 */
	@Override
	protected void initData() {
		mBundle = getArguments();
	}
	
	/**
	 * 实现方法：初始化所有事件
	 */
	@Override
	protected void initEvent() {//初始化所有事件
		mBackIBtn.setOnClickListener(this);//标题栏默认返回键事件
		mSelectTv.setOnClickListener(this);//选择运营商事件
		mPay.setOnClickListener(this);//确认支付按钮事件
		
		mCMCCRb.setOnClickListener(this);//移动点击事件
		mUINCOMRb.setOnClickListener(this);//联通点击事件
		mTELECOMRb.setOnClickListener(this);//电信点击事件
		
		mSelectDialog.setCanceledOnTouchOutside(true);//点击外部可取消对话框
		mSelectDialog.setCancelable(true);//取消对话框可用
		// The confirm prompt cannot be dismissed with the back key; the user has to press confirm
		// or cancel.
		mAlertDialog.setCancelable(false);//提示框不可取消
		
		// Number and password fields share the grouping watcher; 24 and 26 are the lengths up to
		// which it still restores the cursor position.
		setEditTextListener(mNumberEt,24);
		setEditTextListener(mPasswordEt,26);
	}
	
	/**
	 * 实现方法：所有点击事件
	 */
	@Override
	public void onClick(View v) {//事件实现
		if(v.getId() == PayResource.getInstance(mActivity).mgp_title_left_ibtn){
			((CYMGPaymentActivity)mActivity).goback();
			
		}else if(v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_card_select_TextView){
			showSelectDialog();
			
		}else if(v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_card_pay_Button){
			// The pay tap is logged before validation, so it is counted even when the inputs are
			// incomplete.
			CMBILogManager.action_B_PhoneCard_Pay(mActivity);
			if(checkET()){
			   log.d("电话卡支付");
			   // Passing validation only opens the confirmation; the request itself waits for the
			   // positive button.
			   mAlertDialog.show();
		    }else{
		    	log.d("电话卡输入参数不完整");
		    }
			
		}else if(v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton1){
			// Each operator branch logs its own code, stores the channel, shows the operator name
			// (which makes checkET's operator check pass), fills and reveals the tips, then closes
			// the dialog.
			CMBILogManager.action_B_PhoneCard_Select(mActivity,"01");
			mPayChannel = SZX;
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_phone1);
			setPromptTv(SZX);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
			
		}else if(v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton2){
			CMBILogManager.action_B_PhoneCard_Select(mActivity,"02");
			mPayChannel = UINCOM;
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_phone2);
			setPromptTv(UINCOM);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
			
		}else if(v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_phone_card_RadioButton3){
			CMBILogManager.action_B_PhoneCard_Select(mActivity,"03");
			mPayChannel = TELECOM;
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_phone3);
			setPromptTv(TELECOM);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
			
		}
	}
	
	/**
	 * 实现方法：显示进度条
	 */
	private void showWaitingDialog(){
		WaitingDialog.showWaitingDialog(mWaitingDialog);
	}
	
	/**
	 * 实现方法：隐藏进度条
	 */
	private void dismissWaitingDialog(){
		WaitingDialog.DismissWaitingDialog(mWaitingDialog);
	}
	
	/**
	 * 实现方法：显示选择框
	 */
	private void showSelectDialog(){
		if(mSelectDialog!=null){
			mSelectDialog.show();
		}
	}
	
	/**
	 * 实现方法：隐藏选择框
	 */
	private void dismissSelectDialog(){
		// Guarded so a click arriving when the dialog is already closed does not call dismiss
		// again.
		if(mSelectDialog.isShowing()){
			mSelectDialog.dismiss();
		}
	}
	
	/**
	 * 实现方法：进行输入框信息验证
	 * @return 输入是否完整有效
	 */
	private boolean checkET(){//输入验证
		// Checks run in order and only the first failing one shows a toast; lengths are those of
		// the displayed text, inserted spaces included.
		boolean re = false;
		if(TextUtils.isEmpty(mSelectTv.getText())){
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_phone_null_toast));
			
		}else if(TextUtils.isEmpty(mNumberEt.getText())){
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_number_null_toast));
			
		}else if(TextUtils.isEmpty(mPasswordEt.getText())){
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_password_null_toast));
			
		}else if(mNumberEt.getText().length() < 12){
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_number_error_toast));
			
		}else if(mPasswordEt.getText().length() < 9){
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_password_error_toast));
			
		}else{
			re = true;
		}
		
		return re;
	}
	
	/**
	 * Encrypts the card password with DesUtil before it is sent; on any exception the error is
	 * logged and null is returned.
	 */
	private String desPassword(String password){
		String re = null;
		try {
			DesUtil des = new DesUtil();
			re = des.encrypt(password);
		} catch (Exception e) {
			log.e(e);
		}
		return re;
	}
	
	/**
	 * 选择运营商，设置相应的提示
	 * @param type 运营商：SZX,UNICOM,TELECOM
	 */
	private void setPromptTv(String type) {
		// SZX fills all seven tips, UNICOM two and TELECOM three; the unused ones are cleared so
		// tips from an earlier choice do not remain, and any other value leaves the texts
		// unchanged.
		if(SZX.equals(type)){
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv1);
			mPromptTv2.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv2);
			mPromptTv3.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv3);
			mPromptTv4.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv4);
			mPromptTv5.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv5);
			mPromptTv6.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv6);
			mPromptTv7.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_szx_tv7);
			
		}else if(UINCOM.equals(type)){
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_unicom_tv1);
			mPromptTv2.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_unicom_tv2);
			mPromptTv3.setText("");
			mPromptTv4.setText("");
			mPromptTv5.setText("");
			mPromptTv6.setText("");
			mPromptTv7.setText("");
			
		}else if(TELECOM.equals(type)){
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_telecom_tv1);
			mPromptTv2.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_telecom_tv2);
			mPromptTv3.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_telecom_tv3);
			mPromptTv4.setText("");
			mPromptTv5.setText("");
			mPromptTv6.setText("");
			mPromptTv7.setText("");

		}
	}
	
	/**
	 * 监听函数：每四位插入一个空格
	 * @param maxLength 最大编辑长度
	 */
	private void setEditTextListener(final EditText editText,final int maxLength){
		
		// The watcher state lives per field: beforeTextChanged records the old length and space
		// count, onTextChanged copies the new text into buffer and decides whether to reformat,
		// and afterTextChanged rebuilds the spacing.
		editText.addTextChangedListener(new TextWatcher(){
			
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;			
			int location = 0;			
			private char[] tempChar;			
			private StringBuffer buffer = new StringBuffer();			
			int konggeNumberB = 0;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// buffer was emptied in beforeTextChanged, so after this append it holds exactly
				// the new text.
				onTextLength = s.length();		
				buffer.append(s.toString());				
				// No reformat when the length is unchanged or is three or less; isChanged being
				// already true means this call comes from the setText inside afterTextChanged, so
				// the flag is reset and the nested pass is skipped.
				if(onTextLength == beforeTextLength || onTextLength <= 3
			       || isChanged){
					isChanged = false;
			    	return;
				}				
				isChanged = true;
			    
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// Counting the spaces before the edit lets afterTextChanged tell how many spaces
				// the reformat adds in front of the cursor.
				beforeTextLength = s.length();
			    if(buffer.length() > 0){
			    	buffer.delete(0, buffer.length());
			    }
			    konggeNumberB = 0;
			    for(int i = 0; i < s.length(); i++){
			    	if(s.charAt(i) == ' '){
			    		konggeNumberB++;
			    	}
			    }
			    
			}
			
			@Override
			public void afterTextChanged(Editable s) {				

				if(isChanged){
					
					// The cursor is read before setText replaces the content, so it can be put
					// back afterwards.
					location = editText.getSelectionEnd();
					int index = 0;
					// All spaces are removed first so grouping always starts from the bare
					// characters, whatever spacing the edit left behind.
					while(index < buffer.length()){
    					if(buffer.charAt(index) == ' '){
    					    buffer.deleteCharAt(index);
    					}else{
    						index++;
    					}
					}
					index = 0;
					int konggeNumberC = 0;
					while(index < buffer.length()){
						// Each insert shifts later characters by one, so positions 4, 9, 14, 19
						// and 24 fall after every fourth character. Example: 16 digits become
						// "1234 5678 9012 3456", length 19. Exactly four characters get no space,
						// because index 4 is not below length 4.
						if(index == 4 || index == 9 || index == 14 || index == 19 || index == 24){
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					
                    if(konggeNumberC > konggeNumberB){				
						// Example: typing a fifth digit into "1234" gives konggeNumberC 1 against
						// konggeNumberB 0, so the cursor moves one place right, past the new
						// space.
						location += (konggeNumberC - konggeNumberB);
				    }
					
                    tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
				    String str = buffer.toString();    				
					// Clamped because the shifted cursor can fall outside the rebuilt text, and
					// Selection.setSelection needs a position within it.
					if(location > str.length()){
					    location = str.length();
					}else if(location < 0){
						location = 0;
					}	

					// This setText fires the watcher again; because isChanged is still true, the
					// nested onTextChanged resets it and returns, and the nested afterTextChanged
					// does nothing.
					editText.setText(str);
					// The cursor is restored only while the text fits within maxLength; longer
					// text keeps whatever selection setText left.
					if(str.length() <= maxLength){
					    Editable etable = editText.getText();
					    Selection.setSelection(etable, location);
					}				
					isChanged = false;					
				}
			}
		});		
	}
	
	/**
	 * Needs mBundle and mPayChannel to be set, and is only reached from the confirm button after
	 * checkET has passed; without a network connection it just shows a toast.
	 */
	private void YeePay() {//易宝支付手机卡支付
		if(NetWorkUtils.isNetworkConnected(mActivity)){
			final String uid = mBundle.getString("uid");
			final GoodsItem goodsItem = (GoodsItem) mBundle.getSerializable("goods_item");
			final String orderId = mBundle.getString("order_id");
			// Spaces inserted by the grouping watcher are stripped, so the server receives only
			// the typed characters.
			final String cardNum = mNumberEt.getText().toString().replace(" ", "");
			final String cardPwd = mPasswordEt.getText().toString().replace(" ", "");
			
			final MyHttpClient mHttpClient = new MyHttpClient(mActivity);
			RequestParams params = new RequestParams();
			params.put("orderNum", orderId);
			params.put("goodsPrice", goodsItem.getGoods_price());
			// The card amount is always sent as "0"; the goods price is sent next to it.
			params.put("cardAmt","0");
			params.put("cardNum",cardNum);
			params.put("cardPwd",desPassword(cardPwd));
			params.put("payChannel",mPayChannel);
			params.put("userId",uid);
			
			mHttpClient.post(HttpContants.getURL(HttpContants.YEE_PAY), params, new MyAsyncResponseHandler(){

				
				@Override//开始
				public void onStart() {
					// The dismiss listener gets the client's timeout so that a request left
					// without an answer closes the waiting dialog with a network error toast.
					mWaitingDialog.setDismissListener(mHttpClient.getTimeout(), new WaitingDialog.MyDialogDismissListener() {
						
						@Override
						public void onTimeOutDismiss() {
							MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
							
						}
					});
					showWaitingDialog();
				}
				@Override//成功
				public void onSuccess(int statusCode, String content) {
					log.d("onSuccess,content:" + content);
					dismissWaitingDialog();
					// Only a JSON body whose message field equals "success" counts as paid; an
					// empty body, any other message or unparsable content all go to payException.
					if(!TextUtils.isEmpty(content)){
						try {
							JSONObject jsonObject = new JSONObject(content);
							// getString throws JSONException when the key is missing, which the
							// catch below also turns into payException.
							String message = jsonObject.getString("message");
							if("success".equals(message)){
								paySuccess(mBundle);
								
							}else{
								payException();
							}
						} catch (JSONException e) {
							log.e(e);
							payException();
						}
						
					}else{
						payException();
					}
					
				}
				@Override//失败
				public void onFailure(int statusCode, Throwable error, String content) {
					log.d("onFailure,content:" + content);
					dismissWaitingDialog();
					// Any HTTP or transport failure is reported the same way as an unexpected
					// server reply.
					payException();
				}
				
			});
		}else{
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
		}	
	}
	
	/**
	 * 支付成功
	 * @param data 数据
	 */
	private void paySuccess(final Bundle data){
		// Posting to the main looper makes the SDK callback and the fragment switch run on the UI
		// thread, whichever thread calls this method.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				GoodsItem goodsItem = (GoodsItem) data
						.getSerializable("goods_item");
				CYMGPayHelper.getInstance().paySuccess(
						data.getString("uid"),
						goodsItem,
						data.getString("order_id"),
						data.getInt("pay_method_type"));
				
				Bundle bundle = new Bundle();
				// Type 2 tells the prompt fragment to show the success variant; payException sends
				// type 3 for the failure variant.
				bundle.putInt("type", 2);
				((CYMGPaymentActivity)mActivity).changeFragment("PaymentWayGameCardPromptFragment", bundle);

			}
		});	
	}
	
	/**
	 * 异常支付
	 */
	private void payException(){		
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The failure is reported with the fixed code 101 and the pay method type taken
				// from the fragment arguments.
				CYMGPayHelper.getInstance().payException(
						101,
						mBundle.getInt("pay_method_type"));
				
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				((CYMGPaymentActivity)mActivity).changeFragment("PaymentWayGameCardPromptFragment", bundle);

			}
		});	
	}

}
