package com.renratro.android.obfuscated;

/**
 * Tokens shared between this app and its companion app. accessToken and refreshToken are the pair
 * handed over for a first sign-in; currentAccessToken is the token this app last shared, and
 * newAccessToken and newRefreshToken the companion's latest pair.
 */
public class SsoData {
    public String accessToken;
    public String refreshToken;
    public String currentAccessToken;
    public String newAccessToken;
    public String newRefreshToken;

    @Override
    public String toString() {
        // Tokens are secrets: only whether each is present is shown.
        return "SsoData{accessToken=" + (accessToken != null) + ", refreshToken=" + (refreshToken != null)
                + ", currentAccessToken=" + (currentAccessToken != null) + ", newAccessToken="
                + (newAccessToken != null) + ", newRefreshToken=" + (newRefreshToken != null) + "}";
    }
}
