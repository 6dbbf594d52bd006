// Stand-in for the SDK server's phone accounts: sends (keeps) SMS codes per phone and purpose,
// checks them for SMS tokens that the purpose's next step presents once, wants a picture code
// (code -600) once a phone asks for codes too often, draws that picture (a PNG) with the answer it
// keeps, and registers, binds and resets passwords of the accounts that Accounts holds.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PhoneAccounts {
    /**
     * The purposes (the type parameter) of a code: register, bind, reset; a registration of the
     * device's own number (auto grab) has none.
     */
    static final int REGISTER = 1, BIND = 2, RESET = 3, AUTO_GRAB = 4;
    /**
     * A phone gets this many codes in ten minutes without a picture code.
     */
    static final int FREE_SENDS = 2;
    private static final long WINDOW = 10 * 60 * 1000L;
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 14, 3}, {11, 0, 3, 15}, {11, 15, 3, 15}, {0, 27, 14, 3},
            {0, 15, 3, 15}, {0, 0, 3, 15}, {0, 13, 14, 3}};

    private static class Grant {
        final String phone;
        final int type;
        final String picCode;

        Grant(String phone, int type, String picCode) {
            this.phone = phone;
            this.type = type;
            this.picCode = picCode;
        }
    }

    /**
     * phone + "/" + type -> the code sent last; phone -> the times of its codes in the window.
     */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, List<Long>> sendTimes = new HashMap<>();
    /**
     * phone -> the answer of the picture drawn last.
     */
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, String> picCodes = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    PhoneAccounts() {
        SdkServer.on("sms/send", this::send);
        SdkServer.on("sms/verify", this::verify);
        SdkServer.on("sms/captcha", this::captcha);
        SdkServer.on("phone/register", this::register);
        SdkServer.on("phone/bind", this::bind);
        SdkServer.on("phone/reset", this::reset);
    }

    private synchronized Object send(Map<String, String> parameters) throws SdkServer.Refusal {
        String phone = phone(parameters.get("phone"));
        int type = parameters.getOrDefault("type", "").matches("[123]") ? Integer.parseInt(parameters.get("type")) : 0;
        if (type == 0) {
            throw new SdkServer.Refusal(1001, "参数错误", "type must be 1, 2 or 3");
        }
        long now = System.currentTimeMillis();
        List<Long> times = sendTimes.computeIfAbsent(phone, p -> new ArrayList<>());
        times.removeIf(time -> now - time > WINDOW);
        String picCode = parameters.get("picCode");
        if (times.size() >= FREE_SENDS) {
            String answer = captchas.remove(phone);
            if (answer == null || !answer.equalsIgnoreCase(picCode)) {
                throw new SdkServer.Refusal(-600, picCode == null ? "请输入图片验证码" : "图片验证码错误",
                        "获取验证码过于频繁，请输入图片中的数字");
            }
        } else {
            picCode = null;
        }
        times.add(now);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        picCodes.put(phone + "/" + type, picCode);
        return null;
    }

    /**
     * The right code of any purpose of the phone gives a token for that purpose; the code is used up.
     */
    private synchronized Object verify(Map<String, String> parameters) throws SdkServer.Refusal {
        String phone = phone(parameters.get("phone"));
        for (int type = REGISTER; type <= RESET; type++) {
            String key = phone + "/" + type;
            if (codes.containsKey(key) && codes.get(key).equals(parameters.get("code"))) {
                codes.remove(key);
                String token = UUID.randomUUID().toString();
                grants.put(token, new Grant(phone, type, picCodes.remove(key)));
                return Map.of("smsToken", token);
            }
        }
        throw new SdkServer.Refusal(1101, "验证码错误", "no code " + parameters.get("code") + " was sent to " + phone);
    }

    private synchronized Object captcha(Map<String, String> parameters) throws SdkServer.Refusal {
        String phone = phone(parameters.get("phone"));
        String answer = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, answer);
        BufferedImage image = new BufferedImage(90, 40, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, 90, 40, 0xFFFFFF);
        for (int i = 0; i < answer.length(); i++) {
            int segments = DIGITS[answer.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((segments >> s & 1) != 0) {
                    fill(image, 6 + 21 * i + SEGMENTS[s][0], 5 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3], 0x202020);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private synchronized Object register(Map<String, String> parameters) throws SdkServer.Refusal {
        String phone = phone(parameters.get("phone"));
        String password = password(parameters.get("password"));
        if (owner(phone) != null) {
            throw new SdkServer.Refusal(1104, "该手机号已注册", phone + " has an account");
        }
        if (!String.valueOf(AUTO_GRAB).equals(parameters.get("type"))) {
            Grant grant = take(parameters.get("smsToken"), phone, REGISTER);
            if (grant.picCode != null && !grant.picCode.equalsIgnoreCase(parameters.get("picCode"))) {
                throw new SdkServer.Refusal(1103, "图片验证码错误", "the registration lacks the picture code its code was sent with");
            }
        }
        Accounts.Account account = SdkServer.accounts.create(phone);
        account.mobile = phone;
        passwords.put(account.uid, password);
        return SdkServer.accounts.login(account);
    }

    private synchronized Object bind(Map<String, String> parameters) throws SdkServer.Refusal {
        Accounts.Account account = SdkServer.accounts.byUid.get(Long.valueOf(parameters.getOrDefault("uid", "0")));
        if (account == null || !account.cookie.equals(parameters.get("cookie"))) {
            throw new SdkServer.Refusal(1105, "登录已失效，请重新登录", "uid and cookie do not match");
        }
        Grant grant = take(parameters.get("smsToken"), null, BIND);
        Accounts.Account owner = owner(grant.phone);
        if (owner != null && owner != account) {
            throw new SdkServer.Refusal(1104, "该手机号已绑定其他账号", grant.phone + " is bound to uid " + owner.uid);
        }
        account.mobile = grant.phone;
        return null;
    }

    /**
     * A new password ends the account's earlier cookie; the account is logged in.
     */
    private synchronized Object reset(Map<String, String> parameters) throws SdkServer.Refusal {
        String phone = phone(parameters.get("phone"));
        String password = password(parameters.get("password"));
        take(parameters.get("smsToken"), phone, RESET);
        Accounts.Account account = owner(phone);
        if (account == null) {
            throw new SdkServer.Refusal(1106, "该手机号未注册", "no account has " + phone);
        }
        passwords.put(account.uid, password);
        account.cookie = UUID.randomUUID().toString();
        return SdkServer.accounts.login(account);
    }

    /**
     * The token's grant, used up; it must be for the purpose (and the phone, when given).
     */
    private Grant take(String token, String phone, int type) throws SdkServer.Refusal {
        Grant grant = token == null ? null : grants.remove(token);
        if (grant == null || grant.type != type || phone != null && !phone.equals(grant.phone)) {
            throw new SdkServer.Refusal(1102, "验证已失效，请重新获取验证码", "the SMS token is not one issued for this step");
        }
        return grant;
    }

    private Accounts.Account owner(String phone) {
        synchronized (SdkServer.accounts) {
            for (Accounts.Account account : SdkServer.accounts.byUid.values()) {
                if (phone.equals(account.mobile)) {
                    return account;
                }
            }
        }
        return null;
    }

    private static String phone(String phone) throws SdkServer.Refusal {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new SdkServer.Refusal(1001, "请输入正确的手机号", "not a mobile number: " + phone);
        }
        return phone;
    }

    private static String password(String password) throws SdkServer.Refusal {
        if (password == null || !password.matches("[\\x21-\\x7E]{6,}")) {
            throw new SdkServer.Refusal(1001, "密码须为6位以上字母、数字或符号", "password rejected");
        }
        return password;
    }

    private static void fill(BufferedImage image, int x, int y, int width, int height, int rgb) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                image.setRGB(i, j, rgb);
            }
        }
    }
}
