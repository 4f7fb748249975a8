/*
 * Payment response carrying a prepay request's parameters and signature plus the created order's
 * number and id, on top of BaseResponse's success and error fields.
 */
package com.torleren.gomecard.models;

public class WXPayResponse extends BaseResponse {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String orderNo;
    public int orderId;

    public WXPayResponse() {

    }

}
