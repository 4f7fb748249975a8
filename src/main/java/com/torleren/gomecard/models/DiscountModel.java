/*
 * One bulk discount tier read by PlanModel.calculateMoney, where reducedPrice is subtracted once
 * the plan's days reach purchasedDays.
 */
package com.torleren.gomecard.models;

public class DiscountModel {
    public int purchasedDays;
    public int reducedPrice;

    public DiscountModel() {

    }
}
