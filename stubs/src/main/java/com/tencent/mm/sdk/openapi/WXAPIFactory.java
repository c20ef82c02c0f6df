// Stand-in for the WeChat SDK's WXAPIFactory: the WeChat app is never installed here, so the API it
// gives registers nothing and sends nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
