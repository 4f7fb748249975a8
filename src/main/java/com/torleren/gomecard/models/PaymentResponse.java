/*
 * Payment result reporting the resulting order status string.
 */
package com.torleren.gomecard.models;

public class PaymentResponse extends BaseResponse {
    public String orderStatus;

    public PaymentResponse() {

    }

}
