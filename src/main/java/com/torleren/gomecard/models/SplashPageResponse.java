/*
 * Splash response telling whether an update exists and which page URL to show.
 */
package com.torleren.gomecard.models;

public class SplashPageResponse extends BaseResponse {
    public boolean hasUpdate;
    public String pageUrl;

    public SplashPageResponse() {

    }
}
