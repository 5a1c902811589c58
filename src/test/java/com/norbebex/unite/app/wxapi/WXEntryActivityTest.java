/*
 * Robolectric tests that feed WXEntryActivity intents built the way WeChat's open SDK sends them
 * and check what the activity does next. fromWeChat puts a Req's or Resp's bundle together with
 * the SDK's message fields and checksum; resp, req and showMessage are built on it. A test then
 * expects exactly one broadcast on the app's .weixinshare action, or a start of EntranceActivity,
 * and that the activity finishes. The static UzWx.miniToApp is reset after each test so a listener
 * set in one test does not reach another.
 */
package com.norbebex.unite.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearListener() {
		UzWx.miniToApp = null;
	}

	/** An intent as WeChat sends it: the SDK's own checksum and the Req or Resp in its extras. */
	public static Intent fromWeChat(int command, Bundle message) {
		// The checksum extra is made by a.a from the same content, SDK version and package that
		// sit beside it, so the three values must stay in step with it.
		String content = "weixin://test";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		intent.putExtras(message);
		intent.putExtra("_mmessage_content", content);
		intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
		intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
		intent.putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
		intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		// The command type is the Req's or Resp's own getType(), which decides how the bundle is
		// read back.
		intent.putExtra("_wxapi_command_type", command);
		return intent;
	}

	/**
	 * Serializes the response into a bundle and sends it under its own type; req below does the
	 * same for a request.
	 */
	public static Intent resp(BaseResp resp) {
		Bundle b = new Bundle();
		resp.toBundle(b);
		return fromWeChat(resp.getType(), b);
	}

	public static Intent req(BaseReq req) {
		Bundle b = new Bundle();
		req.toBundle(b);
		return fromWeChat(req.getType(), b);
	}

	/**
	 * Wraps a media message in a show-message request, which is the form both mini-program
	 * launches and subscribe-message results take.
	 */
	public static Intent showMessage(WXMediaMessage msg) {
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = msg;
		return req(req);
	}

	/**
	 * setup runs the activity through create and resume, so the intent has been handled when this
	 * returns.
	 */
	private ActivityController<WXEntryActivity> launch(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	/**
	 * Keeps only broadcasts on <package>.weixinshare. It asserts there is exactly one and that it
	 * is aimed at this app's package, so a duplicate or an unaddressed broadcast fails the test.
	 */
	private Intent onlyBroadcast() {
		List<Intent> sent = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ((app.getPackageName() + ".weixinshare").equals(i.getAction())) {
				sent.add(i);
			}
		}
		assertEquals(1, sent.size());
		assertEquals(app.getPackageName(), sent.get(0).getPackage());
		return sent.get(0);
	}

	@Test
	public void loginResponseIsBroadcastAndScreenFinishes() {
		SendAuth.Resp login = new SendAuth.Resp();
		login.errCode = BaseResp.ErrCode.ERR_OK;
		login.code = "auth-code-1";
		WXEntryActivity activity = launch(resp(login)).get();

		Intent sent = onlyBroadcast();
		// errCode 0 is ERR_OK, and type 1 is the login response's type; -9 is only a default that
		// shows when an extra is missing.
		assertEquals(0, sent.getIntExtra("errCode", -9));
		assertEquals(1, sent.getIntExtra("type", -9));
		assertEquals("auth-code-1", sent.getStringExtra("code"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachResponseTypeCarriesItsOwnFields() {
		WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
		mini.extMsg = "{\"back\":1}";
		launch(resp(mini));
		assertEquals("{\"back\":1}", onlyBroadcast().getStringExtra("extMsg"));

		// Cleared between launches so onlyBroadcast counts only the next launch's broadcast.
		shadowOf(app).clearBroadcastIntents();
		// WeChat returns a subscribe-message result as a show-message request the SDK turns into a Resp.
		WXMediaMessage msg = new WXMediaMessage();
		msg.messageExt = "weixin://sdk?wx_internal_resptype=subscribemessage&ret=0&openid=o1&template_id=t1"
				+ "&scene=7&action=confirm&reserved=r1";
		launch(showMessage(msg));
		Intent sub = onlyBroadcast();
		// Type 18 marks the subscribe-message result. Its fields come from the query in
		// messageExt: template_id becomes templateId, openid becomes openId, and scene arrives as
		// an int.
		assertEquals(18, sub.getIntExtra("type", -9));
		assertEquals("t1", sub.getStringExtra("templateId"));
		assertEquals("confirm", sub.getStringExtra("action"));
		assertEquals("o1", sub.getStringExtra("openId"));
		assertEquals("r1", sub.getStringExtra("reserved"));
		assertEquals(7, sub.getIntExtra("scene", -9));

		shadowOf(app).clearBroadcastIntents();
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		share.errStr = "cancel";
		WXEntryActivity activity = launch(resp(share)).get();
		Intent shared = onlyBroadcast();
		// -2 is ERR_USER_CANCEL. A share response carries its error text as msg and sets no code.
		assertEquals(-2, shared.getIntExtra("errCode", -9));
		assertEquals("cancel", shared.getStringExtra("msg"));
		assertNull(shared.getStringExtra("code"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getMessageRequestOpensTheAppWithTheRequest() {
		GetMessageFromWX.Req get = new GetMessageFromWX.Req();
		get.lang = "zh_CN";
		WXEntryActivity activity = launch(req(get)).get();

		// The request is passed on to EntranceActivity with new-task and single-top flags, and its
		// lang is under the SDK's extra key.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
		assertEquals("zh_CN", started.getStringExtra("_wxapi_getmessage_req_lang"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void miniProgramLaunchTellsTheListenerThenOpensTheApp() throws Exception {
		final List<String> heard = new ArrayList<>();
		// The listener records the JSON it receives followed by the delete flag, such as
		// ...}false.
		UzWx.miniToApp = new UZModuleContext() {
			@Override
			public void success(JSONObject ret, boolean delete) {
				heard.add(ret.toString() + delete);
			}
		};
		WXAppExtendObject launch = new WXAppExtendObject();
		launch.extInfo = "page=1";
		WXMediaMessage msg = new WXMediaMessage(launch);
		WXEntryActivity activity = launch(showMessage(msg)).get();

		// extInfo arrives as app_params, and delete is false.
		assertEquals("{\"app_params\":\"page=1\"}false", heard.get(0));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), started.getComponent().getClassName());
		// The same JSON goes on to the app as the string extra wx_arguments.
		assertEquals("page=1", new JSONObject(started.getStringExtra("wx_arguments")).get("app_params"));
		assertTrue(activity.isFinishing());

		// With no listener set the app still opens.
		UzWx.miniToApp = null;
		activity = launch(showMessage(msg)).get();
		assertEquals("{\"app_params\":\"page=1\"}", shadowOf(activity).getNextStartedActivity().getStringExtra("wx_arguments"));
	}

	@Test
	public void newIntentIsHandledWithItsOwnExtras() {
		// A launch with no WeChat extras broadcasts nothing. The later newIntent carries the
		// request, and the started activity shows that intent's lang, en.
		ActivityController<WXEntryActivity> controller = launch(new Intent(app, WXEntryActivity.class));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		GetMessageFromWX.Req get = new GetMessageFromWX.Req();
		get.lang = "en";
		controller.newIntent(req(get));
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("en", started.getStringExtra("_wxapi_getmessage_req_lang"));
	}
}
