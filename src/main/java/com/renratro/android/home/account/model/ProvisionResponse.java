/*
 * Holds the fields returned by account provisioning, with the outcome in status. A status is
 * either one of the fixed Type constants, each pairing a server string with a stored error flag,
 * or an Unhandled carrying a numeric code whose error flag is derived from that code. Callers can
 * test isError() and read getValue() without knowing which of the two they hold.
 */
package com.renratro.android.home.account.model;

/**
 * Account Cloud Provisioning Response Model
 */
public final class ProvisionResponse {

    /**
     * Response Status
     */
    public Status status;

    public String mdn;
    public String otpSent;
    public String universalId;
    public String devicePasswordGuid;
    public String firstName;
    public String lastName;
    public String emailId;
    public String subscriptionType;
    public String accountId;
    public String deviceId;
    public String externalReferenceId;
    public String storageDisplayName;

    /**
     * Account Cloud Service Provisioning Response Status
     */
    public interface Status {

        String getValue();

        boolean isError();

        /**
         * Each constant pairs the string returned by getValue with a fixed error flag; only
         * NewUser, ReturnUser and ReturnUserNewDevice report false from isError, and every other
         * constant reports true.
         */
        public enum Type implements Status {
            //Success codes
            NewUser("NEW_USER", false),
            ReturnUser("RETURN_USER", false),
            ReturnUserNewDevice("RETURN_USER_NEW_DEVICE", false),
            //Error codes
            AccountLocked("ACCOUNT_DEVICE_LOCKED", true),
            IncorrectPassword("USER_PASSWORD_MISMATCH", true),
            SetupAsNewUser("NEW_USER_NOT_ALLOWED", true),
            UnknownResponse("Unknown Response", true),
            UserDataNotFound("DATA_NOT_FOUND", true),
            InvalidMDN("INVALID_MDN", true),
            AccountAlreadyProvisioned("ALREADY_PROVISIONED", true),
            ValidationCodeNotFound("CODE_NOT_FOUND", true),
            INVALID_ACCESS_TOKEN("INVALID_ACCESS_TOKEN", true),
            ACCESS_TOKEN_VALIDATION_FAILED("ACCESS_TOKEN_VALIDATION_FAILED", true),
            Blocked("BLOCKED", true),
            ALREADY_PROVISIONED_SOCIAL("ALREADY_PROVISIONED_SOCIAL", true);

            public final String mValue;
            public final boolean mError;

            Type(String value, boolean error) {
                mValue = value;
                mError = error;
            }

            @Override
            public String getValue() {
                return mValue;
            }

            @Override
            public boolean isError() {
                return mError;
            }

        }

        /**
         * Covers statuses that match no Type constant; as a class nested in an interface it is
         * implicitly static, so it can be built without an outer instance.
         */
        public final class Unhandled implements Status {

            public final int mCode;
            public final String mValue;

            public Unhandled(int code, String value) {
                mCode = code;
                mValue = value;
            }

            public int getCode() {
                return mCode;
            }

            @Override
            public String getValue() {
                return mValue;
            }

            @Override
            public boolean isError() {
                // Only codes 200 through 299 count as success: 200 and 204 give false, while 199,
                // 300 and 404 give true.
                return mCode < 200 || mCode >= 300;
            }
        }
    }
}
