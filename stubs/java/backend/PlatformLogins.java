// Stand-in for the SDK server's logins through other sign-ins: a YY ticket that the UDB stand-in
// issued to that yyuid (redeemed once, with the game's key), a WeChat code that the WeChat
// stand-in issued (redeemed once), a QQ token that the QQ stand-in issued for that openid. Each
// logs in the SDK account linked to that sign-in's user (made at its first login; kept in linked).
package backend;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.yy.android.udbopensdk.OpenUdbSdk;

import java.util.HashMap;
import java.util.Map;

public class PlatformLogins {
    public final Map<String, Accounts.Account> linked = new HashMap<>();

    PlatformLogins() {
        SdkServer.on("account/yy", this::yyLogin);
        SdkServer.on("account/weixin", this::weixinLogin);
        SdkServer.on("account/qq", this::qqLogin);
    }

    private Object yyLogin(Map<String, String> parameters) throws SdkServer.Refusal {
        if (isEmpty(parameters.get("authToken"))) {
            throw new SdkServer.Refusal(1001, "缺少游戏密钥", "authToken is required");
        }
        Long yyuid = OpenUdbSdk.INSTANCE.issuedTickets.remove(String.valueOf(parameters.get("ticket")));
        if (yyuid == null || !String.valueOf(yyuid).equals(parameters.get("yyuid"))) {
            throw new SdkServer.Refusal(1004, "登录凭证无效", "ticket was not issued to yyuid " + parameters.get("yyuid"));
        }
        return login("yy:" + yyuid, parameters.get("account"));
    }

    private Object weixinLogin(Map<String, String> parameters) throws SdkServer.Refusal {
        String openId = WXAPIFactory.issuedCodes.remove(String.valueOf(parameters.get("code")));
        if (openId == null) {
            throw new SdkServer.Refusal(1004, "登录凭证无效", "code was not issued by WeChat");
        }
        return login("weixin:" + openId, "wx_" + openId.substring(0, 8));
    }

    private Object qqLogin(Map<String, String> parameters) throws SdkServer.Refusal {
        String openId = parameters.get("openId");
        if (isEmpty(openId) || !openId.equals(Tencent.issuedTokens.get(parameters.get("token")))) {
            throw new SdkServer.Refusal(1004, "登录凭证无效", "token was not issued by QQ to " + openId);
        }
        return login("qq:" + openId, "qq_" + openId.substring(0, 8));
    }

    private synchronized Map<String, Object> login(String link, String name) throws SdkServer.Refusal {
        Accounts.Account account = linked.get(link);
        if (account == null) {
            account = SdkServer.accounts.create(name);
            linked.put(link, account);
        }
        return SdkServer.accounts.login(account);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
