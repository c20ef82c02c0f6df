// Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
