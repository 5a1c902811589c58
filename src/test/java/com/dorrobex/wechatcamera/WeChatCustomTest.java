/*
 * Robolectric tests that drive WeChatCustom, a capture view, through taps, holds and button clicks
 * and check what reaches its control callback and the temp folder. open grants only the listed
 * permissions, builds the host activity, puts the view in it and calls initView with the temp
 * folder as save directory. The callback writes each event into heard as a string, so a test
 * asserts the exact sequence with one toString comparison. The main looper is advanced by hand
 * with idle, so delayed work and timers run without real waiting. The only real sleeps are in the
 * video send test.
 */
package com.dorrobex.wechatcamera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.miracles.camera.CameraView;
import com.uzmap.pkg.EntranceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // shows the photo through ImageView.setImageURI
public class WeChatCustomTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Events in arrival order; heard.toString() gives, for example, "[success, close]".
     */
    private final List<String> heard = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private WeChatCustom view;

    private final WeChatCustom.IControlCallback callback = new WeChatCustom.IControlCallback() {
        public void onClose() { heard.add("close"); }
        public void onSuccess() { heard.add("success"); }
        public void onError(String msg) { heard.add("error " + msg); }
        public void onCapture(String path) { heard.add("capture " + path); }
        public void onVideo(String path, String imgPath, int duration) { heard.add("video " + path + " " + imgPath + " " + duration); }
        public void onPermission() { heard.add("permission"); }
    };

    /**
     * Every clip the shadow player loads reports a 2500 ms duration, which is the duration the
     * video test expects onVideo to pass on. Each player created is kept so a test can check
     * whether it is playing, looping or ended.
     */
    @Before
    public void media() {
        // The host's part: any clip plays as 2.5 s of video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * With no permissions given, the camera permission is missing and the preview fails. The save
     * path ends with a slash. idle(500) lets the camera start and the callback report success or
     * error before a test looks.
     */
    private void open(String tips, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        view = new WeChatCustom(activity);
        activity.setContentView(view);
        view.initView(tmp.getRoot().getPath() + "/", 1000, 3000, true, true, true, tips, callback);
        idle(500);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that span.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T find(int id) {
        return view.findViewById(id);
    }

    /**
     * Down time and event time are both now, and the point is (10, 10); the event goes straight to
     * the view, so the view's own touch handling decides tap or hold.
     */
    private void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /**
     * A short ms such as 100 acts as a tap; an ms past the long-press timeout acts as a hold. The
     * 400 ms after release lets the work that follows finish.
     */
    private void press(View v, long ms) {
        touch(v, MotionEvent.ACTION_DOWN);
        idle(ms);
        touch(v, MotionEvent.ACTION_UP);
        idle(400);
    }

    /**
     * listFiles returns null when the folder is gone, which is why the photo test recreates the
     * folder before it calls this.
     */
    private File[] saved(String suffix) {
        return tmp.getRoot().listFiles((dir, name) -> name.endsWith(suffix));
    }

    @Test
    public void opensTheCameraWithDefaultTipsAndItsAspect() {
        open(null, CAMERA);
        assertEquals("[success]", heard.toString());
        assertEquals("轻触拍照，按住摄像", ((TextView) find(R.id.recode_tips)).getText().toString());
        View camera = find(R.id.cameraView);
        assertEquals(view.getHeight(), camera.getHeight());
        assertEquals(view.getHeight() * 720 / 1280, camera.getWidth());
    }

    @Test
    public void noCameraIsReportedAndCallerTipsShow() {
        // Without the camera permission the preview fails, the error reaches the callback, and the
        // tips passed in replace the default text.
        open("按住录像");
        assertEquals("[error 启动相机预览失败!]", heard.toString());
        assertEquals("按住录像", ((TextView) find(R.id.recode_tips)).getText().toString());
    }

    @Test
    public void tapTakesAPhotoThatBackDeletesAndSendHandsOn() {
        open(null, CAMERA);
        assertTrue(tmp.getRoot().delete()); // nowhere to save: the caller hears why, the recorder stays
        press(find(R.id.record_controller), 100);
        assertEquals("[success, error 拍照失败!]", heard.toString());
        assertEquals(View.VISIBLE, find(R.id.ll_recorder).getVisibility());
        assertTrue(tmp.getRoot().mkdir());
        // soundPool is a private static of SoundPlayer, read by reflection; clearing its played
        // record first means the check below sees only the sound from the second tap.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool");
        shadowOf(pool).clearPlayed();
        press(find(R.id.record_controller), 100);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.cs1));
        File photo = saved(".jpg")[0];
        assertEquals(View.VISIBLE, find(R.id.ll_player).getVisibility());
        // Back deletes the photo just saved and returns to the recorder.
        find(R.id.player_back).performClick();
        idle(100);
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, find(R.id.ll_recorder).getVisibility());

        press(find(R.id.record_controller), 100);
        photo = saved(".jpg")[0];
        // Send broadcasts a media scan for the photo's path, the first broadcast of the test, and
        // then hands the same path to onCapture.
        find(R.id.player_send).performClick();
        idle(400);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(photo.getPath(), scan.getData().getPath());
        assertEquals("[success, error 拍照失败!, capture " + photo.getPath() + "]", heard.toString());
    }

    @Test
    public void holdRecordsUntilMaxThenPlaysAndSendsWithThumbnail() throws Exception {
        open(null, CAMERA, RECORD_AUDIO);
        touch(find(R.id.record_controller), MotionEvent.ACTION_DOWN);
        // The hold lasts the long-press timeout plus 3500 ms; the recorder stops on its own and
        // shows the player while the finger is still down. After release, the first player created
        // loops the clip.
        idle(ViewConfiguration.getLongPressTimeout() + 3500);
        File clip = saved(".mp4")[0];
        assertEquals(View.VISIBLE, find(R.id.ll_player).getVisibility()); // stopped at max, still held
        touch(find(R.id.record_controller), MotionEvent.ACTION_UP);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying() && player.isLooping());

        // The shadow retriever has no frames until one is added, so an 8x8 bitmap at time 0 is
        // registered for the clip; send is expected to save it as the .jpg thumbnail.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        find(R.id.player_send).performClick();
        // The video event does not come from a plain idle, so the loop mixes 10 ms real sleeps
        // with 100 ms idles. It runs up to 100 rounds, stopping once a second event is heard.
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(10);
            idle(100);
        }
        File thumb = saved(".jpg")[0];
        assertEquals("[success, video " + clip.getPath() + " " + thumb.getPath() + " 2500]", heard.toString());
        // Cleaning the view releases the looping player, which leaves it in END.
        view.cleanRecordeView();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void tooShortClipIsDeletedAndNoAudioPermissionRecordsNothing() {
        open(null, CAMERA);
        // Without RECORD_AUDIO a hold reports the error first and then onPermission, and no .mp4
        // is written.
        press(find(R.id.record_controller), ViewConfiguration.getLongPressTimeout() + 500);
        assertEquals("[success, error 没有开启音频录制权限!, permission]", heard.toString());
        assertEquals(0, saved(".mp4").length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        heard.clear();
        // With audio allowed, a hold of the long-press timeout plus 500 ms gives a clip that is
        // too short. The clip is deleted, the error is reported, and the recorder and its back
        // button show again.
        press(find(R.id.record_controller), ViewConfiguration.getLongPressTimeout() + 500);
        assertEquals("[error 录制视频时长太短!]", heard.toString());
        assertEquals(0, saved(".mp4").length);
        assertEquals(View.VISIBLE, find(R.id.recode_back).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.ll_recorder).getVisibility());
    }

    @Test
    public void switcherFlipsTapTogglesButtonsBackClosesAndCleanStopsCamera() {
        open(null, CAMERA);
        CameraView camera = find(R.id.cameraView);
        // The first click sets facing to 0 and the second sets it back to 1.
        find(R.id.record_camera_switcher).performClick();
        assertEquals(0, camera.getFacing());
        find(R.id.record_camera_switcher).performClick();
        assertEquals(1, camera.getFacing());

        press(find(R.id.record_controller), 100);
        // After a photo, tapping the view itself hides back and send, and a second tap shows them
        // again.
        press(view, 50);
        assertEquals(View.GONE, find(R.id.player_back).getVisibility());
        assertEquals(View.GONE, find(R.id.player_send).getVisibility());
        press(view, 50);
        assertEquals(View.VISIBLE, find(R.id.player_send).getVisibility());

        // Back on the recorder reports close and nothing else.
        find(R.id.recode_back).performClick();
        idle(400);
        assertEquals("[success, close]", heard.toString());
        // The single .jpg is the photo from the tap above; takePicture after cleaning adds no
        // file.
        view.cleanRecordeView();
        camera.takePicture();
        assertEquals(1, saved(".jpg").length);
    }
}
