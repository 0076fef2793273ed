package com.renratro.android.obfuscated;

import java.util.Iterator;
import java.util.List;

/**
 * Header list helpers. Header names are compared ignoring case, as HTTP does.
 */
public final class HeaderUtil {

    private HeaderUtil() {
    }

    /**
     * Replaces any header of the same name, so the list holds one value per name.
     */
    public static void addHeader(List<ParserArgument> headers, ParserArgument header) {
        removeHeader(headers, header.getName());
        headers.add(header);
    }

    public static void removeHeader(List<ParserArgument> headers, String name) {
        if (headers == null) {
            return;
        }
        Iterator<ParserArgument> iterator = headers.iterator();
        while (iterator.hasNext()) {
            if (name.equalsIgnoreCase(iterator.next().getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * The value of the first header with this name, or null.
     */
    public static String getHeader(List<ParserArgument> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (ParserArgument header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return null;
    }
}
