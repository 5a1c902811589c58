package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import static com.uzmap.pkg.uzmodules.agora.CallFixture.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzmodules.agora.CallFixture;
import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.pkg.uzmodules.agora.openvcall.TalkingView;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallDialogViewsTest {

	/**
	 * The name checks assume fixture user i has uid ME + i, so PEER is user 1.
	 */
	private static final int PEER = ME + 1;

	@Test
	public void showsUsersThreeToARowWithNamesAvatarsStatusAndButtons() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7-pixel width is odd enough that the width check further down proves the downloaded
		// bitmap is the one shown.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, which is read back when the avatar URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/a.png", ex -> {
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		CallFixture f = new CallFixture(4);
		f.users.get(1).icon3 = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
		// The literal string "null" counts as no real name, so the cell falls back to userName and
		// shows "Bob".
		f.users.get(1).realName = "null";
		f.users.get(1).userName = "Bob";
		// A real null name gets the fixed placeholder name checked below.
		f.users.get(2).realName = null;
		f.open(1, null);

		// The talking view's first child holds the grid, which has 3 rows of 3 cells, so 9 cells
		// in all.
		ViewGroup grid = (ViewGroup) ((ViewGroup) f.talkingView().getChildAt(0)).getChildAt(0);
		assertEquals(3, grid.getChildCount());
		int empty = 0;
		for (int i = 0; i < 3; i++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(i);
			assertEquals(3, row.getChildCount());
			for (int j = 0; j < 3; j++) {
				empty += ((GridItemLayout) row.getChildAt(j)).getContent().getImageItem().getChildCount() == 0 ? 1 : 0;
			}
		}
		// Four users fill four of the 9 cells, which leaves 5 cells whose image item has no
		// children.
		assertEquals(5, empty);
		assertEquals("user0", name(f, ME));
		assertEquals("Bob", name(f, PEER));
		assertEquals("火星用户", name(f, PEER + 1));
		assertEquals("user3", name(f, PEER + 2));

		ImageView avatar = ReflectionHelpers.getField(f.cell(PEER).getContent().getImageItem(), "mImage");
		// The stub HTTP client downloads on its own thread and then posts setScaleType and
		// setImageBitmap to the main looper. This loop polls for up to 250 × 20 ms = 5 s and calls
		// CallFixture.idle() between tries.
		for (int i = 0; i < 250 && avatar.getScaleType() != ImageView.ScaleType.CENTER_CROP; i++) {
			Thread.sleep(20);
			CallFixture.idle();
		}
		// The server is stopped before the asserts, so a failing assert does not leave it running.
		server.stop(0);
		assertEquals(ImageView.ScaleType.CENTER_CROP, avatar.getScaleType());
		assertEquals(7, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		TextView status = (TextView) ((ViewGroup) f.talkingView().getChildAt(1)).getChildAt(0);
		assertEquals("等待接听", status.getText().toString());
		String[] labels = {"静音", "免提", "打开摄像头", "结束"};
		for (int i = 0; i < 4; i++) {
			// The four option button IDs follow on from ID_VOICE_MUTE in this order: mute,
			// hands-free, camera, end.
			TextView button = f.dialog.findViewById(TalkingView.ID_VOICE_MUTE + i);
			assertEquals(labels[i], button.getText().toString());
			assertEquals(View.VISIBLE, button.getVisibility());
		}

		// Opening a two-user fixture with 2 instead of 1 leaves the camera button invisible.
		f = new CallFixture(2).open(2, null);
		assertEquals(View.INVISIBLE, f.dialog.findViewById(TalkingView.ID_SWITCH_CAMERA).getVisibility());
	}

	@Test
	public void buttonsMuteHandsFreeCameraAndEnd() {
		CallFixture f = new CallFixture(2).open(1, null);
		OptionButton mute = f.dialog.findViewById(TalkingView.ID_VOICE_MUTE);
		mute.performClick();
		assertTrue(f.engine.audioMuted);
		assertTrue(mute.isSelected());
		// The selected and unselected icons are told apart by the colour of the pixel that
		// shownImage samples.
		assertEquals(0xFF2EBD59, shownImage(mute));
		mute.performClick();
		assertFalse(f.engine.audioMuted || mute.isSelected());
		assertEquals(0xFF8B8B8B, shownImage(mute));

		OptionButton free = f.dialog.findViewById(TalkingView.ID_HANDS_FREE);
		// Hands-free starts selected, so the first click turns the speakerphone off and the second
		// turns it back on.
		assertTrue(free.isSelected());
		free.performClick();
		assertFalse(f.engine.isSpeakerphoneEnabled() || free.isSelected());
		free.performClick();
		assertTrue(f.engine.isSpeakerphoneEnabled() && free.isSelected());

		OptionButton camera = f.dialog.findViewById(TalkingView.ID_SWITCH_CAMERA);
		// The camera starts off, so the first click enables local video and shows the local video
		// item; the second click reverses every part of that.
		camera.performClick();
		GridItemVideo mine = f.cell(ME).getVideoItem();
		assertEquals("关闭摄像头", camera.getText().toString());
		assertTrue(camera.isSelected() && mine.isEnable() && !f.engine.videoMuted);
		assertEquals(View.VISIBLE, mine.getVisibility());
		camera.performClick();
		assertEquals("打开摄像头", camera.getText().toString());
		assertFalse(camera.isSelected() || mine.isEnable() || !f.engine.videoMuted);
		assertEquals(View.INVISIBLE, mine.getVisibility());

		f.dialog.findViewById(TalkingView.ID_BTN_FINISH).performClick();
		assertFalse(f.dialog.isShowing());
	}

	@Test
	public void remoteVideoAndScreenShareGoFullScreenAndBack() {
		CallFixture f = new CallFixture(3).open(1, null);
		// The remote video must be decoded before the cell's click has video to move into the full
		// view.
		f.peer.onFirstRemoteVideoDecoded(PEER, 640, 480, 0);
		GridItemLayout cell = f.cell(PEER);
		GridItemWrap wrap = cell.getContent();
		cell.performClick();
		VideoFullView full = ReflectionHelpers.getField(f.dialog, "mVideoFullView");
		assertTrue(full.isHold());
		// While it is held, the cell's wrap sits two levels inside the full view and is no longer
		// a direct child of the cell.
		assertSame(full, wrap.getParent().getParent());
		((View) ReflectionHelpers.getField(full, "mClose")).performClick();
		assertFalse(full.isHold());
		assertSame(cell, wrap.getParent());

		// The peer's own video is muted before the share starts; the asserts below check that it
		// stays hidden.
		f.peer.onUserMuteVideo(PEER, true);
		// The asserts below show that this uid's stream is treated as PEER's screen share: it sets
		// the share mark on PEER's cell and names user1 in the full view's title.
		int share = PEER + 1000000000;
		f.peer.onFirstRemoteVideoDecoded(share, 1280, 720, 0);
		wrap.performClick();
		wrap.performClick(); // hidden and shown again: the owner's video stays off
		assertEquals(View.INVISIBLE, wrap.getVideoItem().getVisibility());
		assertEquals(View.VISIBLE, wrap.getImageItem().getVisibility());
		TextView mark = ReflectionHelpers.getField(cell, "mShareText");
		assertEquals("屏幕共享中", mark.getText().toString());
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(full.isHold());
		assertEquals(share, full.getShareVideo().getUID());
		assertSame(full, wrap.getParent().getParent());
		// While the share fills the full view, the owner's wrap is held inside it at a width of 85
		// dp.
		assertEquals(ResourcesId.dipToPix(85), wrap.getLayoutParams().width);
		TextView title = ReflectionHelpers.getField(full, "mTitle");
		assertEquals("user1的共享屏幕", title.getText().toString());

		// The share stream going offline releases the full view, returns the wrap to its cell and
		// hides the share mark.
		f.peer.onUserOffline(share, 0);
		assertFalse(full.isHold());
		assertSame(cell, wrap.getParent());
		assertEquals(View.INVISIBLE, mark.getVisibility());
	}

	private static String name(CallFixture f, int uid) {
		// The name is read from the image item's private mUserName field.
		return ((TextView) ReflectionHelpers.getField(f.cell(uid).getContent().getImageItem(), "mUserName")).getText().toString();
	}

	private static int shownImage(OptionButton button) {
		// Index 1 of getCompoundDrawables is the top drawable, which is sampled at (20, 20).
		return ((BitmapDrawable) button.getCompoundDrawables()[1]).getBitmap().getPixel(20, 20);
	}
}
