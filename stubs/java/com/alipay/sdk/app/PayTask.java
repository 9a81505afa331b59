// Stand-in for the Alipay SDK's PayTask (a billing service, not served): it answers every order as
// cancelled by the user (resultStatus "6001"), unless a test's own call of answerPaid(true) has set
// it to answer paid ("9000", with the order's number and amount in the result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Sets what the following payments answer. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Pays the order ("key=value&..." with out_trade_no and total_amount); call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", paid ? "9000" : "6001");
        answer.put("memo", paid ? "" : "用户中途取消");
        answer.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + params.get("out_trade_no") + "\",\"total_amount\":\"" + params.get("total_amount") + "\"},\"sign_type\":\"RSA2\"}" : "");
        return answer;
    }
}
