/*
 * Writes account events to the MBI log through MBIServiceManager.write, each carrying the fields
 * of the shared mAccount. The game fills mAccount through its setters, and every later event picks
 * up the values current at that moment.
 */
package com.ixraro.mgp.sdk.mbi.mbi.manager;

import android.content.Context;

/** Account events of the MBI log; each line carries the account fields that the game has set. */
public class MBILogManager {

	public static final MBIAccount mAccount = new MBIAccount();

	public static class MBIAccount {
		/**
		 * Fields start empty, so before the game sets them toString prints
		 * userid=,roleid=,gamerealm=,level= rather than null values.
		 */
		private String userid = "", roleid = "", gamerealm = "", level = "";

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public void setRoleid(String roleid) {
			this.roleid = roleid;
		}

		public void setGamerealm(String gamerealm) {
			this.gamerealm = gamerealm;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		@Override
		public String toString() {
			return "userid=" + userid + ",roleid=" + roleid + ",gamerealm=" + gamerealm + ",level=" + level;
		}
	}

	public static void printSDKStartLog(Context context) {
		MBIServiceManager.write("sdk_start", mAccount.toString());
	}

	public static void printLoginButLog(Context context) {
		MBIServiceManager.write("login_button", mAccount.toString());
	}

	public static void printLoginLog(Context context) {
		MBIServiceManager.write("login", mAccount.toString());
	}

	public static void printRechargeButLog(Context context) {
		MBIServiceManager.write("recharge_button", mAccount.toString());
	}

	public static void printGameEventLog(Context context, String eventId) {
		// The concatenation calls mAccount.toString, giving for example
		// id=7,userid=u1,roleid=,gamerealm=,level= when only the user id is set.
		MBIServiceManager.write("game_event", "id=" + eventId + "," + mAccount);
	}
}
