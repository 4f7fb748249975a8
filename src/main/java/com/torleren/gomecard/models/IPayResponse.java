/*
 * Response holding an IPayModel request description and a separate payData string.
 */
package com.torleren.gomecard.models;

public class IPayResponse extends BaseResponse {

    public IPayModel iPay;
    public String payData;
}
