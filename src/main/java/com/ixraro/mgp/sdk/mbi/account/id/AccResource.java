/*
 * Resolves every resource id once, in the private constructor, and keeps them in public fields so
 * callers read ids without a lookup. getInstance is synchronized and builds the instance from the
 * first Context it is given; later contexts are ignored, and the ids stay for the life of the
 * class.
 */
package com.ixraro.mgp.sdk.mbi.account.id;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.utils.ResourceUtil;

/**
 * Resource ids of the account side (channel ids, the net-error view, the customer service screen),
 * looked up by name through ResourceUtil like PayResource; a missing resource gives 0.
 */
public class AccResource {
	/**
	 * Held once made and never reset.
	 */
	private static AccResource instance;

	public static synchronized AccResource getInstance(Context context) {
		if (instance == null) {
			instance = new AccResource(ResourceUtil.getInstance(context));
		}
		return instance;
	}

	/**
	 * Names of the channels, as string resource ids.
	 */
	public int mgp_channel_cy;
	public int mgp_channel_360;
	public int mgp_channel_dorrevik;

	/**
	 * Ids for the net-error view: picture, colours, text sizes, margins, paddings, hint texts and
	 * the refresh button's id.
	 */
	public int mgp_common_net_error_pic;
	public int mgp_net_error_tv_color1;
	public int mgp_refresh_btn_text_xbg;
	public int mgp_confirm_btn_xbg;
	public int mgp_text_max;
	public int mgp_text_small;
	public int mgp_net_error_tv1_margin_top;
	public int mgp_net_error_tv2_margin_top;
	public int mgp_net_error_btn_margin_top;
	public int mgp_net_error_btn_padding_left_right;
	public int mgp_net_error_btn_padding_top_bottom;
	public int mgp_net_error_hint1;
	public int mgp_net_error_hint2;
	public int mgp_refresh;
	public int mgp_net_error_refresh_btn_id;

	/**
	 * The customer service layout, its three view ids and its info text.
	 */
	public int mgp_customer_service;
	public int mgp_cs_info_tv;
	public int mgp_cs_tel_tv;
	public int mgp_cs_dial_btn;
	public int mgp_cs_info;

	private AccResource(ResourceUtil r) {
		// Each name is looked up under its own resource type, so a name read as a string must be
		// defined as a string and not as another type.
		mgp_channel_cy = r.getStringId("mgp_channel_cy");
		mgp_channel_360 = r.getStringId("mgp_channel_360");
		mgp_channel_dorrevik = r.getStringId("mgp_channel_dorrevik");

		mgp_common_net_error_pic = r.getDrawableId("mgp_common_net_error_pic");
		mgp_net_error_tv_color1 = r.getColorId("mgp_net_error_tv_color1");
		// mgp_refresh_btn_text_xbg is read as a color, unlike mgp_confirm_btn_xbg, which is read
		// as a drawable.
		mgp_refresh_btn_text_xbg = r.getColorId("mgp_refresh_btn_text_xbg");
		mgp_confirm_btn_xbg = r.getDrawableId("mgp_confirm_btn_xbg");
		mgp_text_max = r.getDimenId("mgp_text_max");
		mgp_text_small = r.getDimenId("mgp_text_small");
		mgp_net_error_tv1_margin_top = r.getDimenId("mgp_net_error_tv1_margin_top");
		mgp_net_error_tv2_margin_top = r.getDimenId("mgp_net_error_tv2_margin_top");
		mgp_net_error_btn_margin_top = r.getDimenId("mgp_net_error_btn_margin_top");
		mgp_net_error_btn_padding_left_right = r.getDimenId("mgp_net_error_btn_padding_left_right");
		mgp_net_error_btn_padding_top_bottom = r.getDimenId("mgp_net_error_btn_padding_top_bottom");
		mgp_net_error_hint1 = r.getStringId("mgp_net_error_hint1");
		mgp_net_error_hint2 = r.getStringId("mgp_net_error_hint2");
		mgp_refresh = r.getStringId("mgp_refresh");
		// getId looks up a view id, not a resource of content.
		mgp_net_error_refresh_btn_id = r.getId("mgp_net_error_refresh_btn_id");

		mgp_customer_service = r.getLayoutId("mgp_customer_service");
		mgp_cs_info_tv = r.getId("mgp_cs_info_tv");
		mgp_cs_tel_tv = r.getId("mgp_cs_tel_tv");
		mgp_cs_dial_btn = r.getId("mgp_cs_dial_btn");
		mgp_cs_info = r.getStringId("mgp_cs_info");
	}
}
