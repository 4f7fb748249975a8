/*
 * Builds the server endpoint addresses by appending fixed paths to one base address. The base
 * comes from the "gomecard.base_url" system property, or from the built-in default when the
 * property is absent. Every field is computed once, when the class is first loaded, so the
 * property must be set before then; later changes have no effect.
 */
package com.torleren.gomecard.utils;

public class NetworkConstants {
    /**
     * The base must end with "/", because each path below is appended directly with no separator.
     */
    public static final String BASE_URL = System.getProperty("gomecard.base_url", "https://api.cardservice.example/");

    /**
     * WXPAY_URL and ALIPAY_URL resolve to the same address.
     */
    public static final String WXPAY_URL = BASE_URL + "payment/purchase/prepay";
    public static final String ALIPAY_URL = BASE_URL + "payment/purchase/prepay";
    public static final String PLANS_URL = BASE_URL + "dataPlan/rtAccount/byLocation";
    public static final String LOCATIONS_URL = BASE_URL + "dataPlan/rtAccount/locations";
    public static final String ORDERS_URL = BASE_URL + "order/rtAccount/orders";
    public static final String REFUND_URL = BASE_URL + "order/rtAccount/refund";
    public static final String SUGGESTS_URL = BASE_URL + "dataPlan/rtAccount/suggests";
    public static final String EXPIRE_URL = BASE_URL + "order/rtAccount/expire";
    public static final String DELETE_ORDER_URL = BASE_URL + "order/rtAccount/delete";
    public static final String GET_IMSI_URL = BASE_URL + "order/rtAccount/getIMSI";
    public static final String CHECK_UPDATE_URL = BASE_URL + "app/latestVersion";
    public static final String SUBMIT_PROBLEM_URL = BASE_URL + "support/contact";
    public static final String REGISTER_CARD = BASE_URL + "simCard/registerCard/virtualOperator";
    public static final String REPORT_URL = BASE_URL + "simCard/order/report";
    public static final String SPLASH_PAGE_URL = BASE_URL + "app/splashPage";
    public static final String ACTIVATE_URL = BASE_URL + "simCard/order/provision";

    /**
     * These two share the adyen/creditCard suffix and differ only in the purchase and process path
     * segments.
     */
    public static final String CREDITCARD_CSEKEY_URL = BASE_URL + "payment/purchase/adyen/creditCard";
    public static final String CREDITCARD_PAY_URL = BASE_URL + "payment/process/adyen/creditCard";

    public static final String IDENTIFY_STATUS_URL = BASE_URL + "identity/status";
    public static final String IDENTIFY_SUBMIT_URL = BASE_URL + "identity/submit";
}
