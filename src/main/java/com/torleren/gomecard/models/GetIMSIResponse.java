/*
 * Response wrapping an ImsiResource together with its expiration date and number of purchased
 * days.
 */
package com.torleren.gomecard.models;

public class GetIMSIResponse extends BaseResponse {
    public long expirationDate;
    public long purchaseDays;
    public ImsiResource imsiResource;

    public GetIMSIResponse() {

    }

}
