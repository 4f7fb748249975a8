/*
 * A country's name in Chinese and in English, fixed at construction and read through two getters.
 */
package com.torleren.gomecard.models;

public class CountryModel {
    private String cnName;
    private String enName;

    public CountryModel(String cnName, String enName) {
        this.cnName = cnName;
        this.enName = enName;
    }

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return enName;
    }
}
