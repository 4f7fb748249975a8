/*
 * Purchase result carrying the new order id as a long.
 */
package com.torleren.gomecard.models;

public class PurchaseResponse extends BaseResponse {
    public long orderId;

    public PurchaseResponse() {

    }
}
