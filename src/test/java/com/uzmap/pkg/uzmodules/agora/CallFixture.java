package com.uzmap.pkg.uzmodules.agora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.ChatActivity;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridItemLayout;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The caller's side of a call: new CallFixture(n) makes the activity, the delegate and n users
 * (the caller ME, then ME + 1, ...; change them before open), open(type, recordKey) shows the
 * dialog and lets the engine answer the join. peer is where a remote peer's events arrive.
 */
public class CallFixture {

	public static final int ME = 1001;

	public final Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
	public final List<UserInfos> users = new ArrayList<UserInfos>();
	public ChatActivity dialog;
	public RtcEngine engine;
	public IRtcEngineEventHandler peer;

	public CallFixture(int n) {
		ResourcesId.init(activity);
		RtcDelegate.init(activity, "app-id");
		for (int i = 0; i < n; i++) {
			UserInfos user = new UserInfos();
			user.userId = ME + i;
			user.isMyself = i == 0;
			user.realName = "user" + i;
			users.add(user);
		}
	}

	public CallFixture open(int type, String recordKey) {
		UserInfos.setCurUsers(users);
		dialog = new ChatActivity(activity, new IntentData(type, "room", "key", recordKey, ME, "secret", "aes-128-xts"));
		dialog.show();
		engine = RtcDelegate.get().getRtcEngine();
		peer = engine.getEventHandler();
		idle();
		return this;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public TalkingView talkingView() {
		return (TalkingView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	public GridItemLayout cell(int uid) {
		return talkingView().getCell(uid);
	}
}
