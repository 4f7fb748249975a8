/*
 * Holds an int type code and an expand flag, with no behavior of its own.
 */
package com.torleren.gomecard.models;

public class PlanStatus {
    public int type;
    public boolean expand;
}
