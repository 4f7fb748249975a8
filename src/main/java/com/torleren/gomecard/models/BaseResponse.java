package com.torleren.gomecard.models;

/**
 * API request response base class
 * Will be inheriting
 */
public class BaseResponse extends BaseModel {

    /**
     * Subclass fields missing from the JSON keep their Java defaults, so check this first.
     */
    public boolean success;

    public String errorCode;

    public String errorMsg;

    public BaseResponse() {

    }
}
