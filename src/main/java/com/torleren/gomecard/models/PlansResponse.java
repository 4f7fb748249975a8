/*
 * Response pairing one location with its array of data plans.
 */
package com.torleren.gomecard.models;

public class PlansResponse extends BaseResponse {
    public LocationModel location;

    public PlanModel[] dataPlans;

    public PlansResponse() {

    }
}
