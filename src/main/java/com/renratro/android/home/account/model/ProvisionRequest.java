/*
 * Plain mutable data holder for an account provisioning request. It carries top-level identity and
 * code fields, an optional preferences block, and an array of devices, each with its own
 * application details; callers fill the public fields directly, and no logic runs here.
 */
package com.renratro.android.home.account.model;

public final class ProvisionRequest {

    public String user;
    public String locale;
    public String programName;
    public String otp;
    public String uniqueId;
    public String carrierId;
    public String code;
    public String mdn;

    public AdditionalPreferences additionalPreferences;
    public Device[] devices;

    public enum SendMethod {
        SMS, Email
    }

    public static final class Device {
        public String duid;
        public String displayName;
        public String hardwareId;
        public ApplicationDetails applicationDetails;

        public static final class ApplicationDetails {
            public String appType;
            public String appVersion;
            public String deviceOsType;
        }
    }

    public static class AdditionalPreferences {
        public String firstName;
        public String lastName;
        public String securityQuestion;
        public String securityAnswer;

        /**
         * Marked transient, so Java serialization and any serializer that honours the modifier
         * skip it; the flag lives only in the in-memory object.
         */
        public transient boolean newUser;
    }
}
