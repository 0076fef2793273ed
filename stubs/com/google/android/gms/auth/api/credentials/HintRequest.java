/*
 * Stand-in for com.google.android.gms:play-services-auth (not served by any reachable registry):
 * it does not contact Google Play services; the hint pickers find no account. Only the members
 * this project calls.
 */
package com.google.android.gms.auth.api.credentials;

/**
 * What kind of identifier a hint picker offers.
 */
public final class HintRequest {
    private final CredentialPickerConfig hintPickerConfig;
    private final boolean emailAddressIdentifierSupported;
    private final boolean phoneNumberIdentifierSupported;
    private final String[] accountTypes;

    private HintRequest(Builder builder) {
        hintPickerConfig = builder.hintPickerConfig;
        emailAddressIdentifierSupported = builder.emailAddressIdentifierSupported;
        phoneNumberIdentifierSupported = builder.phoneNumberIdentifierSupported;
        accountTypes = builder.accountTypes;
    }

    public static final class Builder {
        private CredentialPickerConfig hintPickerConfig = new CredentialPickerConfig.Builder().build();
        private boolean emailAddressIdentifierSupported;
        private boolean phoneNumberIdentifierSupported;
        private String[] accountTypes = new String[0];

        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            this.hintPickerConfig = hintPickerConfig;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddressIdentifierSupported = supported;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumberIdentifierSupported = supported;
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            this.accountTypes = accountTypes;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(this);
        }
    }
}
