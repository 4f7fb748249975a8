/*
 * Response carrying an array of IdentifyModel records plus the base success and error fields.
 */
package com.torleren.gomecard.models;

public class IdentifyStatusResponse extends BaseResponse {
    public IdentifyModel[] Identifications;
}
