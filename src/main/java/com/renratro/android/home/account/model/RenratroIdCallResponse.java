/*
 * Holds the result of an ID service call: a code and message, tokens, a transaction id, a
 * remaining-attempts count and a status. Tokens appear twice, under camelCase names and under
 * underscore names, as separate fields; nothing here copies one set into the other. Status follows
 * the same two-way shape as provisioning responses, with either a fixed Type constant or an
 * Unhandled numeric code.
 */
package com.renratro.android.home.account.model;

/**
 * ID service call response model
 */
public final class RenratroIdCallResponse {

    public String code;
    public String message;
    public String refreshToken;
    public String accessToken;
    public String transactionId;
    public String attemptsRemaining;

    /**
     * These underscore-named token fields are distinct from refreshToken and accessToken above, so
     * a reader must check whichever set the response actually filled.
     */
    public String access_token;
    public String refresh_token;
    public String id_token;

    public Status status;

    public interface Status {

        String getValue();

        boolean isError();

        /**
         * Constants fall into two catch-alls, response codes and response messages;
         * ResponseCodeValid is the only one whose isError is false.
         */
        public enum Type implements Status {
            UnknownResponse("Unknown Response", true),
            InternalServerError("Internal server error", true),
            //Success
            ResponseCodeValid("valid", false),
            //Error codes
            ResponseCodeInvalid("invalid", true),
            ResponseCodeMaxAttempt("max-attempts", true),
            ResponseCodeInvalidRequest("request_invalid", true),
            ResponseCodeInvalidEmail("email", true),
            ResponseCodeInvalidMDN("mdn", true),
            ResponseCodeMaxAttemptLockout("identifier-locked-out", true) ,
            //Error messages
            ResponseMessageInvalidMDN("StringEntry(Invalid mdn in field mdn)", true),
            ResponseMessageInvalidTransactionId("transactionId is invalid", true),
            ResponseMessageInvalidCode("code does not match", true);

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
                // As in provisioning responses, only codes 200 through 299 are successes: 201
                // gives false, while 500 gives true.
                return mCode < 200 || mCode >= 300;
            }
        }
    }
}
