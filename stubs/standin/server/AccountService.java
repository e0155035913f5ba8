// Stand-in for the cloud REST server: the account paths (sign-in and out, registration, verification codes, passwords, areas, experience accounts, tokens, push registration, server information, version check, reports, notices).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class AccountService {

    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int MAX_TOKENS = 100;

    private final CloudState state;

    AccountService(CloudState state) {
        this.state = state;
    }

    void addRoutes(Map<String, CloudServer.Route> routes) {
        CloudServer.Route.free(routes, "/api/user/login", this::login);
        CloudServer.Route.free(routes, "/api/user/regist", this::register);
        CloudServer.Route.free(routes, "/api/user/verify", this::verifyUserName);
        CloudServer.Route.free(routes, "/api/user/sms/check", this::checkCode);
        CloudServer.Route.free(routes, "/api/user/password/reset", this::resetPassword);
        CloudServer.Route.free(routes, "/api/user/oauth/bind", this::oauthBind);
        CloudServer.Route.free(routes, "/api/other/smsCode/regist", r -> sendRegisterSms(r, "phoneNumber"));
        CloudServer.Route.free(routes, "/api/other/smsCode/register", r -> sendRegisterSms(r, "account"));
        CloudServer.Route.free(routes, "/api/other/email/regist", this::sendRegisterEmail);
        CloudServer.Route.free(routes, "/api/other/emailCode/register", this::sendRegisterEmail);
        CloudServer.Route.free(routes, "/api/other/smsCode/reset", this::sendResetCode);
        CloudServer.Route.free(routes, "/api/other/smsCode/bind", this::sendBindCode);
        CloudServer.Route.free(routes, "/checkcodeServlet", this::captcha);
        CloudServer.Route.free(routes, "/api/other/version/check", this::checkVersion);
        CloudServer.Route.free(routes, "/api/other/data/report", r -> new JsonObject());
        CloudServer.Route.free(routes, "/api/area/domain", this::areaDomain);
        CloudServer.Route.free(routes, "/api/user/weak/register", this::weakRegister);
        CloudServer.Route.free(routes, "/api/user/weak/login", this::weakLogin);
        CloudServer.Route.free(routes, "/api/user/weak/open", this::weakOpen);

        CloudServer.Route.session(routes, "/api/user/logout", this::logout);
        CloudServer.Route.session(routes, "/api/user/password/modify", this::modifyPassword);
        CloudServer.Route.session(routes, "/api/user/info/update", this::updateInfo);
        CloudServer.Route.session(routes, "/api/user/area/save", this::saveArea);
        CloudServer.Route.session(routes, "/api/user/token/get", this::tokens);
        CloudServer.Route.session(routes, "/api/user/token/list", this::tokens);
        CloudServer.Route.session(routes, "/api/user/weak/list", this::weakUsers);
        CloudServer.Route.session(routes, "/api/user/notices/get", this::notices);
        CloudServer.Route.session(routes, "/api/push/register", this::pushRegister);
        CloudServer.Route.session(routes, "/api/server/info/get", this::serverInfo);
        CloudServer.Route.session(routes, "/api/report/videoStat", r -> new JsonObject());
        CloudServer.Route.session(routes, "/api/report/p2pPre", r -> new JsonObject());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    // ---------- sign-in ----------

    private Object login(Request r) throws CloudError {
        String login = r.required("account");
        String password = r.required("password");
        Account a = state.findLogin(login);
        if (a == null || a.weak) {
            throw new CloudError(CloudError.ACCOUNT_NOT_FOUND, "account does not exist");
        }
        if (r.str("oAuthId") != null) {
            throw new CloudError(CloudError.THIRD_PARTY_UNSUPPORTED, "no third-party sign-in service");
        }
        String featureCode = r.str("featureCode");
        String verifyCode = r.str("verifyCode");
        boolean codeGiven = verifyCode != null;
        boolean codeRight = codeGiven && loginCodeRight(a, login, verifyCode);
        if (a.failedLogins >= CloudState.LOGIN_TRIES_BEFORE_CODE && !codeRight) {
            throw codeGiven ? new CloudError(CloudError.CODE_WRONG, "verification code wrong")
                    : new CloudError(CloudError.VERIFY_CODE_REQUIRED, "verification code required");
        }
        if (!password.equalsIgnoreCase(a.passwordHash)) {
            a.failedLogins++;
            throw new CloudError(CloudError.PASSWORD_WRONG, "password wrong");
        }
        if (a.terminalBinding && (featureCode == null || !a.terminals.containsKey(featureCode))) {
            if (!codeRight || featureCode == null) {
                throw codeGiven ? new CloudError(CloudError.CODE_WRONG, "verification code wrong")
                        : new CloudError(CloudError.TERMINAL_NOT_VERIFIED, "terminal not verified");
            }
            a.terminals.put(featureCode, state.tick());
        }
        a.failedLogins = 0;
        if (codeRight) {
            state.removeCode(CloudState.PURPOSE_BIND, a.userName);
        }
        return loginReply(r, a, state.openSession(a, featureCode), featureCode);
    }

    /** A login code is the code sent for binding, or the picture code shown for this login name. */
    private boolean loginCodeRight(Account a, String login, String given) {
        CloudState.Code c = state.code(CloudState.PURPOSE_BIND, a.userName);
        if (c != null && System.currentTimeMillis() - c.sentAt <= CloudState.CODE_LIFETIME
                && c.code.equals(given.trim())) {
            return true;
        }
        return state.takeCaptcha(login, given);
    }

    private JsonObject loginReply(Request r, Account a, String sessionId, String featureCode) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", sessionId);
        o.addProperty("userId", a.userId);
        // 1: the app keeps the thread-safe client it signed in with for the calls that follow.
        o.addProperty("https", 1);
        o.addProperty("areaDomain", r.baseUrl());
        o.addProperty("httpDomain", r.baseUrl());
        o.addProperty("cloudserviceShield", 0);
        o.addProperty("openTerminal", a.terminalBinding ? 1 : 0);
        o.addProperty("bindTerminal", featureCode != null && a.terminals.containsKey(featureCode) ? 1 : 0);
        JsonArray terminals = new JsonArray();
        for (Map.Entry<String, Long> t : a.terminals.entrySet()) {
            JsonObject term = new JsonObject();
            term.addProperty("sign", t.getKey());
            term.addProperty("signType", "Bind");
            term.addProperty("lastModifytime", time(t.getValue()));
            terminals.add(term);
        }
        o.add("bindTerminalList", terminals);
        JsonObject user = userInfo(a);
        o.add("userInfo", user);
        o.add("userDto", user);
        return o;
    }

    private static JsonObject userInfo(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("indexCode", a.userName);
        u.addProperty("homeTitle", a.nickName != null ? a.nickName : a.userName);
        if (a.email != null) {
            u.addProperty("email", a.email);
        }
        if (a.phone != null) {
            u.addProperty("phone", a.phone);
        }
        u.addProperty("contact", a.contact);
        u.addProperty("fixedPhone", a.fixedPhone);
        u.addProperty("companyAddress", a.companyAddress);
        u.addProperty("category", a.category);
        u.addProperty("userType", 0);
        u.addProperty("areaId", a.areaId);
        u.addProperty("areaInfo", a.areaName);
        return u;
    }

    private Object logout(Request r) {
        state.sessions.remove(r.sessionId);
        return new JsonObject();
    }

    private Object oauthBind(Request r) throws CloudError {
        r.required("oAuthId");
        Account a = state.findLogin(r.required("account"));
        if (a == null || a.weak) {
            throw new CloudError(CloudError.ACCOUNT_NOT_FOUND, "account does not exist");
        }
        if (!r.required("password").equalsIgnoreCase(a.passwordHash)) {
            throw new CloudError(CloudError.PASSWORD_WRONG, "password wrong");
        }
        throw new CloudError(CloudError.THIRD_PARTY_UNSUPPORTED, "no third-party sign-in service");
    }

    // ---------- registration ----------

    private Object register(Request r) throws CloudError {
        String userName = r.required("userName");
        if (!CloudState.legalUserName(userName)) {
            throw new CloudError(CloudError.USER_NAME_ILLEGAL, "user name illegal");
        }
        if (state.findLogin(userName) != null) {
            throw new CloudError(CloudError.USER_NAME_TAKEN, "user name taken");
        }
        String password = r.str("password");
        if (password == null) {
            throw new CloudError(CloudError.PASSWORD_ILLEGAL, "password missing");
        }
        String phone = r.str("phoneNumber");
        String email = r.str("email");
        if (phone != null) {
            checkNewPhone(phone);
            state.verifyCode(state.code(CloudState.PURPOSE_REGISTER, phone), r.str("smsCode"), true);
        } else if (email != null) {
            checkNewEmail(email);
            state.verifyCode(state.code(CloudState.PURPOSE_REGISTER, email), r.str("smsCode"), true);
        } else {
            throw new CloudError(CloudError.PARAM_ERROR, "phone number or e-mail address needed");
        }
        Account a = state.createAccount(userName);
        a.passwordHash = password;
        a.phone = phone;
        a.email = email;
        a.category = r.integer("userType", 0);
        a.areaId = r.integer("areaId", 0);
        String featureCode = r.str("featureCode");
        if (r.integer("enableFeatureCode", 0) == 1 && featureCode != null) {
            a.terminalBinding = true;
            a.terminals.put(featureCode, state.tick());
        }
        return new JsonObject();
    }

    private Object verifyUserName(Request r) throws CloudError {
        String userName = r.required("userName");
        if (!CloudState.legalUserName(userName)) {
            throw new CloudError(CloudError.USER_NAME_ILLEGAL, "user name illegal");
        }
        if (state.findLogin(userName) != null) {
            throw new CloudError(CloudError.USER_NAME_TAKEN, "user name taken");
        }
        return new JsonObject();
    }

    private void checkNewPhone(String phone) throws CloudError {
        if (!CloudState.PHONE.matcher(phone).matches()) {
            throw new CloudError(CloudError.PHONE_OR_EMAIL_ILLEGAL, "phone number illegal");
        }
        if (state.byPhone(phone) != null) {
            throw new CloudError(CloudError.PHONE_TAKEN, "phone number already registered");
        }
    }

    private void checkNewEmail(String email) throws CloudError {
        if (!CloudState.EMAIL.matcher(email).matches()) {
            throw new CloudError(CloudError.PHONE_OR_EMAIL_ILLEGAL, "e-mail address illegal");
        }
        if (state.byEmail(email) != null) {
            throw new CloudError(CloudError.EMAIL_TAKEN, "e-mail address already registered");
        }
    }

    /** When the request names a picture code, the code typed must be the one it showed. */
    private void checkPictureCode(Request r) throws CloudError {
        String identyCode = r.str("identyCode");
        if (identyCode != null && !state.takeCaptcha(identyCode, r.str("imageCode"))) {
            throw new CloudError(CloudError.CODE_WRONG, "picture code wrong");
        }
    }

    private Object sendRegisterSms(Request r, String field) throws CloudError {
        String phone = r.required(field);
        checkPictureCode(r);
        checkNewPhone(phone);
        state.sendCode(CloudState.PURPOSE_REGISTER, phone, phone);
        return new JsonObject();
    }

    private Object sendRegisterEmail(Request r) throws CloudError {
        String email = r.required("email");
        checkPictureCode(r);
        checkNewEmail(email);
        state.sendCode(CloudState.PURPOSE_REGISTER, email, email);
        return new JsonObject();
    }

    // ---------- codes for existing accounts ----------

    private static String destination(Account a) {
        return a.phone != null ? a.phone : a.email != null ? a.email : a.userName;
    }

    private Object sendResetCode(Request r) throws CloudError {
        Account a = state.findLogin(r.required("account"));
        if (a == null || a.weak) {
            throw new CloudError(CloudError.RESET_ACCOUNT_NOT_FOUND, "account does not exist");
        }
        checkPictureCode(r);
        state.sendCode(CloudState.PURPOSE_RESET, a.userName, destination(a));
        return new JsonObject();
    }

    private Object sendBindCode(Request r) throws CloudError {
        Account a = state.findLogin(r.required("account"));
        if (a == null || a.weak) {
            throw new CloudError(CloudError.ACCOUNT_NOT_FOUND, "account does not exist");
        }
        if (!r.required("password").equalsIgnoreCase(a.passwordHash)) {
            throw new CloudError(CloudError.PASSWORD_WRONG, "password wrong");
        }
        state.sendCode(CloudState.PURPOSE_BIND, a.userName, destination(a));
        return new JsonObject();
    }

    /** Checks a code without using it up: the newest one sent for this account or address. */
    private Object checkCode(Request r) throws CloudError {
        String login = r.required("account");
        String code = r.str("smsCode");
        CloudState.Code newest = state.code(CloudState.PURPOSE_REGISTER, login);
        Account a = state.findLogin(login);
        if (a != null) {
            for (String purpose : new String[]{CloudState.PURPOSE_RESET, CloudState.PURPOSE_BIND}) {
                CloudState.Code c = state.code(purpose, a.userName);
                if (c != null && (newest == null || c.sentAt > newest.sentAt)) {
                    newest = c;
                }
            }
        }
        state.verifyCode(newest, code, false);
        return new JsonObject();
    }

    private Object resetPassword(Request r) throws CloudError {
        Account a = state.findLogin(r.required("account"));
        if (a == null || a.weak) {
            throw new CloudError(CloudError.RESET_ACCOUNT_NOT_FOUND, "account does not exist");
        }
        String newPassword = r.str("newPassword");
        if (newPassword == null) {
            throw new CloudError(CloudError.PASSWORD_ILLEGAL, "password missing");
        }
        state.verifyCode(state.code(CloudState.PURPOSE_RESET, a.userName), r.str("smsCode"), true);
        a.passwordHash = newPassword;
        a.failedLogins = 0;
        state.closeSessions(a.userName);
        return new JsonObject();
    }

    private Object modifyPassword(Request r) throws CloudError {
        Account a = r.account;
        if (!r.required("oldPassword").equalsIgnoreCase(a.passwordHash)) {
            throw new CloudError(CloudError.PASSWORD_WRONG, "password wrong");
        }
        String newPassword = r.str("newPassword");
        if (newPassword == null) {
            throw new CloudError(CloudError.PASSWORD_ILLEGAL, "password missing");
        }
        a.passwordHash = newPassword;
        return new JsonObject();
    }

    /** The user's own contact details; a phone or e-mail may belong to one account only. */
    private Object updateInfo(Request r) throws CloudError {
        Account a = r.account;
        String phone = r.str("phone");
        String email = r.str("email");
        for (Account other : state.accounts.values()) {
            if (other != a && phone != null && !phone.isEmpty() && phone.equals(other.phone)) {
                throw new CloudError(CloudError.PHONE_TAKEN, "phone taken");
            }
            if (other != a && email != null && !email.isEmpty() && email.equalsIgnoreCase(other.email)) {
                throw new CloudError(CloudError.EMAIL_TAKEN, "email taken");
            }
        }
        a.contact = r.str("contact");
        a.phone = phone;
        a.fixedPhone = r.str("fixedPhone");
        a.email = email;
        a.companyAddress = r.str("companyAddress");
        return new JsonObject();
    }

    /** A picture of a new code for the index code (a login name, or a registration's id). */
    private Object captcha(Request r) throws CloudError {
        String indexCode = r.required("indexCode");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_LETTERS.charAt(state.nextInt(CAPTCHA_LETTERS.length())));
        }
        state.captchas.put(indexCode.toLowerCase(Locale.US), text.toString());
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(state.nextInt(128), state.nextInt(128), state.nextInt(128)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 28 + state.nextInt(6));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------- area ----------

    private Object saveArea(Request r) throws CloudError {
        Account a = r.account;
        a.areaId = r.requiredInt("areaId");
        String areaName = r.str("areaName");
        if (areaName != null) {
            a.areaName = areaName;
        }
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", r.sessionId);
        return o;
    }

    /** This one server serves every area, so an area's domain is the address it was reached at. */
    private Object areaDomain(Request r) throws CloudError {
        if (r.requiredInt("areaId") <= 0) {
            throw new CloudError(CloudError.PARAM_ERROR, "no such area");
        }
        JsonObject o = new JsonObject();
        o.addProperty("domain", r.baseUrl());
        return o;
    }

    // ---------- experience accounts ----------

    private Account weakAccountOf(String featureCode) {
        for (Account a : state.accounts.values()) {
            if (a.weak && featureCode.equals(a.weakFeatureCode)) {
                return a;
            }
        }
        return null;
    }

    private Object weakRegister(Request r) throws CloudError {
        int areaId = r.requiredInt("areaId");
        String featureCode = r.required("featureCode");
        Account a = weakAccountOf(featureCode);
        if (a == null) {
            String name;
            do {
                name = "guest" + state.digits(10);
            } while (state.findLogin(name) != null);
            a = state.createAccount(name);
            a.weak = true;
            a.weakFeatureCode = featureCode;
        }
        a.areaId = areaId;
        JsonObject o = new JsonObject();
        o.addProperty("account", a.userName);
        return o;
    }

    private Object weakLogin(Request r) throws CloudError {
        Account a = state.account(r.required("account"));
        if (a == null || !a.weak) {
            throw new CloudError(CloudError.ACCOUNT_NOT_FOUND, "account does not exist");
        }
        String featureCode = r.str("featureCode");
        if (featureCode == null || !featureCode.equals(a.weakFeatureCode)) {
            throw new CloudError(CloudError.TERMINAL_NOT_VERIFIED, "not this terminal's account");
        }
        return loginReply(r, a, state.openSession(a, featureCode), featureCode);
    }

    /** enable is 1 when this terminal has an experience account. */
    private Object weakOpen(Request r) throws CloudError {
        JsonObject o = new JsonObject();
        o.addProperty("enable", weakAccountOf(r.required("featureCode")) != null ? 1 : 0);
        return o;
    }

    /** The experience accounts that see the device. */
    private Object weakUsers(Request r) throws CloudError {
        StandinDevice d = state.device(r.required("deviceSerial"));
        if (d == null || !r.account.userName.equals(d.owner)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such device in this account");
        }
        JsonArray list = new JsonArray();
        for (Account a : state.accounts.values()) {
            if (a.weak && state.visibleDevices(a).contains(d)) {
                JsonObject u = new JsonObject();
                u.addProperty("terminalName", a.userName);
                list.add(u);
            }
        }
        JsonObject o = new JsonObject();
        o.add("weakUsers", list);
        return o;
    }

    // ---------- tokens, push, server, version, notices ----------

    private Object tokens(Request r) throws CloudError {
        int count = r.integer("count", 10);
        if (count < 1 || count > MAX_TOKENS) {
            throw new CloudError(CloudError.PARAM_ERROR, "token count out of range");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            String token = state.newId();
            r.account.tokens.add(token);
            list.add(token);
        }
        JsonObject o = new JsonObject();
        o.add("tokens", list);
        return o;
    }

    private Object pushRegister(Request r) throws CloudError {
        String id = r.required("registrationId");
        if (state.pushRegistrationDown) {
            throw new CloudError(99999, "server error: push registration is down");
        }
        if (!r.account.pushRegistrations.contains(id)) {
            r.account.pushRegistrations.add(id);
        }
        return new JsonObject();
    }

    /** The sister servers (authentication, STUN, PMS) are named at this server's address; push is the push stand-in. */
    private Object serverInfo(Request r) {
        JsonObject s = new JsonObject();
        s.addProperty("authAddr", r.host + ":" + r.port);
        s.addProperty("pushAddr", r.host);
        s.addProperty("pushHttpPort", state.push.getHttpPort());
        s.addProperty("pushHttpsPort", 0);
        s.addProperty("stun1Addr", r.host);
        s.addProperty("stun1Port", r.port);
        s.addProperty("stun2Addr", r.host);
        s.addProperty("stun2Port", r.port);
        s.addProperty("pmsAddr", r.host);
        s.addProperty("pmsPort", r.port);
        JsonObject o = new JsonObject();
        o.add("serverInfo", s);
        return o;
    }

    /** The release the server offers: none (no apkUrl) until one is published. */
    private Object checkVersion(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("updateType", state.releaseApkUrl == null ? 0 : state.releaseUpdateType);
        if (state.releaseApkUrl != null) {
            o.addProperty("apkUrl", state.releaseApkUrl);
            o.addProperty("md5", state.releaseMd5);
        }
        return o;
    }

    private Object notices(Request r) {
        JsonArray list = new JsonArray();
        String key = r.str("noticeKey");
        List<String[]> held = key == null ? null : state.notices.get(key);
        if (held != null) {
            for (String[] n : held) {
                JsonObject o = new JsonObject();
                o.addProperty("type", Integer.parseInt(n[0]));
                o.addProperty("content", n[1]);
                if (n[2] != null) {
                    o.addProperty("picUrl", n[2]);
                }
                if (n[3] != null) {
                    o.addProperty("url", n[3]);
                }
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("notices", list);
        return o;
    }
}
