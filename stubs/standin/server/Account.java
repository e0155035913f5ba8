// Stand-in for the cloud REST server: one user account as the server keeps it (names, password hash, area, terminals, push registrations, leave messages).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Account {

    final String userId;
    final String userName;
    /** The MD5 hex of the password, as the app sends it. */
    String passwordHash;
    /** Telephone code and number joined, as the app sends them. */
    String phone;
    String email;
    int areaId;
    String areaName = "";
    /** The user type chosen at registration. */
    int category;
    String nickName;
    String contact;
    String fixedPhone;
    String companyAddress;

    /** An experience account made for one terminal, without a password. */
    boolean weak;
    String weakFeatureCode;

    /** With terminal binding on, only bound terminals sign in without a verification code. */
    boolean terminalBinding;
    /** Bound terminals: feature code to the time it was bound. */
    final Map<String, Long> terminals = new LinkedHashMap<String, Long>();

    int failedLogins;

    /** Push registration ids of this account's terminals. */
    final List<String> pushRegistrations = new ArrayList<String>();
    /** Pyronix panels: serial to name. */
    final Map<String, String> pyronixPanels = new LinkedHashMap<String, String>();
    final List<LeaveMessage> leaveMessages = new ArrayList<LeaveMessage>();
    /** Stream tokens handed out to this account. */
    final List<String> tokens = new ArrayList<String>();

    Account(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /** One voice or video message between a door station and the account. */
    static final class LeaveMessage {
        String messageId;
        String deviceSerial;
        String deviceName;
        int contentType;
        int duration;
        String senderName;
        int senderType;
        /** 0 from the device, 1 a reply from the app. */
        int msgDirection;
        /** 0 unread, 1 read. */
        int status;
        long createTime;
        long updateTime;
    }
}
