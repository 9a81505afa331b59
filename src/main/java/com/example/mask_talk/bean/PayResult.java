/*
 * Models a payment result made of a nested trade response plus sign and sign_type strings. The
 * nested type keeps every response value, the amount included, as a String. Getters and setters
 * only read and write the public fields, so nothing here checks the signature or parses values.
 */
package com.example.mask_talk.bean;

public class PayResult {

    /**
     * Null until set, so callers must check it before reading the nested response's fields.
     */
    public AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;
    /**
     * sign and sign_type are stored verbatim, and this class never uses them to verify the
     * response.
     */
    public String sign;
    public String sign_type;

    public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponseBean alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public static class AlipayTradeAppPayResponseBean {

        public String msg;
        /**
         * timestamp is kept as raw text, and no date parsing happens in this class.
         */
        public String timestamp;
        public String seller_id;
        public String app_id;
        public String out_trade_no;
        public String charset;
        /**
         * The amount stays a String, so arithmetic needs explicit parsing. A value such as 0.01
         * keeps its exact text instead of becoming a binary double.
         */
        public String total_amount;
        public String trade_no;
        /**
         * code is a String here, unlike the int code fields of the other beans, so comparisons
         * must use equals rather than ==.
         */
        public String code;
        public String auth_app_id;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getCharset() {
            return charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getAuth_app_id() {
            return auth_app_id;
        }

        public void setAuth_app_id(String auth_app_id) {
            this.auth_app_id = auth_app_id;
        }
    }
}
