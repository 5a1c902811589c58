/*
 * Builds the call screen as a vertical stack: a scrollable GridLayout of per-user cells sized from
 * the screen width, above an OptionLayout of call controls that fills the rest. setUsers supplies
 * the user list that the uid lookups search, so those lookups return null until it accepts a list.
 * The host forwards RtcEngine events such as joins, leaves, mutes, volume reports and screen
 * sharing, and each one is routed by uid to the matching grid cell. Video items are built on
 * demand from the engine given to the constructor.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.uzmap.pkg.uzmodules.agora.UserInfos;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.ClickListener;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridItemLayout;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridItemVideo;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridItemWrap;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridLayout;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.OptionLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

public class TalkingView extends LinearLayout {

	/**
	 * Computed once when this class is initialized, from the density ResourcesId holds at that
	 * moment; if ResourcesId.init has not run yet, this stays 40 px and BUTTON_SIZE 64 px.
	 */
	public static int ICON_SIZE = ResourcesId.dipToPix(40);

	public static int BUTTON_SIZE = ResourcesId.dipToPix(64);

	public static final int ID_VOICE_MUTE = 100001;
	public static final int ID_HANDS_FREE = 100002;
	public static final int ID_SWITCH_CAMERA = 100003;
	public static final int ID_BTN_FINISH = 100004;


	private List<UserInfos> mUserInfos;
	private GridLayout mContainer;
	private RtcEngine mRtcEngine;
	private OptionLayout mOptionContainer;
	/**
	 * Set only by switchBtnVoiceMute and read in onJoinChannelSuccess, so a mute chosen before
	 * joining is applied to the engine once the join succeeds.
	 */
	private boolean mMicrophoneMuted;
	
	public TalkingView(Context context, RtcEngine rtcEngine, int type) {
		super(context);
		this.mRtcEngine = rtcEngine;
		initLayout(context, type);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		if (mContainer != null) {
			mContainer.setOnItemClickListener(listener);
		}
	}

	private void initLayout(Context context, int type) {
		setBackgroundColor(ResourcesId.color_mo_op_bg);
		this.setOrientation(LinearLayout.VERTICAL);

		final ScrollView scroll = new ScrollView(context);
		scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The grid is a fixed square of the screen width plus three divider heights; with a width
		// of 1080 and a 2 px divider, that is 1086 px, and anything taller scrolls.
		int gridHeight = ResourcesId.widthPixels + GridLayout.DIVIDER_HEIGHT * 3;
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, gridHeight);
		scroll.setLayoutParams(flp);
		this.addView(scroll);

		mContainer = new GridLayout(context);
		FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mContainer.setLayoutParams(slp);
		scroll.addView(mContainer);

		mOptionContainer = new OptionLayout(context);
		mOptionContainer.setOrientation(LinearLayout.VERTICAL);
		mOptionContainer.setBackgroundColor(ResourcesId.color_mo_op_bg);
		flp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the option panel take whatever height remains below the fixed-height
		// scroll view.
		flp.weight = 1;
		mOptionContainer.setLayoutParams(flp);
		mOptionContainer.setType(type);
		this.addView(mOptionContainer);
	}

	/**
	 * Linear search by userId over the list from setUsers; returns null before a list is accepted
	 * or when no entry matches.
	 */
	private UserInfos getUser(int id) {
		if (mUserInfos != null) {
			for (UserInfos p : mUserInfos) {
				if (p.userId == id) {
					return p;
				}
			}
		}
		return null;
	}

	public void setUsers(List<UserInfos> userInfos) {
		// Null lists and lists with fewer than two entries are ignored, and the previously
		// accepted list stays in place.
		if (userInfos == null || 2 > userInfos.size()) {
			return;
		}
		mUserInfos = userInfos;
		mContainer.setItems(mUserInfos);
	}

	public void setOptionClickListener(ClickListener mClickListener) {
		mOptionContainer.setOptionClickListener(mClickListener);
	}

	public void switchBtnFreeHand(boolean flag) {
		mOptionContainer.switchBtnFreeHands(flag);
	}

	public void switchBtnVoiceMute(boolean flag) {
		mMicrophoneMuted = flag;
		mOptionContainer.switchBtnVoiceMute(flag);
	}

	public void onSwitchBtnCamera(boolean flag) {
		mOptionContainer.onSwitchBtnCamera(flag);
	}

	// 更新指定用户的视频
	public void onUserMuteVideo(int uid, boolean flag) {
		// A true flag turns video on. An existing video item is just enabled or disabled. Without
		// one, true builds, attaches and enables a new item, while false does nothing.
		UserInfos user = getUser(uid);
		if (user == null) {
			return;
		}
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell == null) {
			return;
		}
		GridItemVideo video = cell.getVideoItem();
		if (video != null) {
			if (flag) {
				video.enable();
			} else {
				video.disable();
			}
			return;
		}
		if (flag) {
			video = GridItemVideo.builder(getContext(), mRtcEngine, user);
			cell.setVideoItem(video);
			// 激活
			video.enable();
		}
	}

	public GridItemVideo getVideoItem(int uid) {
		UserInfos user = getUser(uid);
		if (user == null) {
			return null;
		}
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell == null) {
			return null;
		}
		return cell.getVideoItem();
	}

	public GridItemLayout getCell(int uid) {
		UserInfos user = getUser(uid);
		if (user == null) {
			return null;
		}
		return mContainer.getCell(uid);
	}

	public GridItemVideo builderVideoItem(int shareid) {
		UserInfos user = null;
		int userId = shareid;
		boolean isShare = false;
		// A screen-share id is mapped to its owner's user id for the lookup, and the owner's info
		// is then converted with the original share id. If no user matches, the builder receives
		// null.
		if (UserInfos.isScreenID(userId)) {
			userId = UserInfos.genUserID(userId);
			isShare = true;
		}
		user = getUser(userId);
		if (user != null && isShare) {
			user = user.toShareInfo(shareid);
		}

		return GridItemVideo.builder(getContext(), mRtcEngine, user);
	}

	public void reducedVideo(GridItemWrap item) {
		if (item == null) {
			return;
		}
		int uid = item.getUID();
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell == null) {
			return;
		}
		// The wrap is returned to the cell for its own uid with the media overlay turned off.
		item.setMediaOverlay(false);
		cell.setContent(item);
	}

	// 用户音量监听
	public void onAudioVolumeInfo(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
		for (IRtcEngineEventHandler.AudioVolumeInfo each : speakers) {
			int uid = each.uid;
			int v = each.volume;
			// Agora reports the local speaker with uid 0, so only remote users' cells are updated.
			if (uid == 0) {
				continue;
			}
			GridItemLayout cell = mContainer.getCell(uid);
			if (cell != null) {
				// A user counts as speaking only above volume 20, so 21 lights the indicator and
				// 20 does not. The raw and total volumes are passed along too.
				cell.onUserSpeaking(v > 20, v, totalVolume);
			}
		}
	}

	// 用户静音
	public void onUserMuteAudio(int uid, boolean muted) {
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell != null) {
			cell.onUserMuteAudio(uid, muted);
		}
	}

	public void onUserOffline(int uid, int reason) {
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell != null) {
			cell.onUserJoined(false);
		}
	}

	public void onUserJoined(int uid, int elapsed) {
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell != null) {
			cell.onUserJoined(true);
			// The call timer starts on the first join that has a matching cell; later joins leave
			// it running.
			if (!mOptionContainer.isTimerStart()) {
				mOptionContainer.startTimer();
			}
		}
	}

	public void onUserShareScreen(int uid, boolean flag, int shareId) {
		GridItemLayout cell = mContainer.getCell(uid);
		if (cell != null) {
			cell.onUserShareScreen(flag, shareId);
		}
	}

	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
		// Applies the stored mute state and turns the speakerphone on at every successful join.
		mRtcEngine.muteLocalAudioStream(mMicrophoneMuted);
		mRtcEngine.setEnableSpeakerphone(true);
	}

	UserInfos getMyself() {
		if (mUserInfos != null) {
			for (UserInfos p : mUserInfos) {
				// Returns the first entry flagged as the local user, or null if none is flagged or
				// no list was set.
				if (p.isMyself)
					return p;
			}
		}
		return null;
	}
	
	public interface OnItemClickListener {

		/**
		 * Called with the grid cell the user tapped; the listener is handed to the GridLayout
		 * through setOnItemClickListener.
		 */
		void onItemClick(GridItemLayout cell);
	}
}
