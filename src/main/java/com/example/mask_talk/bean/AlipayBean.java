/*
 * Holds the payment parameters the backend returns for a recharge order as one data object with
 * getters only. Alipay needs only orderInfo. The other fields are the parameters a WeChat pay
 * request is built from.
 */
package com.example.mask_talk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a recharge order: what Alipay or WeChat pay needs to pay it.
 */
public class AlipayBean {
    /**
     * Gson leaves this null when the answer carries no data object, so callers check it before
     * reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** Alipay's order string. */
        private String orderInfo;
        /** WeChat pay's order. */
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * Maps the JSON key "package" onto this field, because package is a Java keyword and can't
         * be a field name.
         */
        @SerializedName("package")
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
