package com.uzmap.pkg.uzmodules.agora;

import java.util.ArrayList;
import java.util.List;

/**
 * One user of the call as the caller gives it, or an empty cell that pads the grid (isHold).
 */
public class UserInfos {

	// A screen share joins with its owner's uid plus SHARE_BASE: uids above SHARE_BASE are shares.
	private static final int SHARE_BASE = 1000000000;

	private static List<UserInfos> sCurUsers = new ArrayList<UserInfos>();

	public int userId;
	public boolean isMyself;
	public String realName;
	public String userName;
	public String icon3;

	private boolean mHold;

	public boolean isHold() {
		return mHold;
	}

	/**
	 * Sets the call's users, the caller's own among them (isMyself); the copy kept is the list the
	 * grid pads.
	 */
	public static void setCurUsers(List<UserInfos> users) {
		sCurUsers = new ArrayList<UserInfos>(users);
	}

	public static List<UserInfos> getCurUsers() {
		return sCurUsers;
	}

	public static void completing(List<UserInfos> list, int n) {
		for (int i = 0; i < n; i++) {
			UserInfos hold = new UserInfos();
			hold.mHold = true;
			list.add(hold);
		}
	}

	public static boolean isScreenID(int uid) {
		return uid > SHARE_BASE;
	}

	public static int genUserID(int shareUid) {
		return shareUid - SHARE_BASE;
	}

	/**
	 * The owner's names and avatar under the share stream's uid; the stream is never the caller's
	 * own camera.
	 */
	public UserInfos toShareInfo(int shareUid) {
		UserInfos share = new UserInfos();
		share.userId = shareUid;
		share.realName = realName;
		share.userName = userName;
		share.icon3 = icon3;
		return share;
	}
}
