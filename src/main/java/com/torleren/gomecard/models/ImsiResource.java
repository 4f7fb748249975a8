/*
 * Plain holder for the IMSI data returned inside GetIMSIResponse, with string identifiers, three
 * string lists, an expiry time and an int encryption mode; it does not extend BaseModel, so
 * toString falls back to Object's.
 */
package com.torleren.gomecard.models;

import java.util.List;

public class ImsiResource {
    public String imsi;

    public String hplmn;

    public int rat;

    public String ki;

    public String opc;

    public String apn;

    public String iccid;

    public long expiredTime;

    public int encryptionMode;

    public String simtype;

    public List<String> mccmnc;

    public List<String> fplmn;

    public List<String> rplmn;

    public ImsiResource() {

    }
}
