/*
 * Activation result giving the order status with its start and end times, on top of BaseResponse's
 * success and error fields.
 */
package com.torleren.gomecard.models;

public class ActivateResponse extends BaseResponse {
    public String orderStatus;
    public long startTime;
    public long endTime;

    public ActivateResponse() {

    }
}
