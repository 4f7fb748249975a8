/*
 * Card registration result returning a card device id, uid and token.
 */
package com.torleren.gomecard.models;

public class RegisterCardResponse extends BaseResponse {
    public String cardDeviceId;
    public String uid;
    public String token;

    public RegisterCardResponse() {

    }
}
