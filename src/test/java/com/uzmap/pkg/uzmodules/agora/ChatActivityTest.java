/*
 * Robolectric tests for the call dialog, run through CallFixture. Each test builds the users,
 * opens the dialog with a call type and record key, and then plays remote events into the handler
 * the engine holds. The tests check the engine fields that record what the dialog asked of it, and
 * the views in TalkingView. Headset changes are sent as real broadcasts, so they pass through the
 * receivers and HeadsetPlugManager before they reach the dialog. Private view fields are read by
 * reflection where no getter exists.
 */
package com.uzmap.pkg.uzmodules.agora;

import static com.uzmap.pkg.uzmodules.agora.CallFixture.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;
import com.uzmap.pkg.uzmodules.agora.openvcall.model.RtcConstant;
import com.uzmap.pkg.uzmodules.agora.openvcall.ui.GridItemVideo;

import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.RtcEngine;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	private static final int PEER = ME + 1;

	@Test
	public void openConfiguresTheEngineJoinsAndRecords() {
		RtcEngine engine = new CallFixture(3).open(1, "rec").engine;
		// With no stored preference the profile is entry 2 of VIDEO_PROFILES; a type 1 call turns
		// video on and the speakerphone starts on.
		assertEquals(RtcConstant.VIDEO_PROFILES[2], engine.videoProfile);
		assertEquals("secret", engine.encryptionSecret);
		assertEquals("aes-128-xts", engine.encryptionMode);
		assertTrue(engine.videoEnabled);
		assertEquals("key", engine.token);
		assertEquals("room", engine.channel);
		assertEquals(ME, engine.uid);
		assertTrue(engine.recording);
		assertEquals("rec", engine.recordingKey);
		assertTrue(engine.isSpeakerphoneEnabled());
	}

	@Test
	public void voiceCallWithoutRecordKeyTurnsVideoOffAndRecordsNothing() {
		// An empty record key counts as none: recording stays off and no key reaches the engine. A
		// type 2 call leaves video off.
		RtcEngine engine = new CallFixture(2).open(2, "").engine;
		assertFalse(engine.videoEnabled);
		assertFalse(engine.recording);
		assertNull(engine.recordingKey);
	}

	@Test
	public void profileIndexIsReadAndOnePastTheEndIsResetAndWrittenBack() {
		CallFixture f = new CallFixture(2);
		// A stored index of 4 is used as it is. A stored 5 falls back to 2, and 2 is written back
		// to the preference.
		PreferenceManager.getDefaultSharedPreferences(f.activity).edit().putInt("pref_profile_index", 4).commit();
		assertEquals(RtcConstant.VIDEO_PROFILES[4], f.open(1, null).engine.videoProfile);

		f = new CallFixture(2);
		PreferenceManager.getDefaultSharedPreferences(f.activity).edit().putInt("pref_profile_index", 5).commit();
		assertEquals(RtcConstant.VIDEO_PROFILES[2], f.open(1, null).engine.videoProfile);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(f.activity).getInt("pref_profile_index", -1));
	}

	@Test
	public void remoteJoinShowsJoinedAndStartsTheTimerOnceLeavingGoesBackToConnecting() {
		CallFixture f = new CallFixture(3).open(1, null);
		// mCircleView is the waiting indicator on the peer's image tile.
		View connecting = ReflectionHelpers.getField(f.cell(PEER).getContent().getImageItem(), "mCircleView");
		// The timer is the first child of the talking view's second child; before anyone joins it
		// shows the waiting text.
		TextView timer = (TextView) ((android.view.ViewGroup) f.talkingView().getChildAt(1)).getChildAt(0);
		assertEquals("等待接听", timer.getText().toString());

		// The first remote join hides the peer's indicator and starts the timer. A second join 2 s
		// later does not restart it, so the timer reads 00:00:02 rather than 00:00:00.
		f.peer.onUserJoined(PEER, 0);
		assertEquals(View.INVISIBLE, connecting.getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		f.peer.onUserJoined(PEER + 1, 0);
		assertEquals("00:00:02", timer.getText().toString());

		// When the peer goes offline, its cell shows the waiting indicator again.
		f.peer.onUserOffline(PEER, 0);
		assertEquals(View.VISIBLE, connecting.getVisibility());
	}

	@Test
	public void remoteVideoDecodedOrUnmutedShowsATileMutedHidesIt() {
		CallFixture f = new CallFixture(3).open(1, null);
		// The first decoded frame shows a video tile and binds a remote canvas to that uid. Muting
		// the peer's video hides the tile and unmuting shows it.
		f.peer.onFirstRemoteVideoDecoded(PEER, 640, 480, 0);
		GridItemVideo video = f.cell(PEER).getVideoItem();
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(PEER, f.engine.remoteCanvases.get(PEER).uid);

		f.peer.onUserMuteVideo(PEER, true);
		assertEquals(View.INVISIBLE, video.getVisibility());
		f.peer.onUserMuteVideo(PEER, false);
		assertEquals(View.VISIBLE, video.getVisibility());
	}

	@Test
	public void volumeAboveTwentyMarksTheSpeakerAudioMuteClearsItOwnReportIsSkipped() {
		CallFixture f = new CallFixture(3).open(1, null);
		View peerMark = speakMark(f, PEER);
		// The threshold is strict: 21 shows the peer's speaking mark and 20 clears it. Muting the
		// peer's audio clears the mark even after a volume of 60.
		f.peer.onAudioVolumeIndication(volumes(PEER, 21), 21);
		assertEquals(View.VISIBLE, peerMark.getVisibility());
		f.peer.onAudioVolumeIndication(volumes(PEER, 20), 20);
		assertEquals(View.INVISIBLE, peerMark.getVisibility());
		f.peer.onAudioVolumeIndication(volumes(PEER, 60), 60);
		f.peer.onUserMuteAudio(PEER, true);
		assertEquals(View.INVISIBLE, peerMark.getVisibility());

		// A volume report for the caller's own uid leaves the caller's mark hidden.
		f.peer.onAudioVolumeIndication(volumes(ME, 60), 60);
		assertEquals(View.INVISIBLE, speakMark(f, ME).getVisibility());
	}

	@Test
	public void messagesErrorsAndPoorNetworkShowAsToasts() {
		CallFixture f = new CallFixture(2).open(1, null);
		// Stream bytes are decoded and shown as a toast; an error shows as its code followed by
		// the engine's description.
		f.peer.onStreamMessage(PEER, 1, "你好".getBytes());
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		f.peer.onError(17);
		assertEquals("17 " + RtcEngine.getErrorDescription(17), ShadowToast.getTextOfLatestToast());
		// A tx and rx quality of 2 adds no toast, so the count stays at 2. A tx quality of 3 shows
		// the poor network toast.
		f.peer.onNetworkQuality(0, 2, 2);
		assertEquals(2, ShadowToast.shownToastCount());
		f.peer.onNetworkQuality(0, 3, 1);
		assertEquals("网络较差", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headsetTurnsTheSpeakerphoneOffAfterASecondAndBackOnWhenGone() throws InterruptedException {
		CallFixture f = new CallFixture(2).open(1, null);
		// The Bluetooth receiver the dialog registered passes the connect to HeadsetPlugManager
		// with extra 2. The speakerphone is still on right after the broadcast and turns off only
		// later, so await polls in real time.
		f.activity.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		CallFixture.idle();
		assertTrue(f.engine.isSpeakerphoneEnabled());
		await(() -> !f.engine.isSpeakerphoneEnabled());

		// Unplugging a wired headset (state 0) turns the speakerphone back on.
		f.activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		CallFixture.idle();
		await(() -> f.engine.isSpeakerphoneEnabled());
	}

	@Test
	public void pauseTurnsARunningCameraOffAndResumeBackOn() {
		CallFixture f = new CallFixture(2).open(1, null);
		// Before the local camera is turned on there is no local video tile, and pause and resume
		// do not make one.
		f.dialog.onPause();
		f.dialog.onResume();
		assertNull(f.cell(ME).getVideoItem());

		// Turning the camera on makes the tile, starts the preview and unmutes local video. Pause
		// undoes all three and resume restores them.
		f.dialog.findViewById(TalkingView.ID_SWITCH_CAMERA).performClick();
		GridItemVideo mine = f.cell(ME).getVideoItem();
		assertTrue(mine.isEnable() && f.engine.previewing && !f.engine.videoMuted);
		f.dialog.onPause();
		assertFalse(mine.isEnable() || f.engine.previewing || !f.engine.videoMuted);
		f.dialog.onResume();
		assertTrue(mine.isEnable() && f.engine.previewing && !f.engine.videoMuted);
	}

	@Test
	public void endStopsRecordingLeavesAndTearsDown() {
		CallFixture f = new CallFixture(2).open(1, "rec");
		boolean[] told = {false};
		f.dialog.setOnDestroyListener(() -> told[0] = true);
		f.dialog.findViewById(TalkingView.ID_SWITCH_CAMERA).performClick();
		// Finish stops recording but keeps the key, leaves the channel and stops the preview. It
		// also empties the delegate's listeners, unregisters every receiver, dismisses the dialog
		// and calls the destroy listener.
		f.dialog.findViewById(TalkingView.ID_BTN_FINISH).performClick();

		assertFalse(f.engine.recording);
		assertEquals("rec", f.engine.recordingKey);
		assertNull(f.engine.channel);
		assertFalse(f.engine.previewing);
		assertTrue(((List<?>) ReflectionHelpers.getField(RtcDelegate.get(), "mListeners")).isEmpty());
		assertTrue(shadowOf(f.activity.getApplication()).getRegisteredReceivers().isEmpty());
		assertFalse(f.dialog.isShowing());
		assertTrue(told[0]);
	}

	private static View speakMark(CallFixture f, int uid) {
		return ReflectionHelpers.getField(f.cell(uid).getContent().getImageItem(), "mSpeakStatus");
	}

	private static AudioVolumeInfo[] volumes(int uid, int volume) {
		AudioVolumeInfo info = new AudioVolumeInfo();
		info.uid = uid;
		info.volume = volume;
		return new AudioVolumeInfo[] {info};
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for about 5 s. It then checks once more, so a timeout
	 * fails on the condition's final value.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}
}
