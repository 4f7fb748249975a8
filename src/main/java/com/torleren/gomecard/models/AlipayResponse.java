/*
 * Payment response carrying the created order's id and number plus a request string to pass on.
 */
package com.torleren.gomecard.models;

public class AlipayResponse extends BaseResponse {
    public int orderId;
    public String orderNo;
    public String requestStr;

    public AlipayResponse() {

    }
}
