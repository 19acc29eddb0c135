/*
 * Receives the results the WeChat SDK sends to this activity. onCreate reads the app id from
 * resources, gets the login helper, registers the API and hands it the launching intent; the SDK
 * then calls back onReq or onResp. An auth response's code is passed to the helper in a Bundle
 * under "code". Any other response finishes the activity.
 */
package com.alraren.control.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alraren.control.R;
import com.alraren.control.services.WeixinLoginHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private String appId="";
	private IWXAPI api;
	private WeixinLoginHelper loginHandler;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId=getString(R.string.weixin_appid);
        loginHandler= WeixinLoginHelper.getInstance(this);
        initWxApi();
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only non-auth responses finish the activity here.
		if(resp instanceof SendAuth.Resp){
 			final Bundle bundle=new Bundle();
 			bundle.putString("code", ((SendAuth.Resp) resp).code);
 			loginHandler.onAuthCodeReceived(bundle);
		}
		else{
			finish();
		}
	}
	
	private void initWxApi(){
		api = WXAPIFactory.createWXAPI(this, appId, true);
		api.registerApp(appId);
		if(api!=null){
			// Dispatches the intent's payload to onReq or onResp on this activity.
			api.handleIntent(getIntent(), this);
		}
	}
}
