/*
 * Starts WXEntryActivity twice under Robolectric, using intents built by WXEntryActivityTest
 * helpers. The first intent carries an auth response with a code; afterwards every broadcast the
 * application has sent is printed. The second carries a media message whose app-extend object
 * holds a page path, and the Activity the entry started next is printed with its extras.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norbebex.unite.app.wxapi.WXEntryActivity;
import com.norbebex.unite.app.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts WXEntryActivity as WeChat does: with a login response, then a mini-program launch. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryExample {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "0a1b2c";
		// setup() takes the Activity through create, start and resume, so it handles the intent
		// before the broadcasts are read.
		Robolectric.buildActivity(WXEntryActivity.class, WXEntryActivityTest.resp(login)).setup();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast " + sent.getAction() + " " + sent.getExtras());
		}

		WXAppExtendObject launch = new WXAppExtendObject();
		launch.extInfo = "path=/pages/home";
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				WXEntryActivityTest.showMessage(new WXMediaMessage(launch))).setup().get();
		// Takes the first Activity start the entry recorded, leaving later ones queued.
		Intent opened = shadowOf(entry).getNextStartedActivity();
		System.out.println("started " + opened.getComponent().getClassName() + " " + opened.getExtras());
	}
}
