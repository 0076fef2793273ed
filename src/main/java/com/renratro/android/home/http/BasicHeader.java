package com.renratro.android.home.http;

import com.renratro.android.obfuscated.ParserArgument;

/**
 * An HTTP request header: a name and value sent with a call.
 */
public class BasicHeader extends ParserArgument {

    public BasicHeader(String name, String value) {
        super(name, value);
    }
}
