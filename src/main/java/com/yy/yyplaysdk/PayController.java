package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.duowan.client.proxy.PayOrder;
import com.duowan.client.proxy.result.Result;
import com.yy.yyplaysdk.loginregister.activity.PayActivity;
import com.yy.yyplaysdk.model.pay.PayOrderModel;
import com.yy.yyplaysdk.model.pay.PayType;
import com.yy.yyplaysdk.model.pay.PayTypeModel;

import java.io.IOException;

import okhttp3.Request;

/**
 * Drives a game's pay dialog: loads the pay channels from the pay server, creates the order on the
 * chosen channel and opens its payment screen (request 17), asks the server for the order's state
 * when the payer is back, and when the dialog closes tells the game how the pay ended.
 */
public class PayController {
    public static final int REQUEST_PAY = 17;
    private final String gameId;
    private final LoginListenerHub session;
    private boolean paying;

    PayController(String gameId, LoginListenerHub session) {
        this.gameId = gameId;
        this.session = session;
    }

    /**
     * Starts a new pay of the order: the dialog opens on progress while the channels load.
     */
    public void pay(PayOrder order) {
        session.getPayInfo().order = order;
        session.getPayInfo().payOrderId = null;
        paying = false;
        state().status = 0;
        KvoHelper.setValue(state(), "show", true);
        showProgress("ypd_pay_loading_channels");
        SdkContextHolder.context.startActivity(new Intent(SdkContextHolder.context, PayActivity.class)
                .putExtra("intent_key_id", gameId)
                .putExtra("intent_key_identify", AccountHelper.identityFor(gameId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        post("pay/channels", new PayCallback(PayTypeModel.class, Result.ERR_PAY_FAILED) {
            @Override
            public void onResponse(Object response) {
                session.getPayTypes().clear();
                session.getPayTypes().addAll(((PayTypeModel) response).getData());
                KvoHelper.setValue(state(), "channels", session.getPayTypes());
                KvoHelper.setValue(state(), "showType", PayState.SHOW_CHANNELS);
            }
        });
    }

    /**
     * Creates the order on the pay server for the channel and opens its payment screen.
     */
    public void startPay(final Activity activity, PayType type) {
        PayOrder order = session.getPayInfo().order;
        showProgress("ypd_pay_creating_order");
        post("pay/order", new PayCallback(PayOrderModel.class, Result.ERR_PAY_FAILED) {
            @Override
            public void onResponse(Object response) {
                PayOrderModel.Order created = ((PayOrderModel) response).getData();
                session.getPayInfo().payOrderId = created.getPayOrderId();
                paying = true;
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(created.getPayUrl())), REQUEST_PAY);
            }
        }, "payChannelId", String.valueOf(type.getPayChannelId()), "orderId", order.orderId,
                "itemId", order.itemId, "itemName", order.itemName, "amount", String.valueOf(order.amount),
                "serverId", order.serverId, "roleId", order.roleId, "remark", order.remark);
    }

    /**
     * The payer says the payment is done: the server tells whether it is.
     */
    public void onPayDone() {
        checkPayResult();
    }

    public void onPayCancel() {
        paying = false;
        fail(Result.ERR_PAY_USER_CANCELED, text("ypd_pay_canceled"));
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * Asks the pay server for the order's state: paid shows success, anything else a failure.
     */
    public void checkPayResult() {
        paying = false;
        showProgress("ypd_pay_checking");
        post("pay/order/state", new PayCallback(PayOrderModel.class, Result.ERR_PAY_NOT_CONFIRMED) {
            @Override
            public void onResponse(Object response) {
                if (!PayOrderModel.PAID.equals(((PayOrderModel) response).getData().getState())) {
                    fail(Result.ERR_PAY_NOT_CONFIRMED, text("ypd_pay_not_confirmed"));
                    return;
                }
                state().status = PayState.STATUS_PAID;
                state().successTitle = text("ypd_pay_success");
                state().successMessage = SdkContextHolder.context.getString(
                        ResourceUtils.getStringId("ypd_pay_success_message"), session.getPayInfo().order.itemName);
                KvoHelper.setValue(state(), "showType", PayState.SHOW_SUCCESS);
            }
        }, "payOrderId", session.getPayInfo().payOrderId);
    }

    /**
     * Ends the dialog and tells the game: success with the order once paid; else the failure
     * shown, or the payer's cancel when nothing was decided.
     */
    public void close() {
        paying = false;
        Result result = new Result(Result.CATEGORY_PAY);
        result.orderId = session.getPayInfo().order.orderId;
        if (state().status != PayState.STATUS_PAID) {
            result.success = false;
            result.code = state().status == 0 ? Result.ERR_PAY_USER_CANCELED : state().status;
            result.reason = state().status == 0 ? text("ypd_pay_canceled") : state().failedMessage;
        }
        KvoHelper.setValue(state(), "show", false);
        SdkCore.getInstance().notifyResult(result);
    }

    private PayState state() {
        return session.getPayInfo().payState;
    }

    private void showProgress(String textName) {
        KvoHelper.setValue(state(), "progressText", text(textName));
        KvoHelper.setValue(state(), "showType", PayState.SHOW_PROGRESS);
    }

    private void fail(int code, String message) {
        state().status = code;
        state().failedMessage = message;
        KvoHelper.setValue(state(), "showType", PayState.SHOW_FAILED);
    }

    private static String text(String name) {
        return SdkContextHolder.context.getString(ResourceUtils.getStringId(name));
    }

    /**
     * Posts to the pay server as the session's account, with the game's id.
     */
    private void post(String path, PayCallback callback, String... keysAndValues) {
        LoginListenerHub.Account account = session.getCurrentAccount();
        String[] form = new String[keysAndValues.length + 6];
        System.arraycopy(new String[]{"gameId", gameId, "uid", account == null ? null : String.valueOf(account.uid),
                "token", account == null ? null : account.token}, 0, form, 0, 6);
        System.arraycopy(keysAndValues, 0, form, 6, keysAndValues.length);
        SdkHttp.post(path, callback, form);
    }

    /**
     * A pay server answer: no answer or a refusal fails the pay with the code.
     */
    private abstract class PayCallback extends ApiCallback {
        private final int failCode;

        PayCallback(Class<?> modelClass, int failCode) {
            super(modelClass);
            this.failCode = failCode;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            fail(failCode, text("ypd_network_error"));
        }

        @Override
        public void onReceivedError(int code, String message, String description) {
            fail(failCode, message);
        }
    }
}
