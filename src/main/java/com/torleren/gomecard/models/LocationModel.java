/*
 * Location entry from the API, printed as JSON through BaseModel; PushMsgReceiver builds one with
 * only id set and passes it as JSON to the location detail screen.
 */
package com.torleren.gomecard.models;

public class LocationModel extends BaseModel {
    public int id;
    public String name;
    public int duration;
    public String coverUrl;
    public boolean hasPromo;
    public int dataPlanMinPrice;
    public int dataPlanCount;
    public String continent;
    public String mcc;

    public String logoUrl;
    public int dataPlanTotalPurchasedCount;
    public boolean isHit;

    public LocationModel() {

    }
}
