package com.hikvision.hikconnect.open.common;

import com.hikvision.hikconnect.R;

/**
 * Third-party sign-in. The account types a user can sign in with are named by the text the login
 * stores for them (AppConfig oAuthType, the OAuth extra of the login screens).
 */
public class OpenService {

    public enum OAuthType {
        GOOGLE("google", R.string.oauth_google),
        FACEBOOK("facebook", R.string.oauth_facebook);

        private final String name;
        private final int textResId;

        OAuthType(String name, int textResId) {
            this.name = name;
            this.textResId = textResId;
        }

        /**
         * The type stored under this name (any letter case), or null for an empty or unknown one.
         */
        public static OAuthType getOAuthType(String name) {
            if (name == null) {
                return null;
            }
            for (OAuthType type : values()) {
                if (type.name.equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
            return null;
        }

        public int getTextResId() {
            return textResId;
        }
    }
}
