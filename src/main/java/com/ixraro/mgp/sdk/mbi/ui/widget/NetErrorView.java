/*
 * Builds, entirely in code, a vertically stacked and centred error panel: an image, a large
 * single-line hint, a smaller single-line hint and a refresh button, added in that order. Both
 * constructors run the same setup. Every colour, size, margin, string, id and drawable is looked
 * up through AccResource rather than fixed in the class. The button is kept in a field so callers
 * can attach a click listener through getRefreshBtn, or match clicks against the id from
 * getRefreshBtnId.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.id.AccResource;

import org.dom4j.IllegalAddException;

/**
 * 没有网络或网络访问失败时，要显示错误提示的View
 * 
 * 
 */
public class NetErrorView extends LinearLayout {

	private static final int MAX_FONT_SIZE = 24;
	private static final int SMALL_FONT_SIZE = 18;
	private Button mRefreshBtn;
	private Context mContext;

	public NetErrorView(Context context) {
		super(context);
		init(context);
		mContext = context;
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 */
	private void init(Context context) {
		/** 居中，主控件为线性布局，故只需要将每个子View居中即可 */
		setGravity(Gravity.CENTER);
		/** 主控件排列方向为垂直 */
		setOrientation(VERTICAL);
		/** 初始化图片 */
		initImageView(context);
		/** 初始化第一个TextView */
		initFirstTV(context);
		/** 初始化第二个TextView */
		initSecondTV(context);
		/** 初始化刷新按钮 */
		initRefreshBtn(context);
	}

	/**
	 * 初始化图片
	 * 
	 * @param context
	 */
	private void initImageView(Context context) {
		ImageView iv = new ImageView(context);
		/** 宽高均为自动 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT, FIT_CENTER and adjusted view bounds, the image keeps its aspect ratio
		// and the view shrinks to fit it.
		iv.setLayoutParams(params);
		/** 缩放：等比缩放并居中 */
		iv.setScaleType(ScaleType.FIT_CENTER);
		/** 调整边界 */
		iv.setAdjustViewBounds(true);
		iv.setImageResource(AccResource.getInstance(mContext).mgp_common_net_error_pic);
		addView(iv);
	}

	/**
	 * 初始化第一个TextView
	 * 
	 * @param context
	 */
	private void initFirstTV(Context context) {
		// getDimension already returns pixels scaled for the screen density, so the text sizes
		// here are passed with COMPLEX_UNIT_PX; this keeps them from being scaled a second time.
		TextView tv = new TextView(context);
		/** 设置字体颜色 */
		tv.setTextColor(getResources().getColor(AccResource.getInstance(mContext).mgp_net_error_tv_color1));
		/** 字体大小为最大字体 */
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				AccResource.getInstance(mContext).mgp_text_max));
		/** 不换行 */
		tv.setSingleLine(true);
		tv.setText(AccResource.getInstance(mContext).mgp_net_error_hint1);
		/** 布局 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/** 距离顶部 */
		params.topMargin = getResources().getDimensionPixelOffset(
				AccResource.getInstance(mContext).mgp_net_error_tv1_margin_top);
		// LinearLayout adds no spacing between children, so this top margin alone sets the gap
		// below the image.
		tv.setLayoutParams(params);
		/** 添加子View */
		addView(tv);

	}

	/**
	 * 初始化第二个TextView
	 * 
	 * @param context
	 */
	private void initSecondTV(Context context) {
		// Uses the same colour resource as the first hint but the small text size, so this line
		// reads as secondary.
		TextView tv = new TextView(context);
		/** 布局参数 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/** 与前一个控件 的距离 */
		params.topMargin = getResources().getDimensionPixelOffset(
				AccResource.getInstance(mContext).mgp_net_error_tv2_margin_top);
		tv.setLayoutParams(params);
		/** 设置字体颜色 */
		tv.setTextColor(getResources().getColor(AccResource.getInstance(mContext).mgp_net_error_tv_color1));
		/** 设置字体大小 */
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				AccResource.getInstance(mContext).mgp_text_small));
		/** 不换行 */
		tv.setSingleLine(true);
		/** 设置文本 */
		tv.setText(AccResource.getInstance(mContext).mgp_net_error_hint2);
		// Added after the first hint, so it appears directly beneath it.
		addView(tv);
	}

	/**
	 * 初始化刷新按钮
	 * 
	 * @param context
	 */
	private void initRefreshBtn(Context context) {
		// Unlike the other children, the button is stored in a field so it stays reachable after
		// setup.
		mRefreshBtn = new Button(context);
		/** 设置给按钮唯一的ID标志 */
		mRefreshBtn.setId(AccResource.getInstance(mContext).mgp_net_error_refresh_btn_id);
		/** 设置布局参数：高度，宽度自适应 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		/** 设置与上面一个控件的间距 */
		params.topMargin = getResources().getDimensionPixelOffset(
				AccResource.getInstance(mContext).mgp_net_error_btn_margin_top);
		// The padding below uses one resource for both horizontal sides and another for both
		// vertical sides, which gives the label symmetric insets inside the background drawable.
		mRefreshBtn.setLayoutParams(params);
		/** 设置文本内容与四周的间距 */
		mRefreshBtn.setPadding(
				getResources().getDimensionPixelOffset(AccResource.getInstance(mContext).mgp_net_error_btn_padding_left_right),
				getResources().getDimensionPixelOffset(AccResource.getInstance(mContext).mgp_net_error_btn_padding_top_bottom),
				getResources()
						.getDimensionPixelOffset(AccResource.getInstance(mContext).mgp_net_error_btn_padding_left_right),
				getResources().getDimensionPixelOffset(AccResource.getInstance(mContext).mgp_net_error_btn_padding_top_bottom));
		/** 设置背景 */
		mRefreshBtn.setBackgroundResource(AccResource.getInstance(mContext).mgp_confirm_btn_xbg);
		/** 文本大小 */
		mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				AccResource.getInstance(mContext).mgp_text_max));
		/** 文本颜色由颜色状态列表决定 */
		ColorStateList csl = getResources().getColorStateList(AccResource.getInstance(mContext).mgp_refresh_btn_text_xbg);
		// A colour state list lets the text colour follow the button's state, for example when it
		// is pressed, instead of staying one fixed colour.
		mRefreshBtn.setTextColor(csl);
		/** 设置文本： 刷新 */
		mRefreshBtn.setText(AccResource.getInstance(mContext).mgp_refresh);
		// Added last, so the button sits at the bottom of the stack.
		addView(mRefreshBtn);
	}

	/**
	 * 获取刷新按钮
	 * 
	 * @return Btn
	 */
	public Button getRefreshBtn() {
		// Throws instead of returning null, so a caller never gets back an absent button.
		if (mRefreshBtn == null) {
			throw new IllegalAddException("mRefreshBtn is null");
		}
		return mRefreshBtn;
	}

	/**
	 * 获取刷新按钮的ID值，可以根据ID来判断
	 * 
	 * @return int
	 */
	public int getRefreshBtnId() {
		// Returns the id set in initRefreshBtn, so a shared click listener can pick out this
		// button by comparing view ids.
		return mRefreshBtn.getId();
	}
}
