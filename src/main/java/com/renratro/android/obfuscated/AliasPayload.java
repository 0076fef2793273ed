/*
 * Wraps an alias payload whose previous id is read from the "previousId" key and printed next to
 * the user id by toString; the constructor passes only nulls and false to BasePayload.
 */
package com.renratro.android.obfuscated;

import com.segment.analytics.integrations.BasePayload;

public class AliasPayload extends BasePayload {

    protected AliasPayload() {
        super(null, null, null, null, null, null, null, false);
    }

    public String getPreviousId() {
        return getString("previousId");
    }

    @Override
    public String toString() {
        return "AliasPayload{"
               + "userId=\""
               + userId()
               + ",previousId=\""
               + getPreviousId()
               + '\"'
               + '}';
    }

}
