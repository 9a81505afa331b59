package app.main.core.base;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.bean.PayResult;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Pays orders with Alipay: the answer comes back on the main thread; a paid order posts event
 * 11000, any answer then calls refresh.
 */
public abstract class BaseRechargeActivity extends BaseActivity {
    private Handler payHandler;

    /** Readies the delivery of payment answers to the screen's context. */
    public void initBase() {
        payHandler = new Handler(Looper.getMainLooper());
    }

    /** Pays the order string with Alipay, off the main thread. */
    public void aliPay(final String orderInfo) {
        if (payHandler == null) initBase();
        new Thread(() -> {
            Map<String, String> answer = new PayTask(this).payV2(orderInfo, true);
            payHandler.post(() -> onAliPayAnswer(answer));
        }).start();
    }

    private void onAliPayAnswer(Map<String, String> answer) {
        String status = answer.get("resultStatus");
        if ("9000".equals(status)) {
            PayResult result = gson.fromJson(answer.get("result"), PayResult.class);
            EventMessage paid = new EventMessage(result.getAlipay_trade_app_pay_response().getOut_trade_no(), 11000);
            EventBus.getDefault().post(paid);
        } else if ("6001".equals(status)) {
            showToast("支付已取消");
        } else {
            showToast("支付失败");
        }
        refresh();
    }

    /** Called after a payment's answer; screens reload what it may have changed. */
    public void refresh() {
    }
}
