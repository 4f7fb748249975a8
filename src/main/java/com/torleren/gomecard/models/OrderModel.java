/*
 * Order record from the API that pairs order identity, state, amount and dates with the purchased
 * PlanModel; toString gives JSON through BaseModel.
 */
package com.torleren.gomecard.models;

public class OrderModel extends BaseModel {
    public int orderId;
    public String orderNo;
    public String orderState;
    public int amount;
    public int purchasedDays;
    public PlanModel dataPlan;
    public long paymentDate;
    public long updateDate;
    public long startDate;

    public OrderModel() {

    }
}
