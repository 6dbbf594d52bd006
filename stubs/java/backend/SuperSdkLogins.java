// Stand-in for the super SDK server's login verification: a channel login (openId = the SDK
// account's uid, with the token the SDK server issued for it at a login) gets the super SDK's own
// uid for that channel account and a new session id; answers are its own raw JSON
// {"status","message","data"}, not the SDK's envelope. A token never issued for the uid gets
// status 403. Command 1 (notice) or 2 (refusal) with login tips only where a test's own call sets
// them for an account.
package backend;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SuperSdkLogins {
    /**
     * Set by tests: the command and login tips for a channel uid.
     */
    public final Map<Long, Integer> commands = new ConcurrentHashMap<>();
    public final Map<Long, String> loginTips = new ConcurrentHashMap<>();
    /**
     * The session ids issued, with the super SDK uid each is for.
     */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> uids = new HashMap<>();
    private final Gson gson = new Gson();
    private long nextUid = 500000001L;

    SuperSdkLogins() {
        SdkServer.on("supersdk/login", this::verify);
    }

    private synchronized Object verify(Map<String, String> parameters) {
        Map<String, Object> answer = new LinkedHashMap<>();
        long openId;
        try {
            openId = Long.parseLong(parameters.get("openId"));
        } catch (NumberFormatException e) {
            openId = -1;
        }
        if (!SdkServer.accounts.isIssued(openId, parameters.get("token"))) {
            answer.put("status", 403);
            answer.put("message", "token无效");
            return gson.toJson(answer);
        }
        long uid = uids.computeIfAbsent(parameters.get("platform") + ":" + openId, key -> nextUid++);
        int command = commands.getOrDefault(openId, 0);
        String sid = "";
        if (command != 2) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, uid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("tuid", String.valueOf(openId));
        data.put("credit", "0");
        data.put("command", command);
        data.put("sid", sid);
        data.put("loginTips", loginTips.getOrDefault(openId, ""));
        answer.put("status", 200);
        answer.put("message", "ok");
        answer.put("data", data);
        return gson.toJson(answer);
    }
}
