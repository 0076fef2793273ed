/*
 * Carries the access and refresh token pair across a binder call; writeToParcel and CREATOR must
 * keep the same field order, since neither writes any tag or count.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token pair handed to the companion app through SingleSignOnService.
 */
public class SsoToken implements Parcelable {
    public static final Creator<SsoToken> CREATOR = new Creator<SsoToken>() {
        @Override
        public SsoToken createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the first string read becomes accessToken,
            // matching the order writeToParcel writes them.
            return new SsoToken(source.readString(), source.readString());
        }

        @Override
        public SsoToken[] newArray(int size) {
            return new SsoToken[size];
        }
    };

    public String accessToken;
    public String refreshToken;

    public SsoToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
    }
}
