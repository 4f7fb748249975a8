/*
 * Card payment result holding the order id and its status string plus BaseResponse's success and
 * error fields.
 */
package com.torleren.gomecard.models;

public class CreditPayResponse  extends BaseResponse {
    public int orderId;
    public String status;

    public CreditPayResponse() {

    }
}
