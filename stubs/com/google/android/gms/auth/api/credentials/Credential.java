/*
 * Stand-in for com.google.android.gms:play-services-auth (not served by any reachable registry):
 * it does not contact Google Play services; the hint pickers find no account. Only the members
 * this project calls.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked account identifier (an email address or phone number), as a hint picker returns it in
 * its result intent under EXTRA_KEY. The stand-in pickers never return one.
 */
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    private final String id;

    private Credential(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
