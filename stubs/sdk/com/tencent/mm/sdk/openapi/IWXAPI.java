/*
 * Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi.IWXAPI): a billing service that is not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
