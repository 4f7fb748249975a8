/*
 * Pairs an order id with a reset time; toString prints it as JSON through BaseModel.
 */
package com.torleren.gomecard.models;

public class ActiveCoolTime extends BaseModel {
    public int orderId;
    public long resetTime;
}
