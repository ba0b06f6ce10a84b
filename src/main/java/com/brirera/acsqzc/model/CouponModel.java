/*
 * Gson fills the fields by matching their names to the JSON keys. The model is Serializable so it
 * can travel in an Intent extra to FloatViewService.
 */
package com.brirera.acsqzc.model;

import java.io.Serializable;

/**
 * A coupon offer as the server sends it (read with Gson).
 */
public class CouponModel implements Serializable {

    /**
     * Kept as a string. The overlay tests start with "0" or "1", and only "1" brings the confirm
     * view on a long press.
     */
    private String fanli_code;
    /**
     * A missing "fanli_data" object leaves this null.
     */
    private FanliData fanli_data;

    public String getFanli_code() {
        return fanli_code;
    }

    public FanliData getFanli_data() {
        return fanli_data;
    }

    /**
     * Must also be Serializable, because it is written out together with the outer model.
     */
    public static class FanliData implements Serializable {
        /**
         * Every price arrives as a string, for example "5" or "19.9", and is never parsed here. In
         * the tests, "5" is shown as "省5元".
         */
        private String fanli_price;
        /**
         * In the tests this and wx_link point at image files on the stub server.
         */
        private String spop_link;
        private String spop_price;
        private String price;
        private String coupon_price;
        private String get_members;
        private String spop_title;
        private String wx_link;
        private String wx_user;

        public String getFanli_price() {
            return fanli_price;
        }

        public String getSpop_link() {
            return spop_link;
        }

        public String getSpop_price() {
            return spop_price;
        }

        public String getPrice() {
            return price;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getGet_members() {
            return get_members;
        }

        public String getSpop_title() {
            return spop_title;
        }

        public String getWx_link() {
            return wx_link;
        }

        public String getWx_user() {
            return wx_user;
        }
    }
}
