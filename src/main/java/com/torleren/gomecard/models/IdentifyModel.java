/*
 * One identification record giving its type, status, number and submission time.
 */
package com.torleren.gomecard.models;

public class IdentifyModel {
    public String identificationType;

    public String status;

    public long submittedTime;

    public String no;
}
