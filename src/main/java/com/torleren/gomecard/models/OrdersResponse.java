/*
 * Response carrying the array of orders.
 */
package com.torleren.gomecard.models;

public class OrdersResponse extends BaseResponse {

    public OrderModel[] orders;

    public OrdersResponse() {

    }
}
