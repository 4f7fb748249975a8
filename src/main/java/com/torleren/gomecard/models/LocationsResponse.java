/*
 * Response carrying the array of locations, each printable as JSON.
 */
package com.torleren.gomecard.models;

public class LocationsResponse extends BaseResponse {

    public LocationModel[] locations;

    public LocationsResponse() {

    }
}
