/*
 * Runs a diamond recharge flow as dialogs over BaseRechargeActivity. A list of amounts opens a
 * detail dialog where the user picks a payment type. That choice posts a recharge order, whose
 * response goes to Alipay or to WXPayEntryActivity. A separate path confirms a diamond payment and
 * re-fetches the balance from the server. It then calls the onBalanceSufficient hook or shows an
 * insufficient dialog that leads back into the list. The entry methods that take a Context set
 * mContext and call initBase before building dialogs. Event code 11000 reloads user info, saves it
 * and moves to WalletActivity.
 */
package app.recharge.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.AlipayBean;
import com.example.mask_talk.bean.UserBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.mine.activity.WalletActivity;
import com.example.mask_talk.wxapi.WXPayEntryActivity;

import com.example.mask_talk.base.BaseAdapter;
import app.main.core.base.BaseRechargeActivity;
import com.example.mask_talk.base.EventMessage;
import app.helper.CommonDialogs;
import app.main.core.dialog.pay.adapter.RechargeAdapter;
import com.example.mask_talk.utils.user.UserManager;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功后成功就要进行重新初始化
 */
public abstract class DiamondRechargeActivity extends BaseRechargeActivity {

    /**
     * Holds the last confirm dialog created by confirmPayment, showInsufficientDialog or
     * showInsufficientBalance; their click listeners read this field when tapped, so they dismiss
     * whatever it holds at that moment.
     */
    public Dialog dialog;

    /**
     * 充值弹出框
     *
     * @param position 点击的item position
     */
    public final void showRechargeDialog(int position) {
        // This local dialog shadows the field, so the detail dialog is never stored in it.
        Dialog dialog = CommonDialogs.createDialog(mContext, R.layout.view_coin_right_dialog);
        View view = CommonDialogs.getDialogView(dialog);

        TextView tv_money_num = view.findViewById(R.id.tv_money_num);
        // position is one-based: showRechargeList passes the row index plus one, so tapping the
        // first row reads amounts[0], and an amount of 30 shows as "¥ 30.00".
        tv_money_num.setText("¥ " + String.valueOf(RechargeAdapter.Companion.getAmounts()[position - 1].intValue()) + ".00");

        // The IntRef lets the anonymous listeners change the chosen payment type; it starts at 1
        // with the Alipay option selected, and the two option listeners keep exactly one option
        // selected.
        final Ref.IntRef type = new Ref.IntRef();
        type.element = 1;
        view.findViewById(R.id.view_select_alipay).setSelected(true);
        view.findViewById(R.id.view_select_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type.element = 1;
                view.findViewById(R.id.view_select_alipay).setSelected(true);
                view.findViewById(R.id.view_select_vx).setSelected(false);
            }
        });
        view.findViewById(R.id.view_select_vx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type.element = 2;
                view.findViewById(R.id.view_select_alipay).setSelected(false);
                view.findViewById(R.id.view_select_vx).setSelected(true);
            }
        });
        view.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close_right_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm sends the same one-based position as the order's type together with the chosen
        // payment type, then closes the dialog without waiting for the request.
        view.findViewById(R.id.tv_ok_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRechargeOrder(position, type.element);
                dialog.dismiss();
            }
        });
    }

    /**
     * 充值
     */
    public final void showRechargeList() {
        final Dialog dialog = CommonDialogs.createDialog(mContext, R.layout.view_play_recharge);
        View view = CommonDialogs.getDialogView(dialog);

        view.findViewById(R.id.view_close_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((RecyclerView) view.findViewById(R.id.recy_recharge)).setLayoutManager(new LinearLayoutManager(mContext));
        BaseAdapter<String> rechargeAdapter = new RechargeAdapter();
        ((RecyclerView) view.findViewById(R.id.recy_recharge)).setAdapter(rechargeAdapter);
        rechargeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Closes the list before opening the detail dialog and shifts the zero-based row
                // index to the one-based position showRechargeDialog expects.
                dialog.dismiss();
                showRechargeDialog(position + 1);
            }
        });
    }

    /**
     * 充值流程开启
     */
    public final void startRecharge(Context context) {
        // mContext is set first because every dialog below is created with it.
        this.mContext = context;
        initBase();
        showRechargeList();
    }

    public final void confirmPayment(final int amount, Context context) {
        this.mContext = context;
        initBase();
        // Tapping confirm starts the balance check and dismisses at once; the result arrives later
        // through the callback in checkBalance.
        dialog = createOkDialog(mContext, String.valueOf(amount) + "钻石", "确认支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBalance(userId, amount);
                dialog.dismiss();
            }
        });
    }

    /**
     * Re-fetches the user's basics, saves them with the registered flag set, then compares the
     * fresh balance with amount: a balance of 50 for an amount of 50 counts as enough and calls
     * onBalanceSufficient, while 49 shows the insufficient dialog.
     */
    public final void checkBalance(String userId, final int amount) {
        showLoading();
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, map, new MyObserver(mContext) {
            @Override
            public void success(String s) {
                dismissLoading();
                UserBean bean = gson.fromJson(s, UserBean.class);
                bean.getData().setRegister(true);
                UserManager.INSTANCE.saveUserInfo(bean.getData());
                if (bean.getData().getBalance() >= amount) {
                    onBalanceSufficient(amount);
                } else {
                    showInsufficientDialog();
                }
            }
        });
    }

    /**
     * Hook for subclasses, called only from checkBalance when the balance covers amount; empty by
     * default.
     */
    public void onBalanceSufficient(int amount) {
    }

    /**
     * 创建dialog
     *
     * @param context 上下文
     * @param content dialog内容
     * @param okStr   确定文字
     * @param lisener 确定回调
     * @return Dialog
     */
    public final Dialog createOkDialog(@NonNull Context context, @NonNull String content, @NonNull String okStr, @NonNull View.OnClickListener lisener) {
        Dialog onlyOkDialog = CommonDialogs.showConfirmDialog(context, content, lisener);
        // The content colour and OK label are changed through the window's decor view after the
        // confirm dialog is built.
        View view = onlyOkDialog.getWindow().getDecorView();
        ((TextView) view.findViewById(R.id.tv_content_sex)).setTextColor(ContextCompat.getColor(mContext, R.color.textBlack));
        ((TextView) view.findViewById(R.id.tv_ok_sex)).setText(okStr);
        return onlyOkDialog;
    }

    /**
     * 创建显示余额不足弹窗
     */
    public final void showInsufficientDialog() {
        // Its confirm button reopens the recharge list, so a short balance leads straight into
        // recharging; unlike showInsufficientBalance, this relies on mContext already being set.
        dialog = CommonDialogs.showConfirmDialog(mContext, "您的钻石不足\n请您充值后再完成支付！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeList();
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示余额不足弹窗
     */
    public final void showInsufficientBalance(Context context) {
        // Shows the same kind of dialog as showInsufficientDialog with slightly different text,
        // but sets mContext and calls initBase first.
        this.mContext = context;
        initBase();
        dialog = CommonDialogs.showConfirmDialog(mContext, "抱歉，您的钻石不足\n请您充值后再完成支付！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeList();
                dialog.dismiss();
            }
        });
    }

    /**
     * 创建充值订单
     *
     * @param type    充值号
     * @param payType 支付方式 1=支付宝, 2=微信支付
     */
    public final void createRechargeOrder(int type, final int payType) {
        // The loading indicator stays on until the order response is handled, and every order
        // carries paySource 1.
        showLoading();
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        map.put("type", type);
        map.put("payType", payType);
        map.put("paySource", 1);
        HttpManager.getInstance().post(Api.rechargeOrder, map, new MyObserver(mContext) {
            @Override
            public void success(String s) {
                AlipayBean bean = gson.fromJson(s, AlipayBean.class);
                // Only 1 takes the Alipay path with the order string; any other payType opens
                // WXPayEntryActivity with the whole response data.
                if (payType == 1) {
                    aliPay(bean.getData().getOrderInfo());
                } else {
                    WXPayEntryActivity.to(mContext, 1, bean.getData());
                }
                dismissLoading();
            }
        });
    }

    /**
     * 重新拉取userInfo接口
     */
    public void loadUserInfo(final String userId) {
        showLoading();
        Map<String, Object> map = new HashMap();
        map.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, map, new MyObserver(mContext) {
            @Override
            public void success(String s) {
                dismissLoading();
                UserBean bean = gson.fromJson(s, UserBean.class);
                bean.getData().setRegister(true);
                UserManager.INSTANCE.saveUserInfo(bean.getData());
                // Both branches open WalletActivity with typeBy -1 and finish this activity, so
                // the checks only decide which branch runs.
                if (!userId.isEmpty() && !userId.equals("-1") && UserManager.INSTANCE.getUserInfo().isRegister()) {
                    AnkoInternals.internalStartActivity(DiamondRechargeActivity.this, WalletActivity.class, new Pair[]{TuplesKt.to("typeBy", -1)});
                    finish();
                } else {
                    AnkoInternals.internalStartActivity(DiamondRechargeActivity.this, WalletActivity.class, new Pair[]{TuplesKt.to("typeBy", -1)});
                    finish();
                }
                dismissLoading();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        // Event code 11000 re-fetches user info, which ends by opening the wallet and finishing
        // this activity.
        if (message.getCode() == 11000) {
            loadUserInfo(userId);
        }
    }

    public final Dialog getDialog() {
        return dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
