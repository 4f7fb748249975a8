/*
 * Version check result with the latest version, its download URL and description lines.
 */
package com.torleren.gomecard.models;

public class UpdateVersionResponse extends BaseResponse {
    public String latestVersion;

    public String downloadUrl;

    public String[] description;

    public UpdateVersionResponse() {

    }
}
