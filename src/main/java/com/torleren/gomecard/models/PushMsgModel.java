/*
 * JSON push payload parsed by PushMsgReceiver: type decides handling, action carries a command
 * with parameters, and msg holds the text for a visible notification. ORDER_EXPIRE is acted on for
 * TRANSMISSION pushes, the page commands for NOTIFICATION pushes.
 */
package com.torleren.gomecard.models;

public class PushMsgModel extends BaseModel {
    public String id;
    public String type;
    public ActionEntity action;
    public MessageEntity msg;

    public static final String TRANSMISSION = "TRANSMISSION";
    public static final String POPUP = "POPUP";
    public static final String NOTIFICATION = "NOTIFICATION";

    public static class ActionEntity {
        public String command;
        public ParamEntity params;

        public static final String ORDER_EXPIRE = "ORDER_EXPIRE";

        public static final String OPEN_HOME_PAGE = "OPEN_HOME_PAGE";

        public static final String OPEN_PROFILE_PAGE = "OPEN_PROFILE_PAGE";

        public static final String OPEN_LOCATION_DETAIL = "OPEN_LOCATION_DETAIL_PAGE";

        public static final String OPEN_ORDER_PAGE = "OPEN_ORDER_PAGE";

        /**
         * All parameters arrive as strings; the receiver parses orderId and locationId with
         * Integer.parseInt.
         */
        public static class ParamEntity {
            public String orderId;
            public String imsi;
            public String locationId;
            public String[] mcc;
        }
    }

    public static class MessageEntity {
        public String title;
        public String content;
        public String link;
        public String smallIconUrl;
    }
}
