/*
 * Response carrying an order id and a key string alongside BaseResponse's success and error
 * fields.
 */
package com.torleren.gomecard.models;

public class CreditCardCseResponse extends BaseResponse {
    public int orderId;
    public String cseKey;

    public CreditCardCseResponse() {

    }
}
