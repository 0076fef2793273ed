package com.renratro.android.obfuscated;

import java.util.HashMap;

public class UuidDataKeys extends TypeKeyBase {

    public static final Integer UUID_KEY = 0x385;

    public static final Integer DATA_KEY = 0x386;

    /**
     * Shared by every instance and filled once, in the static block.
     */
    public static final HashMap<Integer, String> keyNames = new HashMap<>();

    static {
        // The base names go in first, so the two puts below replace any base entry that uses the
        // same key numbers.
        TypeKeyBase.populateNames(keyNames);
        keyNames.put(UUID_KEY, "UUID");
        keyNames.put(DATA_KEY, "Data");
    }

    public UuidDataKeys() {
        setKeyNameLoader(new KeyNameLoader(this));
    }

    @Override
    public String getTypeName() {
        return "UUID";
    }

    @Override
    public HashMap<Integer, String> getKeyNames() {
        return keyNames;
    }
}
