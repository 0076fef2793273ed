/*
 * A reset reason is any object with a string value. Type lists the built-in reasons, each using
 * its constant name as its value. The converter stores a reason as that string and rebuilds it on
 * decode, returning the matching constant when there is one and otherwise a reason that echoes the
 * stored string.
 */
package com.renratro.android.home.common;

import android.content.Context;

import com.renratro.android.obfuscated.ValueCodec;

/**
 * The reason why the application is being reset
 */
public interface ApplicationResetReason {

    /**
     * The String value of this reason
     *
     * @return String value
     */
    String getValue();

    enum Type implements ApplicationResetReason {
        AccountLocked;

        @Override
        public String getValue() {
            return name();
        }
    }

    public class ApplicationResetReasonConverter implements ValueCodec<ApplicationResetReason> {

        @Override
        public Object encode(Context context, final ApplicationResetReason resetReason) {
            return resetReason.getValue();
        }

        @Override
        public ApplicationResetReason decode(Context context, final Object value) {
            // A null stored value decodes to a null reason rather than a wrapper.
            if (value == null) return null;
            for (ApplicationResetReason resetReason : Type.values()) {
                if (value.equals(resetReason.getValue())) return resetReason;
            }
            // A string that matches no constant still decodes, so unrecognised reasons survive a
            // round trip; the value must be a String, because the cast runs only when getValue is
            // later called.
            return new ApplicationResetReason() {
                @Override
                public String getValue() {
                    return (String) value;
                }
            };
        }
    }
}
