/*
 * Stand-in for WeChat's SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat is not installed on this
 * machine, so the API it makes says so and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Fixed false; the SDK passes requests to WeChat.
                return false;
            }
        };
    }
}
