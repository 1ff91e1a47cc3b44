/*
 * Writes payment-screen events to the MBI log through MBIServiceManager.write, each as a type, an
 * id and a value. Type 1 marks a page view and type 2 an action. The select actions carry the
 * chosen card as their value, and the others pass an empty value.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.content.Context;

/** Page views and actions of the payment screens in the MBI log. */
public class CMBILogManager {

	public static void printEventLog(Context context, String type, String eventId, String value) {
		// Produces details such as type=2,id=action_B_GameCard_Select,value=<card>. Nothing is
		// written until MBIServiceManager.onCreate has set the log file.
		MBIServiceManager.write("event", "type=" + type + ",id=" + eventId + ",value=" + value);
	}

	public static void page_B_GameCard(Context context) {
		printEventLog(context, "1", "page_B_GameCard", "");
	}

	public static void page_B_PhoneCard(Context context) {
		printEventLog(context, "1", "page_B_PhoneCard", "");
	}

	public static void action_B_GameCard_Pay(Context context) {
		printEventLog(context, "2", "action_B_GameCard_Pay", "");
	}

	public static void action_B_GameCard_Select(Context context, String card) {
		printEventLog(context, "2", "action_B_GameCard_Select", card);
	}

	public static void action_B_PhoneCard_Pay(Context context) {
		printEventLog(context, "2", "action_B_PhoneCard_Pay", "");
	}

	public static void action_B_PhoneCard_Select(Context context, String card) {
		printEventLog(context, "2", "action_B_PhoneCard_Select", card);
	}
}
