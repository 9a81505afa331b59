/*
 * Pays with WeChat in two halves. to sends a PayReq filled from the backend's signed order,
 * tagging it with the order type in extData. WeChat later opens this activity, whose onCreate
 * hands the intent to the SDK. onResp then receives the result and reads the type back.
 */
package com.example.mask_talk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.bean.AlipayBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.lib.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends orders to WeChat pay, and receives its answers: a paid order posts event 11000 (arg1 the
 * order's type), then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Pays the backend's order with WeChat; type says what it pays (1 a recharge). */
    public static void to(Context context, int type, AlipayBean.DataBean data) {
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        // extData comes back unchanged in the response, so onResp can parse it back to an int.
        req.extData = String.valueOf(type);
        WXAPIFactory.createWXAPI(context, data.getAppid()).sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // An intent the SDK does not recognise closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // In WeChat's error codes, 0 is success and -2 is the user's cancel.
        if (resp.errCode == 0) {
            EventMessage paid = new EventMessage(11000);
            // Relies on extData being the number that to put there.
            paid.setArg1(Integer.parseInt(resp.extData));
            EventBus.getDefault().post(paid);
        } else {
            ToastUtils.with(this).show(resp.errCode == -2 ? "支付已取消" : "支付失败");
        }
        finish();
    }
}
