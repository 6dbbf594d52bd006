// Stand-in for the SDK's pay server: the pay channels it offers (1 Alipay, 5 WeChat) and the orders
// it creates for a logged-in account (a session token the sign-in issued). An order stays unpaid
// until the cashier stand-in pays it, which it does only at a test's own call; each order counts
// how often its state was asked.
package backend;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Payments {
    public static class Order {
        public final String payOrderId;
        public final long uid;
        /**
         * What the app sent for it: gameId, orderId, itemId, itemName, amount, serverId, roleId,
         * remark, payChannelId.
         */
        public final Map<String, String> request;
        public boolean paid;
        public int stateQueries;

        Order(String payOrderId, long uid, Map<String, String> request) {
            this.payOrderId = payOrderId;
            this.uid = uid;
            this.request = request;
        }
    }

    public final Map<String, Order> orders = Collections.synchronizedMap(new HashMap<>());
    private final List<Map<String, Object>> channels = List.of(channel(1, "支付宝"), channel(5, "微信支付"));
    private int nextOrder = 1;

    Payments() {
        SdkServer.on("pay/channels", this::channels);
        SdkServer.on("pay/order", this::createOrder);
        SdkServer.on("pay/order/state", this::orderState);
    }

    private static Map<String, Object> channel(int id, String name) {
        return Map.of("payChannelId", id, "name", name);
    }

    private Object channels(Map<String, String> parameters) throws SdkServer.Refusal {
        SdkServer.accounts.sessionUid(parameters);
        return channels;
    }

    private synchronized Object createOrder(Map<String, String> parameters) throws SdkServer.Refusal {
        long uid = SdkServer.accounts.sessionUid(parameters);
        if (channels.stream().noneMatch(channel -> String.valueOf(channel.get("payChannelId")).equals(parameters.get("payChannelId")))) {
            throw new SdkServer.Refusal(2002, "不支持的支付方式", "no pay channel " + parameters.get("payChannelId"));
        }
        if (!parameters.getOrDefault("amount", "").matches("[1-9][0-9]{0,8}")) {
            throw new SdkServer.Refusal(2003, "金额无效", "amount " + parameters.get("amount"));
        }
        Order order = new Order("P" + (nextOrder++), uid, parameters);
        orders.put(order.payOrderId, order);
        return answer(order);
    }

    private synchronized Object orderState(Map<String, String> parameters) throws SdkServer.Refusal {
        long uid = SdkServer.accounts.sessionUid(parameters);
        Order order = orders.get(parameters.get("payOrderId"));
        if (order == null || order.uid != uid) {
            throw new SdkServer.Refusal(2004, "订单不存在", "no order " + parameters.get("payOrderId") + " of uid " + uid);
        }
        order.stateQueries++;
        return answer(order);
    }

    /**
     * The payment went through at the cashier (its stand-in's only, at a test's own call).
     */
    synchronized void markPaid(String payOrderId) {
        orders.get(payOrderId).paid = true;
    }

    private static Map<String, Object> answer(Order order) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("payOrderId", order.payOrderId);
        answer.put("payUrl", CashierActivity.URL + order.payOrderId);
        answer.put("state", order.paid ? "PAID" : "UNPAID");
        return answer;
    }
}
