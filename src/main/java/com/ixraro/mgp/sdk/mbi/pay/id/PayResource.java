/*
 * Looks up the integer ids of the payment module's Android resources by name and keeps them in
 * public int fields, so payment code can refer to views, drawables, layouts, strings, a style,
 * arrays, a color, dimensions and a styleable set through one shared object. getInstance builds
 * that object once, using double-checked locking on a volatile field. The constructor takes the
 * shared ResourceUtil for the given Context and then runs init. init sets each field with one
 * ResourceUtil call whose string argument repeats the field's name, choosing the getter by
 * resource type. After construction, callers only read the fields; nothing in the class changes
 * them again unless init is called explicitly.
 */
package com.ixraro.mgp.sdk.mbi.pay.id;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.utils.ResourceUtil;

/**
 * Each public field holds the result of one ResourceUtil getter from init. The getter must match
 * the resource type: layout fields use getLayoutId and dimension fields use getDimenId, for
 * example. Adding a resource takes two steps: declare a field here, then add its lookup in init in
 * the block for that type, using the same name string.
 */
public class PayResource {
	
	/**
	 * Holds the one shared object. Because it is volatile, the write in getInstance happens after
	 * the constructor and init have finished. A thread that reads the field outside the lock
	 * therefore sees fully populated ids, never a half-built object.
	 */
	private static volatile PayResource instance = null;

	/**
	 * Set to true only as the final statement of init. A new object always starts with false, so
	 * the constructor's check always passes and init runs once during construction. In this class
	 * only the constructor reads the flag; init does not check it, so an explicit later call to
	 * init repeats every lookup and overwrites each field.
	 */
	private boolean mHadInit = false;

	/**
	 * Every lookup in init goes through this ResourceUtil. That is why the constructor assigns it
	 * before calling init.
	 */
	private ResourceUtil mResourceUtil = null;

	/**
	 * Returns the single PayResource, creating it on the first call. Only the first caller's
	 * Context is used. Later calls get the already-built object whatever Context they pass, and
	 * once the instance exists the argument is not touched at all.
	 */
	public static PayResource getInstance(Context context) {
		// Unsynchronized fast path. Once the instance exists, every call returns here without
		// taking the class lock.
		if (instance == null) {
			synchronized (PayResource.class) {
				// Second check inside the lock. Two threads may both pass the first check; this
				// stops both of them from building an object. The thread that enters second finds
				// the first one's instance and skips construction.
				if (instance == null) {
					// The constructor, including all of init's lookups, finishes before the
					// volatile field is written. So no other thread can obtain an object with
					// unfilled ids.
					instance = new PayResource(context);
				}
			}
		}
		// If the constructor threw, the exception has already propagated and instance is still
		// null. The next call then tries construction again.
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private PayResource(Context context) {
		// Must run before init, which calls a method on mResourceUtil for every field. With the
		// order reversed, the first getId call would hit a null reference and throw
		// NullPointerException.
		mResourceUtil = ResourceUtil.getInstance(context);
		if (!mHadInit) {
			init();
		}
	}
	
	/**
	 * View ids begin here; init fills them with getId. The names in this group belong to a
	 * payment-way row and a charge-record row.
	 */
	public int mgp_payment_item_way_logo_iv;
	public int mgp_payment_item_way_name_tv;
	public int mgp_payment_item_way_describe_tv;
	public int mgp_charge_recorder_item_time_tv;		// 充值记录列表项的时间
	public int mgp_charge_recorder_item_date_tv;		// 充值记录列表项的日期
	public int mgp_charge_recorder_item_id_tv2;			// 充值记录列表项的订单编号
	public int mgp_charge_recorder_item_name_tv;		// 充值记录列表项的项目名
	public int mgp_charge_recorder_item_price_tv;		// 充值记录列表项的价格
	public int mgp_charge_recorder_state_view;			// 充值记录列表项的状态颜色
	public int mgp_charge_recorder_item_state_dot_view;
	public int mgp_charge_recorder_item_triangle_iv;
	
	/**
	 * View ids carrying the 1_03 tag in their names. They are resolved in the same getId pass as
	 * the charge-record ids above.
	 */
	public int mgp_payment_1_03_null_ll;
	public int mgp_payment_1_03_error_ll;
	public int mgp_payment_1_03_goodslist_ListView;

	/**
	 * Title-bar and refresh-button view ids. mgp_title_right_btn and mgp_title_right_imgbtn are
	 * separate ids, each with its own lookup.
	 */
	public int payment_title;
	public int mgp_title_left_ibtn;
	public int mgp_title_right_btn;
	public int mgp_title_right_imgbtn;
	public int mgp_title_tv;
	public int mgp_net_error_refresh_btn_id;
	
	public int mgp_payment_recharge_center_title;	// 充值中心标题
	public int mgp_recharge_center_lv;				// 充值中心列表
	public int mgp_recharge_center_tip;				// 无网络显示布局
	
	public int mgp_payment_way_card_title;
	public int mgp_payment_way_card_select_TextView;	// 省区名
	public int mgp_payment_way_card_number_EditText;	// 卡号输入
	public int mgp_payment_way_card_Password_EditText;	// 密码输入
	public int mgp_payment_way_card_pay_Button;			// 确认支付
	public int mgp_payment_way_card_prompt_LinearLayout;// 提示布局
	public int mgp_payment_way_card_prompt2_TextView1;		// 提示内容1
	public int mgp_payment_way_card_prompt2_TextView2;		// 提示内容2
	public int mgp_payment_way_card_prompt2_TextView3;		// 提示内容3
	public int mgp_payment_way_card_prompt2_TextView4;		// 提示内容4
	public int mgp_payment_way_card_prompt2_TextView5;		// 提示内容5
	public int mgp_payment_way_card_prompt2_TextView6;		// 提示内容6
	public int mgp_payment_way_card_prompt2_TextView7;		// 提示内容7
	/**
	 * Each radio group id is followed by its own button ids: three for the phone-card group here
	 * and six for the game-card group below. Each button is resolved separately by name.
	 */
	public int mgp_payment_way_phone_card_RadioGroup;	// 手机卡选择
	public int mgp_payment_way_phone_card_RadioButton1;		// 移动卡选择项
	public int mgp_payment_way_phone_card_RadioButton2;		// 联通卡选择项
	public int mgp_payment_way_phone_card_RadioButton3;		// 电信卡选择项
	public int mgp_payment_way_game_card_RadioGroup;	// 游戏卡选择
	public int mgp_payment_way_game_card_RadioButton1;		// 游戏卡选择项1
	public int mgp_payment_way_game_card_RadioButton2;		// 游戏卡选择项2
	public int mgp_payment_way_game_card_RadioButton3;		// 游戏卡选择项3
	public int mgp_payment_way_game_card_RadioButton4;		// 游戏卡选择项4
	public int mgp_payment_way_game_card_RadioButton5;		// 游戏卡选择项5
	public int mgp_payment_way_game_card_RadioButton6;		// 游戏卡选择项6
	public int mgp_payment_way_card_prompt_title;		// 提示标题
	public int mgp_payment_way_card_prompt_btn;			// 关闭提示
	public int mgp_payment_way_card_prompt_TextView1;	// 提示内容1
	public int mgp_payment_way_card_prompt_TextView2;	// 提示内容2
	public int mgp_payment_lv;			// 支付方式列表
	public int payment_root_layout;		// 支付方式主布局
	/**
	 * Web-view and error-view ids for the alipay wrapper. The tenpay and mo9 fields further down
	 * follow the same pattern, and all are resolved with getId.
	 */
	public int mgp_alipay_wrap_wv;
	public int mgp_alipay_wrap_error_ll;
	public int mgp_charge_recorder_lv;			// 充值记录列表
	public int mgp_charge_empty_ll;				// 充值记录列表提示(正在加载, 查看更多, 没有更多的充值记录等)
	public int mgp_charge_recorder_line;		// 充值记录列表头与列表主体的分隔线
	public int mgp_charge_recorder_empty_ll;	// 充值记录列表项为空的提示布局
	public int mgp_charge_recorder_empty_iv;	// 充值记录列表项为空的提示图片
	public int mgp_charge_recorder_net_error;	// 充值记录刷新时弹出的网络错误提示
	public int mgp_charge_item_iv;
	public int mgp_charge_item_type_name;
	public int mgp_charge_item_type_info;
	/**
	 * These ids use pull_fresh and drop_down prefixes without the mgp_ prefix used around them.
	 * init looks them up under exactly these names.
	 */
	public int pull_fresh_tipstv;
	public int pull_fresh_timetv;
	public int pull_fresh_arrowiv;
	public int pull_fresh_pb;
	public int drop_down_list_footer_button;
	public int mgp_tenpay_wv;
	public int mgp_tenpay_error_ll;
	public int mgp_payment_way_card_txt_title;
	public int mgp_payment_mo9_WebView;
	public int mgp_payment_mo9_NetErrorView;
	public int mgp_payment_mo9_title;
	

	
	/**
	 * A second run of view ids, mostly with the cymg_ prefix. init resolves them in their own
	 * getId block, after the mo9 ids.
	 */
	public int payment_root_iv;
	public int cymg_payment_item_price_tv;
	public int cymg_payment_item_name_tv;
	public int cymg_payment_gv;
	public int cymg_payment_item_iv;
	public int cymg_payment_top_rl;
	public int cymg_payment_close_ibtn;
	public int cymg_payment_record_ibtn;
	
	public int cymg_payment_net_error_view;
	public int mgp_payment_net_error_refresh_btn;
	public int cymg_payment_content_ll_land;
	public int cymg_payment_top_iv;
	
	/**
	 * Although declared among the view ids, these nine fields are drawable references. init fills
	 * them with getDrawableId, not getId, so any field moved to another group must keep that
	 * getter.
	 */
	public int mgp_payment_way_phone_card;
	public int mgp_payment_way_game_card;
	public int mgp_payment_way_alipay;
	public int mgp_payment_way_weixinpay;
	public int mgp_payment_way_uppay;
	public int mgp_payment_way_mdo;
	public int mgp_payment_way_cft;
	public int mgp_payment_way_mo9;
	public int cymg_payment_goods_default;
	
	
	
	/************************ layout reference begin ******************************************/
	public int mgp_payment_recharge_center;				// 充值中心布局
	/**
	 * Layout ids, filled with getLayoutId. mgp_payment_way_card is a layout, while the fields
	 * sharing its prefix above are view ids; the getter used in init, not the prefix, decides the
	 * resource type.
	 */
	public int mgp_payment_way_card;					// 充值卡支付布局
	public int mgp_payment_way_phone_card_dialog;		// 手机卡选择对话框
	public int mgp_payment_way_game_card_dialog;		// 游戏卡选择布局
	public int mgp_payment_way_card_prompt;				// 充值卡支付流程提示
	public int mgp_payment_way;							// 支付方式
	public int mgp_alipay_wrap;							// 支付宝网页版布局
	public int mgp_charge_recorder;						// 充值记录布局
	public int mgp_payment_root;						// 支付项目主布局
	public int mgp_charge_recorder_item;				// 充值记录列表单个项的布局
	public int mgp_payment_way_item;					// 支付方式列表单个项的布局
	/**
	 * init passes this same spelling as the lookup string. Renaming the field alone changes
	 * nothing; the string in init must still match the resource name.
	 */
	public int mgp_pament_recharge_center_listitem;		// 支付项目列表单个项的布局
	public int mgp_pull_fresh_head;						// 下拉刷新的头部布局
	public int mgp_drop_down_list_footer;				// 下来列表的底部布局
	public int mgp_tenpay;								// 财付通支付
	public int mgp_payment_mo9_wrap;								
	public int mgp_payment_1_08;
	public int mgp_payment_item_1_08;
	/************************ layout reference end ******************************************/
	
	
	/************************ string reference begin ******************************************/
	public int mgp_loading;					// "数据加载...."
	/**
	 * String ids, filled with getStringId. The fields hold only ids, so the text itself has to be
	 * read through a Context or its Resources.
	 */
	public int mgp_title_tv_payment;		// "选择支付"
	public int mgp_payment_tv_payrecord;	// "充值记录"
	public int mgp_net_error_hint;
	public int mgp_payment_charge_center_info2;
	public int mgp_payment_charge_center_mobile;
	public int mgp_payment_charge_center_mobile_info;
	public int mgp_payment_charge_center_game;
	public int mgp_payment_charge_center_game_info;
	public int mgp_title_tv_charge_center;				// 充值中心
	public int mgp_title_tv_payment_way_phone_card;		// "充值中心-手机卡"
	public int mgp_payment_way_card_select1_tv;			// ""
	public int mgp_paying;								// "正在支付.."
	public int mgp_payment_way_card_dialog_title;		// "确定"
	public int mgp_payment_way_card_dialog_message;		// "您确定提交的信息无误?"
	public int mgp_payment_way_card_dialog_commit;		// "提交"
	public int mgp_payment_way_card_dialog_cannel;		// "取消"
	public int mgp_payment_way_card_phone1;				// "移动卡"
	public int mgp_payment_way_card_phone2;				// "联通卡"
	public int mgp_payment_way_card_phone3;				// "电信卡"
	public int mgp_payment_way_card_phone_null_toast;	// "请选择卡类型"
	public int mgp_payment_way_card_number_null_toast;		// "卡号不能为空"
	public int mgp_payment_way_card_password_null_toast;
	public int mgp_payment_way_card_number_error_toast;		// "卡号错误"
	public int mgp_payment_way_card_password_error_toast;
	public int mgp_payment_way_card_prompt2_szx_tv1;
	public int mgp_payment_way_card_prompt2_szx_tv2;
	public int mgp_payment_way_card_prompt2_szx_tv3;
	public int mgp_payment_way_card_prompt2_szx_tv4;
	public int mgp_payment_way_card_prompt2_szx_tv5;
	public int mgp_payment_way_card_prompt2_szx_tv6;
	public int mgp_payment_way_card_prompt2_szx_tv7;
	public int mgp_payment_way_card_prompt2_unicom_tv1;
	public int mgp_payment_way_card_prompt2_unicom_tv2;
	public int mgp_payment_way_card_prompt2_telecom_tv1;
	public int mgp_payment_way_card_prompt2_telecom_tv2;	
	public int mgp_payment_way_card_prompt2_telecom_tv3;
	public int mgp_payment_way_card_toast_error;
	public int mgp_title_tv_payment_way_game_card;		// "充值中心-游戏卡"
	public int mgp_payment_way_card_select2_tv;
	public int mgp_payment_way_card_game1;
	public int mgp_payment_way_card_game2;
	public int mgp_payment_way_card_game3;
	public int mgp_payment_way_card_game4;
	public int mgp_payment_way_card_game5;
	public int mgp_payment_way_card_game6;
	public int mgp_payment_way_card_game_null_toast;		// "请选择游戏卡类型"
	public int mgp_payment_way_card_prompt2_cycard_tv1;
	public int mgp_payment_way_card_prompt2_juncard_tv1;
	public int mgp_payment_way_card_prompt2_juncard_tv2;
	public int mgp_payment_way_card_prompt2_juncard_tv3_1;
	public int mgp_payment_way_card_prompt2_juncard_tv3_2;
	public int mgp_payment_way_card_prompt2_juncard_tv4;
	public int mgp_payment_way_card_prompt2_juncard_tv5;
	public int mgp_channel_cy;							// "channel_cy"
	public int mgp_payment_way_card_prompt_tv2;			// "如对订单有疑问，请先拨打客服电话：....."
	public int mgp_payment_way_card_prompt_tv3;			// "在线时间：周一至周日24小时"
	public int mgp_title_tv_payment_way;
	public int mgp_onlineserver_feedback_server_tel;	// 客服电话
	public int mgp_onlineserver_feedback_server_tel_error;
	public int mgp_feedback_refresh_nodata_text;		// "暂无数据，点击刷新"
	public int mgp_drop_down_list_footer_default_text;	// 下拉刷新默认提示语 (为了使两个不同的下拉列表都能显示该字符串)
	public int mgp_order_price;							// "关卡名: 英勇强攻(容易) \n价&nbsp;&nbsp;&nbsp;格: 1080元宝"
	public int mgp_order_date;							// "已支付  单号：xxxx 2013-10-10 12:38"
	public int mgp_dealing_with_order;					// "正在处理订单..."
	public int mgp_validate_order_failed;				
	public int mgp_validate_order_success;
	public int mgp_drop_down_list_header_pull_text;		// 下拉刷新
	public int mgp_drop_down_list_header_release_text;	// 松开刷新
	public int mgp_drop_down_list_header_loading_text;	// 正在刷新
	public int mgp_pull_to_refresh_update_time;			// 最近更新
	public int mgp_drop_down_list_footer_loading_text;	// 正在加载
	public int mgp_pay_success_title;					// 支付成功标题"
	public int mgp_goods_price;
	public int mgp_payment_net_error_toast_txt;
	public int mgp_payment_dealing_order;
	public int mgp_payment_creating_order;
	/************************ string reference end ******************************************/
	
	
	/************************ style reference begin ******************************************/
	public int mgp_onlineserver_custom_dialog_style;
	/************************ style reference end ******************************************/
	
	/************************ array reference begin ******************************************/
	public int mgp_payment_way_with_mdo;	// 支付方式(有磨豆支付)
	/**
	 * Array ids, filled with getArrayId. The with and without variants are resolved as two
	 * separate arrays; this class loads both and selects neither.
	 */
	public int mgp_payment_way_without_mdo;	// 支付方式(无磨豆支付)
	public int mgp_day_of_week;				// 按星期显示
	public int mgp_order_state_color;
	public int mgp_order_state_value;
	public int mgp_pay_result_txt;
	/************************ array reference end ******************************************/
	
	/************************ color reference begin ******************************************/
	public int mgp_order_item_price;
	/************************ color reference end ******************************************/
	
	/************************ dimens reference begin ******************************************/
	public int mgp_list_line_margin_left;
	/**
	 * Dimension ids, filled with getDimenId. These are resource ids, not sizes, so the actual
	 * value has to be read through Resources.
	 */
	public int mgp_list_item_triangle_margin_bottom;
	public int mgp_order_item_state_dot_size;
	public int mgp_order_item_time_margin_left;
	public int mgp_order_item_state_dot_big_radius;
	public int mgp_order_item_state_dot_small_radius;
	public int mgp_payment_goods_item_padding;
	public int mgp_payment_goods_item_margin;
	public int mgp_payment_gv_margin_land;
	public int mgp_payment_ll_padding_land;
	public int mgp_text_small;
	public int mgp_text_ultra_small;
	public int mgp_payment_order_state_height;
	public int mgp_payment_order_state_width;
	/************************ dimens reference end ******************************************/
	
	/************************ styleable reference begin ******************************************/
	public int[] mgp_drop_down_list_attr;
	/**
	 * Pairs with the int[] field above. Its name is the array's name plus an attribute suffix, and
	 * init fills it with the singular getStyleableId rather than getStyleableIds.
	 */
	public int mgp_drop_down_list_attr_isOpenDropDown;
	/************************ styleable reference end ******************************************/
	

	public void init(){
		
		// ids
		mgp_payment_item_way_logo_iv = mResourceUtil.getId("mgp_payment_item_way_logo_iv");
		// Every statement in init follows one pattern: a field is set from a ResourceUtil getter
		// whose argument repeats the field's name. The statements are grouped by resource type and
		// none depends on another, so the order inside a block can change freely. An entry must
		// not move to a block that uses a different getter.
		mgp_payment_item_way_name_tv = mResourceUtil.getId("mgp_payment_item_way_name_tv");
		mgp_payment_item_way_describe_tv = mResourceUtil.getId("mgp_payment_item_way_describe_tv");
		mgp_charge_recorder_item_time_tv = mResourceUtil.getId("mgp_charge_recorder_item_time_tv");
		mgp_charge_recorder_item_date_tv = mResourceUtil.getId("mgp_charge_recorder_item_date_tv");
		mgp_charge_recorder_item_id_tv2 = mResourceUtil.getId("mgp_charge_recorder_item_id_tv2");
		mgp_charge_recorder_item_name_tv = mResourceUtil.getId("mgp_charge_recorder_item_name_tv");
		mgp_charge_recorder_item_price_tv = mResourceUtil.getId("mgp_charge_recorder_item_price_tv");
		mgp_charge_recorder_state_view = mResourceUtil.getId("mgp_charge_recorder_state_view");
		mgp_charge_recorder_item_state_dot_view = mResourceUtil.getId("mgp_charge_recorder_item_state_dot_view");
		mgp_charge_recorder_item_triangle_iv = mResourceUtil.getId("mgp_charge_recorder_item_triangle_iv");
		
		mgp_payment_1_03_null_ll = mResourceUtil.getId("mgp_payment_1_03_null_ll");
		mgp_payment_1_03_error_ll = mResourceUtil.getId("mgp_payment_1_03_error_ll");
		mgp_payment_1_03_goodslist_ListView = mResourceUtil.getId("mgp_payment_1_03_goodslist_ListView");
		// Title-bar ids are resolved in the same order as their declarations.
		payment_title = mResourceUtil.getId("payment_title");
		mgp_title_left_ibtn = mResourceUtil.getId("mgp_title_left_ibtn");
		mgp_title_right_btn = mResourceUtil.getId("mgp_title_right_btn");
		mgp_title_right_imgbtn = mResourceUtil.getId("mgp_title_right_imgbtn");
		mgp_title_tv = mResourceUtil.getId("mgp_title_tv");
		mgp_net_error_refresh_btn_id = mResourceUtil.getId("mgp_net_error_refresh_btn_id");
		mgp_payment_recharge_center_title = mResourceUtil.getId("mgp_payment_recharge_center_title");
		mgp_recharge_center_lv = mResourceUtil.getId("mgp_recharge_center_lv");
		mgp_recharge_center_tip = mResourceUtil.getId("mgp_recharge_center_tip");
		mgp_payment_way_card_title = mResourceUtil.getId("mgp_payment_way_card_title");
		mgp_payment_way_card_select_TextView = mResourceUtil.getId("mgp_payment_way_card_select_TextView");
		mgp_payment_way_card_number_EditText = mResourceUtil.getId("mgp_payment_way_card_number_EditText");
		mgp_payment_way_card_Password_EditText = mResourceUtil.getId("mgp_payment_way_card_Password_EditText");
		mgp_payment_way_card_pay_Button = mResourceUtil.getId("mgp_payment_way_card_pay_Button");
		mgp_payment_way_card_prompt_LinearLayout = mResourceUtil.getId("mgp_payment_way_card_prompt_LinearLayout");
		mgp_payment_way_card_prompt2_TextView1 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView1");
		mgp_payment_way_card_prompt2_TextView2 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView2");
		mgp_payment_way_card_prompt2_TextView3 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView3");
		mgp_payment_way_card_prompt2_TextView4 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView4");
		mgp_payment_way_card_prompt2_TextView5 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView5");
		mgp_payment_way_card_prompt2_TextView6 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView6");
		mgp_payment_way_card_prompt2_TextView7 = mResourceUtil.getId("mgp_payment_way_card_prompt2_TextView7");
		mgp_payment_way_phone_card_RadioGroup = mResourceUtil.getId("mgp_payment_way_phone_card_RadioGroup");
		mgp_payment_way_phone_card_RadioButton1 = mResourceUtil.getId("mgp_payment_way_phone_card_RadioButton1");
		mgp_payment_way_phone_card_RadioButton2 = mResourceUtil.getId("mgp_payment_way_phone_card_RadioButton2");
		mgp_payment_way_phone_card_RadioButton3 = mResourceUtil.getId("mgp_payment_way_phone_card_RadioButton3");
		mgp_payment_way_game_card_RadioGroup = mResourceUtil.getId("mgp_payment_way_game_card_RadioGroup");
		mgp_payment_way_game_card_RadioButton1 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton1");
		mgp_payment_way_game_card_RadioButton2 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton2");
		mgp_payment_way_game_card_RadioButton3 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton3");
		mgp_payment_way_game_card_RadioButton4 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton4");
		mgp_payment_way_game_card_RadioButton5 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton5");
		mgp_payment_way_game_card_RadioButton6 = mResourceUtil.getId("mgp_payment_way_game_card_RadioButton6");
		mgp_payment_way_card_prompt_title = mResourceUtil.getId("mgp_payment_way_card_prompt_title");
		mgp_payment_way_card_prompt_btn = mResourceUtil.getId("mgp_payment_way_card_prompt_btn");
		mgp_payment_way_card_prompt_TextView1 = mResourceUtil.getId("mgp_payment_way_card_prompt_TextView1");
		mgp_payment_way_card_prompt_TextView2 = mResourceUtil.getId("mgp_payment_way_card_prompt_TextView2");
		mgp_payment_lv = mResourceUtil.getId("mgp_payment_lv");
		payment_root_layout = mResourceUtil.getId("payment_root_layout");
		mgp_alipay_wrap_wv = mResourceUtil.getId("mgp_alipay_wrap_wv");
		mgp_alipay_wrap_error_ll = mResourceUtil.getId("mgp_alipay_wrap_error_ll");
		mgp_charge_recorder_lv = mResourceUtil.getId("mgp_charge_recorder_lv");
		mgp_charge_empty_ll = mResourceUtil.getId("mgp_charge_empty_ll");
		mgp_charge_recorder_line = mResourceUtil.getId("mgp_charge_recorder_line");
		mgp_charge_recorder_empty_ll = mResourceUtil.getId("mgp_charge_recorder_empty_ll");
		mgp_charge_recorder_empty_iv = mResourceUtil.getId("mgp_charge_recorder_empty_iv");
		mgp_charge_recorder_net_error = mResourceUtil.getId("mgp_charge_recorder_net_error");
		mgp_charge_item_iv = mResourceUtil.getId("mgp_charge_item_iv");
		mgp_charge_item_type_name = mResourceUtil.getId("mgp_charge_item_type_name");
		mgp_charge_item_type_info = mResourceUtil.getId("mgp_charge_item_type_info");
		pull_fresh_tipstv = mResourceUtil.getId("pull_fresh_tipstv");
		pull_fresh_timetv = mResourceUtil.getId("pull_fresh_timetv");
		pull_fresh_arrowiv = mResourceUtil.getId("pull_fresh_arrowiv");
		pull_fresh_pb = mResourceUtil.getId("pull_fresh_pb");
		drop_down_list_footer_button = mResourceUtil.getId("drop_down_list_footer_button");
		mgp_tenpay_wv = mResourceUtil.getId("mgp_tenpay_wv");
		mgp_tenpay_error_ll = mResourceUtil.getId("mgp_tenpay_error_ll");
		mgp_payment_way_card_txt_title = mResourceUtil.getId("mgp_payment_way_card_txt_title");
		mgp_payment_mo9_WebView = mResourceUtil.getId("mgp_payment_mo9_WebView");
		mgp_payment_mo9_NetErrorView = mResourceUtil.getId("mgp_payment_mo9_NetErrorView");
		mgp_payment_mo9_title = mResourceUtil.getId("mgp_payment_mo9_title");
		
		
		// cymg_ and payment_root_iv view ids, still resolved with getId like the block above.
		payment_root_iv = mResourceUtil.getId("payment_root_iv");
		cymg_payment_item_price_tv = mResourceUtil.getId("cymg_payment_item_price_tv");
		cymg_payment_item_name_tv = mResourceUtil.getId("cymg_payment_item_name_tv");
		cymg_payment_gv = mResourceUtil.getId("cymg_payment_gv");
		cymg_payment_item_iv = mResourceUtil.getId("cymg_payment_item_iv");
		cymg_payment_top_rl = mResourceUtil.getId("cymg_payment_top_rl");
		cymg_payment_close_ibtn = mResourceUtil.getId("cymg_payment_close_ibtn");
		cymg_payment_record_ibtn = mResourceUtil.getId("cymg_payment_record_ibtn");
		cymg_payment_net_error_view = mResourceUtil.getId("cymg_payment_net_error_view");
		mgp_payment_net_error_refresh_btn = mResourceUtil.getId("mgp_payment_net_error_refresh_btn");
		cymg_payment_content_ll_land = mResourceUtil.getId("cymg_payment_content_ll_land");
		cymg_payment_top_iv = mResourceUtil.getId("cymg_payment_top_iv");
		
		
		// The getter changes to getDrawableId here, so these names are looked up as drawables
		// rather than as view ids.
		mgp_payment_way_phone_card = mResourceUtil.getDrawableId("mgp_payment_way_phone_card");
		mgp_payment_way_game_card = mResourceUtil.getDrawableId("mgp_payment_way_game_card");
		mgp_payment_way_alipay = mResourceUtil.getDrawableId("mgp_payment_way_alipay");
		mgp_payment_way_weixinpay = mResourceUtil.getDrawableId("mgp_payment_way_weixinpay");
		mgp_payment_way_uppay = mResourceUtil.getDrawableId("mgp_payment_way_uppay");
		mgp_payment_way_mdo = mResourceUtil.getDrawableId("mgp_payment_way_mdo");
		mgp_payment_way_cft = mResourceUtil.getDrawableId("mgp_payment_way_cft");
		mgp_payment_way_mo9 = mResourceUtil.getDrawableId("mgp_payment_way_mo9");
		cymg_payment_goods_default = mResourceUtil.getDrawableId("cymg_payment_goods_default");
		

		
		// Layout block. Each name is resolved with getLayoutId.
		mgp_payment_recharge_center = mResourceUtil.getLayoutId("mgp_payment_recharge_center");
		mgp_payment_way_card = mResourceUtil.getLayoutId("mgp_payment_way_card");
		mgp_payment_way_phone_card_dialog = mResourceUtil.getLayoutId("mgp_payment_way_phone_card_dialog");
		mgp_payment_way_game_card_dialog = mResourceUtil.getLayoutId("mgp_payment_way_game_card_dialog");
		mgp_payment_way_card_prompt = mResourceUtil.getLayoutId("mgp_payment_way_card_prompt");
		mgp_payment_way = mResourceUtil.getLayoutId("mgp_payment_way");
		mgp_alipay_wrap = mResourceUtil.getLayoutId("mgp_alipay_wrap");
		mgp_charge_recorder = mResourceUtil.getLayoutId("mgp_charge_recorder");
		mgp_payment_root = mResourceUtil.getLayoutId("mgp_payment_root");
		mgp_charge_recorder_item = mResourceUtil.getLayoutId("mgp_charge_recorder_item");
		mgp_payment_way_item = mResourceUtil.getLayoutId("mgp_payment_way_item");
		mgp_pament_recharge_center_listitem = mResourceUtil.getLayoutId("mgp_pament_recharge_center_listitem");
		mgp_pull_fresh_head = mResourceUtil.getLayoutId("mgp_pull_fresh_head");
		mgp_drop_down_list_footer = mResourceUtil.getLayoutId("mgp_drop_down_list_footer");
		mgp_tenpay = mResourceUtil.getLayoutId("mgp_tenpay");
		mgp_payment_mo9_wrap = mResourceUtil.getLayoutId("mgp_payment_mo9_wrap");
		mgp_payment_1_08 = mResourceUtil.getLayoutId("mgp_payment_1_08");
		mgp_payment_item_1_08 = mResourceUtil.getLayoutId("mgp_payment_item_1_08");

		// String block, resolved with getStringId. It is the largest group in the method.
		mgp_loading = mResourceUtil.getStringId("mgp_loading");
		mgp_title_tv_payment = mResourceUtil.getStringId("mgp_title_tv_payment");
		mgp_payment_tv_payrecord = mResourceUtil.getStringId("mgp_payment_tv_payrecord");
		mgp_net_error_hint = mResourceUtil.getStringId("mgp_net_error_hint");
		mgp_payment_charge_center_info2 = mResourceUtil.getStringId("mgp_payment_charge_center_info2");
		mgp_payment_charge_center_mobile = mResourceUtil.getStringId("mgp_payment_charge_center_mobile");
		mgp_payment_charge_center_mobile_info = mResourceUtil.getStringId("mgp_payment_charge_center_mobile_info");
		mgp_payment_charge_center_game = mResourceUtil.getStringId("mgp_payment_charge_center_game");
		mgp_payment_charge_center_game_info = mResourceUtil.getStringId("mgp_payment_charge_center_game_info");
		mgp_title_tv_charge_center = mResourceUtil.getStringId("mgp_title_tv_charge_center");
		mgp_title_tv_payment_way_phone_card = mResourceUtil.getStringId("mgp_title_tv_payment_way_phone_card");
		mgp_payment_way_card_select1_tv = mResourceUtil.getStringId("mgp_payment_way_card_select1_tv");
		mgp_paying = mResourceUtil.getStringId("mgp_paying");
		mgp_payment_way_card_dialog_title = mResourceUtil.getStringId("mgp_payment_way_card_dialog_title");
		mgp_payment_way_card_dialog_message = mResourceUtil.getStringId("mgp_payment_way_card_dialog_message");
		mgp_payment_way_card_dialog_commit = mResourceUtil.getStringId("mgp_payment_way_card_dialog_commit");
		mgp_payment_way_card_dialog_cannel = mResourceUtil.getStringId("mgp_payment_way_card_dialog_cannel");
		mgp_payment_way_card_phone1 = mResourceUtil.getStringId("mgp_payment_way_card_phone1");
		mgp_payment_way_card_phone2 = mResourceUtil.getStringId("mgp_payment_way_card_phone2");
		mgp_payment_way_card_phone3 = mResourceUtil.getStringId("mgp_payment_way_card_phone3");
		mgp_payment_way_card_phone_null_toast = mResourceUtil.getStringId("mgp_payment_way_card_phone_null_toast");
		mgp_payment_way_card_number_null_toast = mResourceUtil.getStringId("mgp_payment_way_card_number_null_toast");
		mgp_payment_way_card_password_null_toast = mResourceUtil.getStringId("mgp_payment_way_card_password_null_toast");
		mgp_payment_way_card_number_error_toast = mResourceUtil.getStringId("mgp_payment_way_card_number_error_toast");
		mgp_payment_way_card_password_error_toast = mResourceUtil.getStringId("mgp_payment_way_card_password_error_toast");
		mgp_payment_way_card_prompt2_szx_tv1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv1");
		mgp_payment_way_card_prompt2_szx_tv2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv2");
		mgp_payment_way_card_prompt2_szx_tv3 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv3");
		mgp_payment_way_card_prompt2_szx_tv4 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv4");
		mgp_payment_way_card_prompt2_szx_tv5 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv5");
		mgp_payment_way_card_prompt2_szx_tv6 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv6");
		mgp_payment_way_card_prompt2_szx_tv7 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_szx_tv7");
		mgp_payment_way_card_prompt2_unicom_tv1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_unicom_tv1");
		mgp_payment_way_card_prompt2_unicom_tv2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_unicom_tv2");
		mgp_payment_way_card_prompt2_telecom_tv1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_telecom_tv1");
		mgp_payment_way_card_prompt2_telecom_tv2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_telecom_tv2");
		mgp_payment_way_card_prompt2_telecom_tv3 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_telecom_tv3");
		mgp_payment_way_card_toast_error = mResourceUtil.getStringId("mgp_payment_way_card_toast_error");
		mgp_title_tv_payment_way_game_card = mResourceUtil.getStringId("mgp_title_tv_payment_way_game_card");
		mgp_payment_way_card_select2_tv = mResourceUtil.getStringId("mgp_payment_way_card_select2_tv");
		mgp_payment_way_card_game1 = mResourceUtil.getStringId("mgp_payment_way_card_game1");
		mgp_payment_way_card_game2 = mResourceUtil.getStringId("mgp_payment_way_card_game2");
		mgp_payment_way_card_game3 = mResourceUtil.getStringId("mgp_payment_way_card_game3");
		mgp_payment_way_card_game4 = mResourceUtil.getStringId("mgp_payment_way_card_game4");
		mgp_payment_way_card_game5 = mResourceUtil.getStringId("mgp_payment_way_card_game5");
		mgp_payment_way_card_game6 = mResourceUtil.getStringId("mgp_payment_way_card_game6");
		mgp_payment_way_card_game_null_toast = mResourceUtil.getStringId("mgp_payment_way_card_game_null_toast");
		mgp_payment_way_card_prompt2_cycard_tv1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_cycard_tv1");
		mgp_payment_way_card_prompt2_juncard_tv1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv1");
		mgp_payment_way_card_prompt2_juncard_tv2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv2");
		mgp_payment_way_card_prompt2_juncard_tv3_1 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv3_1");
		mgp_payment_way_card_prompt2_juncard_tv3_2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv3_2");
		mgp_payment_way_card_prompt2_juncard_tv4 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv4");
		mgp_payment_way_card_prompt2_juncard_tv5 = mResourceUtil.getStringId("mgp_payment_way_card_prompt2_juncard_tv5");
		mgp_channel_cy = mResourceUtil.getStringId("mgp_channel_cy");
		mgp_payment_way_card_prompt_tv2 = mResourceUtil.getStringId("mgp_payment_way_card_prompt_tv2");
		mgp_payment_way_card_prompt_tv3 = mResourceUtil.getStringId("mgp_payment_way_card_prompt_tv3");
		mgp_title_tv_payment_way = mResourceUtil.getStringId("mgp_title_tv_payment_way");
		mgp_onlineserver_feedback_server_tel = mResourceUtil.getStringId("mgp_onlineserver_feedback_server_tel");
		mgp_onlineserver_feedback_server_tel_error = mResourceUtil.getStringId("mgp_onlineserver_feedback_server_tel_error");
		mgp_feedback_refresh_nodata_text = mResourceUtil.getStringId("mgp_feedback_refresh_nodata_text");
		mgp_drop_down_list_footer_default_text = mResourceUtil.getStringId("mgp_drop_down_list_footer_default_text");
		mgp_order_price = mResourceUtil.getStringId("mgp_order_price");
		mgp_order_date = mResourceUtil.getStringId("mgp_order_date");
		mgp_dealing_with_order = mResourceUtil.getStringId("mgp_dealing_with_order");
		mgp_validate_order_failed = mResourceUtil.getStringId("mgp_validate_order_failed");
		mgp_validate_order_success = mResourceUtil.getStringId("mgp_validate_order_success");
		mgp_drop_down_list_header_pull_text = mResourceUtil.getStringId("mgp_drop_down_list_header_pull_text");
		mgp_drop_down_list_header_release_text = mResourceUtil.getStringId("mgp_drop_down_list_header_release_text");
		mgp_drop_down_list_header_loading_text = mResourceUtil.getStringId("mgp_drop_down_list_header_loading_text");
		mgp_pull_to_refresh_update_time = mResourceUtil.getStringId("mgp_pull_to_refresh_update_time");
		mgp_drop_down_list_footer_loading_text = mResourceUtil.getStringId("mgp_drop_down_list_footer_loading_text");
		mgp_pay_success_title = mResourceUtil.getStringId("mgp_pay_success_title");
		mgp_goods_price = mResourceUtil.getStringId("mgp_goods_price");
		mgp_payment_net_error_toast_txt = mResourceUtil.getStringId("mgp_payment_net_error_toast_txt");
		mgp_payment_dealing_order = mResourceUtil.getStringId("mgp_payment_dealing_order");
		mgp_payment_creating_order = mResourceUtil.getStringId("mgp_payment_creating_order");
		
		
		// The only style id, resolved through getStyleId.
		mgp_onlineserver_custom_dialog_style = mResourceUtil.getStyleId("mgp_onlineserver_custom_dialog_style");

		
		// Array block, resolved through getArrayId.
		mgp_payment_way_with_mdo = mResourceUtil.getArrayId("mgp_payment_way_with_mdo");
		mgp_payment_way_without_mdo = mResourceUtil.getArrayId("mgp_payment_way_without_mdo");
		mgp_day_of_week = mResourceUtil.getArrayId("mgp_day_of_week");
		mgp_order_state_color = mResourceUtil.getArrayId("mgp_order_state_color");
		mgp_order_state_value = mResourceUtil.getArrayId("mgp_order_state_value");
		mgp_pay_result_txt = mResourceUtil.getArrayId("mgp_pay_result_txt");
		
		
		// The only color id, resolved through getColorId.
		mgp_order_item_price = mResourceUtil.getColorId("mgp_order_item_price");

		
		// Dimension block, resolved through getDimenId.
		mgp_list_line_margin_left = mResourceUtil.getDimenId("mgp_list_line_margin_left");
		mgp_list_item_triangle_margin_bottom = mResourceUtil.getDimenId("mgp_list_item_triangle_margin_bottom");
		mgp_order_item_state_dot_size = mResourceUtil.getDimenId("mgp_order_item_state_dot_size");
		mgp_order_item_time_margin_left = mResourceUtil.getDimenId("mgp_order_item_time_margin_left");
		mgp_order_item_state_dot_big_radius = mResourceUtil.getDimenId("mgp_order_item_state_dot_big_radius");
		mgp_order_item_state_dot_small_radius = mResourceUtil.getDimenId("mgp_order_item_state_dot_small_radius");
		mgp_payment_goods_item_padding = mResourceUtil.getDimenId("mgp_payment_goods_item_padding");
		mgp_payment_goods_item_margin = mResourceUtil.getDimenId("mgp_payment_goods_item_margin");
		mgp_payment_gv_margin_land = mResourceUtil.getDimenId("mgp_payment_gv_margin_land");
		mgp_payment_ll_padding_land = mResourceUtil.getDimenId("mgp_payment_ll_padding_land");
		mgp_text_small = mResourceUtil.getDimenId("mgp_text_small");
		mgp_text_ultra_small = mResourceUtil.getDimenId("mgp_text_ultra_small");
		mgp_payment_order_state_height = mResourceUtil.getDimenId("mgp_payment_order_state_height");
		mgp_payment_order_state_width = mResourceUtil.getDimenId("mgp_payment_order_state_width");

		
		// The only lookup that returns an array: getStyleableIds fills the int[] field. The next
		// line uses the singular getStyleableId for the int field that goes with it.
		mgp_drop_down_list_attr = mResourceUtil.getStyleableIds("mgp_drop_down_list_attr");
		mgp_drop_down_list_attr_isOpenDropDown = mResourceUtil.getStyleableId("mgp_drop_down_list_attr_isOpenDropDown");

		// Runs after every assignment above. If any lookup throws first, the flag stays false, the
		// constructor fails, and getInstance publishes no instance.
		mHadInit = true;	// 资源ID加载完毕
		
		
	}
	
}
