/*
 * Response reporting a single order status string.
 */
package com.torleren.gomecard.models;

public class OrderStatusResponse extends BaseResponse {
    public String orderStatus;

    public OrderStatusResponse() {

    }
}
