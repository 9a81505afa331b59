/*
 * Checks diamond payments and recharges against the base class's test backend: a wallet recharge
 * answered by Alipay and by WeChat, and membership bought with diamonds. The server holds seeded
 * users and an orders list, and events collects posted events; paidPosted looks for code 11000
 * among them. balance reads the first seeded user's balance from the seed itself, so it shows what
 * the server charged. Each step re-reads ShadowDialog.getLatestDialog(), because the dialog for
 * the next step is the latest one shown.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.bean.AlipayBean;
import com.example.mask_talk.ui.mine.activity.MineMemberActivity;
import com.example.mask_talk.ui.mine.activity.WalletActivity;
import com.example.mask_talk.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying with diamonds and recharging them, the wallet, the member centre. */
public class PaymentTest extends AppTestCase {
    private int balance() {
        // Reads index 0 of the seed's users, not the app's cached user.
        return server.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("balance").getAsInt();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Returns "" when the dialog has no view with that id, so the polled startsWith and equals
        // checks fail quietly until the expected dialog is up.
        return view == null ? "" : view.getText().toString();
    }

    private boolean paidPosted() {
        return events.stream().anyMatch(e -> e.getCode() == 11000);
    }

    @Test
    public void walletRechargeOrdersAndAlipayAnswersUnpaid() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().visible().get();
        TextView shown = wallet.findViewById(R.id.tv_balance);
        // The seeded balance of 50 must be on screen before the recharge starts.
        waitUntil(() -> "50".equals(shown.getText().toString()));

        wallet.findViewById(R.id.tv_recharge).performClick();
        RecyclerView amounts = ShadowDialog.getLatestDialog().findViewById(R.id.recy_recharge);
        assertEquals(4, amounts.getAdapter().getItemCount());
        // Row 1 of the four amounts is the one priced at ¥ 30.00.
        tapRow(amounts, 1);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥ 30.00", text(pay, R.id.tv_money_num));
        // Confirming with the default choice pays by Alipay; the answer is a cancel, which leaves
        // an order with money 30, payType 1 and state 1, the balance at 50 and no paid event.
        pay.findViewById(R.id.tv_ok_sex).performClick();

        waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, server.orders.get(0).get("money"));
        assertEquals(1, server.orders.get(0).get("payType"));
        assertEquals(1, server.orders.get(0).get("state"));
        assertEquals(50, balance());
        assertTrue(!paidPosted());
    }

    @Test
    public void weChatAnswerPostsPaidOnlyWhenPaid() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Starts the recharge by calling the method directly, since this activity is never made
        // visible.
        wallet.startRecharge(wallet);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_recharge), 0);
        Dialog pay = ShadowDialog.getLatestDialog();
        // Choosing WeChat makes the order's payType 2.
        pay.findViewById(R.id.view_select_vx).performClick();
        pay.findViewById(R.id.tv_ok_sex).performClick();
        Intent[] answer = new Intent[1];
        // A one-item array holds the intent because the lambda cannot assign a local variable; the
        // wait ends at the first start recorded on the application.
        waitUntil(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(2, server.orders.get(0).get("payType"));
        // With the default unpaid answer the entry activity finishes straight away and posts
        // nothing.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get().isFinishing());
        assertTrue(!paidPosted());

        WXAPIFactory.answerPaid(true);
        try {
            // answerPaid(true) makes the next WeChat answer a paid one; the finally puts it back
            // even if to() throws, so later tests still see unpaid answers.
            WXPayEntryActivity.to(wallet, 1, new Gson().fromJson("{\"appid\":\"wx-app\"}", AlipayBean.DataBean.class));
        } finally {
            WXAPIFactory.answerPaid(false);
        }
        // Building the newly started entry activity handles the paid answer, which posts the paid
        // event and then ends the wallet.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(paidPosted());
        waitUntil(wallet::isFinishing);
    }

    @Test
    public void memberCentreBuysWithDiamondsOrOffersRecharge() throws Exception {
        MineMemberActivity member = Robolectric.buildActivity(MineMemberActivity.class).setup().visible().get();
        RecyclerView meals = member.findViewById(R.id.rv_set_meal);
        TextView state = member.findViewById(R.id.tv_member_state);
        waitUntil(() -> meals.getAdapter().getItemCount() == 3 && "您还不是会员".equals(state.getText().toString()));

        member.findViewById(R.id.tv_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first meal costs 30 diamonds; buying it takes the balance from 50 to 20 and sets the
        // membership text.
        assertEquals("30钻石", text(confirm, R.id.tv_content_sex));
        confirm.findViewById(R.id.tv_ok_sex).performClick();
        waitUntil(() -> state.getText().toString().startsWith("会员有效期至"));
        assertEquals(20, balance());

        // Row 1 costs more than the 20 left, so confirming brings up the shortage dialog, and
        // confirming that opens the four-amount recharge list without charging anything.
        tapRow(meals, 1);
        member.findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex).performClick();
        waitUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_content_sex).startsWith("您的钻石不足"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex).performClick();
        assertEquals(4, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recy_recharge)).getAdapter().getItemCount());
        assertEquals(20, balance());
    }
}
