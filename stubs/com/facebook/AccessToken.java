// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): the token that a login gave, with what the Graph server holds for its user.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    final String userId;
    /** The login's profile (a JSON object's text) and friends (a JSON array's text), or null. */
    final String profile;
    final String friends;
    /** 0 when it never expires. */
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, long expiresAtMillis, String profile, String friends) {
        this.token = token;
        this.userId = userId;
        this.expiresAtMillis = expiresAtMillis;
        this.profile = profile;
        this.friends = friends;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only keeps the token in memory here; the Facebook SDK also caches it and tells its token
     * trackers.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expiresAtMillis != 0 && System.currentTimeMillis() >= expiresAtMillis;
    }
}
