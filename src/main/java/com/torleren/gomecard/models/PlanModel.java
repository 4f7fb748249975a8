/*
 * Data plan as delivered by the API, with pricing fields, bulk discount tiers, its location and
 * order timestamps, printed as JSON through BaseModel. Static predicates classify an int type code
 * against the TYPE_ constants, and calculateMoney fills amount from days, finalPrice and
 * bulkDiscount when amount is not already positive.
 */
package com.torleren.gomecard.models;

public class PlanModel extends BaseModel {
    public int id;
    public String name;
    public String shortName;
    public int price;
    public String locationName;

    public String status;

    public int minDays;
    public int maxDays;
    public int days;

    public int amount;

    public int expirationDays;

    public int locationId;

    public int promoPrice;

    public int finalPrice;

    public int orderId;

    public int purchasedCount;

    public DiscountModel[] bulkDiscount;
    public LocationModel location;
    public String key;

    public String logoUrl;

    public String description;

    public String promotionBannerUrl;

    public long startDate;

    public long paymentDate;

    public long updateTime;

    public String[] mcc;

    /**
     * Type codes tested by the predicates below, which compare by equality, so each value must
     * stay distinct.
     */
    public static final int TYPE_SUGGEST = 1;
    public static final int TYPE_AFTERPAY = 2;
    public static final int TYPE_PURCHASED = 3;
    public static final int TYPE_EXPIRED = 4;
    public static final int TYPE_PURCHASED_HOME = 5;
    public static final int TYPE_RESERVED = 6;
    public static final int TYPE_REFUNDED = 7;
    public static final int TYPE_REFUNDING = 8;
    public static final int TYPE_OBSOLETE = 9;

    public static final int TYPE_LOCATION_DETAIL = 10;

    public static final int TYPE_ENABLING = 1000;
    public static final int TYPE_ACTIVATED = 1001;
    public static final int TYPE_ACTIVATED_HOME = 1002;
    public static final int TYPE_NORMAL = 0;

    /**
     * True for every post-payment state: afterpay, expired, obsolete, refunded, refunding, and all
     * activated and purchased codes; SUGGEST, RESERVED, LOCATION_DETAIL and NORMAL return false.
     */
    public static boolean isBought(int type) {
        return type == TYPE_AFTERPAY || type == TYPE_EXPIRED || type == TYPE_OBSOLETE
                || type == TYPE_REFUNDED || type == TYPE_REFUNDING
                || isActivated(type) || isTypePurchased(type);
    }

    public static boolean isOrder(int type) {
        return isBought(type) || type == TYPE_RESERVED;
    }

    public static boolean isActivated(int type) {
        return type == TYPE_ACTIVATED_HOME || type == TYPE_ACTIVATED
                || type == TYPE_ENABLING;
    }

    public static boolean isTypePurchased(int type) {
        return type == TYPE_PURCHASED_HOME || type == TYPE_PURCHASED;
    }

    public static boolean isHome(int type) {
        return type == TYPE_ACTIVATED_HOME || type == TYPE_PURCHASED_HOME;
    }

    /**
     * A positive amount is left unchanged; otherwise the price starts at days * finalPrice and at
     * most one tier's reducedPrice is subtracted.
     */
    public void calculateMoney() {
        if (amount <= 0) {
            int remainderPrice = days * finalPrice;
            if (bulkDiscount != null && bulkDiscount.length > 0) {
                // Scans from the last tier back and takes the first whose purchasedDays <= days,
                // which is the largest qualifying tier when tiers are sorted ascending; e.g. days
                // 7, finalPrice 100, tiers {3,50},{7,120} gives 700 - 120 = 580, while days 2
                // matches no tier and stays 200.
                for (int i = bulkDiscount.length - 1; i >= 0; --i) {
                    DiscountModel discount = bulkDiscount[i];
                    if (days >= discount.purchasedDays) {
                        remainderPrice -= discount.reducedPrice;
                        break;
                    }
                }
            }
            amount = remainderPrice;
        }
    }

    public PlanModel() {

    }
}
