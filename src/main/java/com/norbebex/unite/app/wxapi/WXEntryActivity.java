/*
 * Receives callbacks from the WeChat open SDK. onCreate and onNewIntent pass the incoming intent
 * to an IWXAPI built with the app id from Util, and the SDK then calls onReq or onResp. A
 * get-message request relaunches EntranceActivity with the current extras. Any other request is
 * read as a shown-message request: its extInfo is wrapped in JSON, passed to UzWx.miniToApp when
 * that is set, and sent to EntranceActivity as "wx_arguments". Responses become an in-app
 * broadcast carrying the error code, type, message and type-specific fields, and the activity then
 * finishes.
 */
package com.norbebex.unite.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	/**
	 * Set in onCreate, which the lifecycle runs before onNewIntent uses it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("Kai","=========onCreate============");
		String appId = Util.getAppId(this.getApplicationContext());
		// The third argument turns off the SDK's signature check.
		api = WXAPIFactory.createWXAPI(this, appId, false);
		// handleIntent dispatches the intent's payload to onReq or onResp on this handler.
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.e("Kai","=========onNewIntent============");
		// Replacing the stored intent lets goToGetMsg copy the extras of this new intent rather
		// than those of the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法.
	@Override
	public void onReq(BaseReq req) {
		Log.e("Kai","=========onReq============");
		try {
			// A null request returns without finishing the activity.
			if(req == null){
				return ;
			}
			// 3: 微信请求获取消息
			if(req.getType() == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX){
				goToGetMsg();
			}else{
				Log.e("Kai","=========req is not null ============");
				// A request of another type throws ClassCastException here, and the catch closes
				// this activity.
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
				if(showReq == null){
					return;
				}
				Log.e("Kai","=========showReq is not null ============");
				WXMediaMessage wxMsg = showReq.message;
				// A null message, or a media object of another class, throws here and the catch
				// closes the activity.
				WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
				String extInfo = obj.extInfo;
				JSONObject result = new JSONObject();
				// A null extInfo puts no key, since JSONObject.put with a null value removes the
				// mapping, so the result is then {}.
				result.put("app_params",extInfo);
				if(UzWx.miniToApp != null){
					UzWx.miniToApp.success(result,false);
				}

				// startMyActivity does not finish the activity, so the finish follows here.
				startMyActivity(result);
				finish();
			}
		}catch (Exception e){
			finish();
		}
	}

	private void goToGetMsg() {
		Intent intent = new Intent(this, EntranceActivity.class);
		// With SINGLE_TOP, an EntranceActivity already on top receives the intent through
		// onNewIntent instead of as a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Copies the extras of whatever getIntent returns, which onNewIntent keeps current.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	private void startMyActivity(JSONObject result){
		Intent intent = new Intent(this, EntranceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// For extInfo "abc" the extra is the string {"app_params":"abc"}.
		intent.putExtra("wx_arguments",result.toString());
		startActivity(intent);
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法.
	@Override
	public void onResp(BaseResp resp) {
		Log.e("Kai","=========onResp============");
		// The intent has no component, so it is delivered by action and package.
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg", resp.errStr);
		// A login carries a code, a mini-program launch its return data, a subscribe message its
		// result; each cast matches its type.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
			// 接受小程序订阅消息的返回
			SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
			intent.putExtra("templateId", subscribeMsgResp.templateID);
			intent.putExtra("action", subscribeMsgResp.action);
			intent.putExtra("openId", subscribeMsgResp.openId);
			intent.putExtra("reserved", subscribeMsgResp.reserved);
			intent.putExtra("scene", subscribeMsgResp.scene);
		}
		// For package name p, the action is p + ".weixinshare", and setPackage limits delivery to
		// receivers inside this app.
		intent.setAction(this.getPackageName() + ".weixinshare");
		intent.setPackage(this.getPackageName());
		this.sendBroadcast(intent);
		// Only logs the outcome; the broadcast above has already carried errCode to receivers.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.v(TAG, "发送成功");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.v(TAG, "发送取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Log.v(TAG, "发送被拒绝");
				break;
			default:
				Log.v(TAG, "发送返回");
				break;
		}
		finish();
	}
}
