/*
 * Registration result returning device id, client id and token.
 */
package com.torleren.gomecard.models;

public class RegisterResponse extends BaseResponse {
    public String deviceId;
    public String clientId;
    public String token;

    public RegisterResponse() {

    }
}
