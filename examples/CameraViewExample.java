/*
 * Drives the camera view through one photo under Robolectric with native graphics. It grants the
 * camera permission, makes a WeChatCustom the Activity's content and starts it on a fresh
 * temporary directory with a callback that prints each event. Next it taps the record button and
 * the send button, advancing the main looper's clock after each step so posted and delayed work
 * can run.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.wechatcamera.R;
import com.dorrobex.wechatcamera.WeChatCustom;
import com.uzmap.pkg.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A caller adds the camera view to its Activity, the user takes a photo and sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewExample {
    @Test
    public void takeAndSendAPhoto() throws Exception {
        // Grants the camera permission to the test application before the Activity or the camera
        // view exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // A fresh temporary directory for each run, given with a trailing separator.
        String rootPath = Files.createTempDirectory("camera").toString() + "/";
        WeChatCustom camera = new WeChatCustom(activity);
        activity.setContentView(camera);
        camera.initView(rootPath, 1000, 10000, true, true, true, null, new WeChatCustom.IControlCallback() {
            public void onClose() { System.out.println("onClose"); }
            public void onSuccess() { System.out.println("onSuccess: camera started"); }
            public void onError(String msg) { System.out.println("onError: " + msg); }
            // File.length gives 0 for a missing file, so a capture that wrote nothing prints 0
            // bytes.
            public void onCapture(String path) { System.out.println("onCapture: " + path + " (" + new File(path).length() + " bytes)"); }
            public void onVideo(String path, String imgPath, int duration) { System.out.println("onVideo: " + path + " " + imgPath + " " + duration); }
            public void onPermission() { System.out.println("onPermission"); }
        });
        // Moves main-looper time on by 500 ms so that start-up work posted by initView can run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The user taps the record button, then taps send on the photo's preview.
        View button = camera.findViewById(R.id.record_controller);
        long now = SystemClock.uptimeMillis();
        // Down and up are dispatched back to back with no looper time between them, so the press
        // ends before any long-press timeout can elapse and counts as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        camera.findViewById(R.id.player_send).performClick();
        // Advances another 400 ms so that work posted by the send tap can finish before the run
        // ends.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        camera.cleanRecordeView();
    }
}
