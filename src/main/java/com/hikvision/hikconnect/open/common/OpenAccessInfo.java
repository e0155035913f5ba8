package com.hikvision.hikconnect.open.common;

/**
 * What a third-party sign-in hands back: the account it maps to, its id at the third party and
 * the OAuth type it came from.
 */
public class OpenAccessInfo {
    public String userName;
    public String password;
    public String thirdId;
    public String oauthToken;
}
