// Stand-in for the SDK server's sign-in: the accounts it holds (a guest account per device id),
// the session tokens it issued per uid at each login (the other areas serve only a uid with one of
// them), and the uids a test's own call has banned.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {
    public static class Account {
        public final long uid;
        public String account;
        public String cookie;
        public String mobile;

        Account(long uid, String account) {
            this.uid = uid;
            this.account = account;
            this.cookie = UUID.randomUUID().toString();
        }
    }

    public final Map<Long, Account> byUid = new HashMap<>();
    public final Map<String, Account> guestByDevice = new HashMap<>();
    public final Map<Long, List<String>> issuedTokens = new HashMap<>();
    public final Set<Long> banned = Collections.synchronizedSet(new HashSet<>());
    private long nextUid = 100000001L;

    Accounts() {
        SdkServer.on("account/guest", this::guestLogin);
    }

    public synchronized Account create(String account) {
        Account created = new Account(nextUid++, account);
        byUid.put(created.uid, created);
        return created;
    }

    public synchronized boolean isIssued(long uid, String token) {
        return issuedTokens.getOrDefault(uid, List.of()).contains(token);
    }

    /**
     * The uid whose session token (one this server issued and holds) came along; refused without
     * one.
     */
    public long sessionUid(Map<String, String> parameters) throws SdkServer.Refusal {
        String uid = parameters.getOrDefault("uid", "");
        if (!uid.matches("[0-9]{1,18}") || !isIssued(Long.parseLong(uid), parameters.get("token"))) {
            throw new SdkServer.Refusal(1005, "请先登录", "no session for uid " + uid);
        }
        return Long.parseLong(uid);
    }

    /**
     * Logs the account in: a banned one is refused; else a new session token is issued for it and
     * the answer is the account with that token.
     */
    synchronized Map<String, Object> login(Account account) throws SdkServer.Refusal {
        if (banned.contains(account.uid)) {
            throw new SdkServer.Refusal(1003, "账号已被封禁", "uid " + account.uid + " is banned");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.computeIfAbsent(account.uid, uid -> new ArrayList<>()).add(token);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", account.uid);
        user.put("account", account.account);
        user.put("cookie", account.cookie);
        user.put("mobile", account.mobile);
        user.put("token", token);
        return user;
    }

    private synchronized Object guestLogin(Map<String, String> parameters) throws SdkServer.Refusal {
        String deviceId = parameters.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new SdkServer.Refusal(1001, "缺少设备号", "deviceId is required");
        }
        Account guest = guestByDevice.get(deviceId);
        if (guest == null) {
            guest = create("guest_" + nextUid);
            guestByDevice.put(deviceId, guest);
        }
        return login(guest);
    }
}
