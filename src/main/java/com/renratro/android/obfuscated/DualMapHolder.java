/*
 * Holds two string-keyed maps as a pair and hands out snapshot copies of either one.
 */
package com.renratro.android.obfuscated;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
* A pair of Map<String,Object> for easier and consistent management.
*/
public class DualMapHolder {
    public final Map<String,Object> primaryMap;
    public final Map<String,Object> secondaryMap;

    public DualMapHolder() {
        primaryMap = new ConcurrentHashMap<>();
        secondaryMap = new ConcurrentHashMap<>();
    }

    /**
     * Stores the given maps as they are, so the holder and the caller share them; the no-argument
     * form creates two ConcurrentHashMaps instead.
     */
    public DualMapHolder(Map<String,Object> primaryMap, Map<String,Object> secondaryMap) {
        this.primaryMap = primaryMap;
        this.secondaryMap = secondaryMap;
    }

    public Map<String,Object> copyOfSecondary() {
        return new LinkedHashMap<>(secondaryMap);
    }

    public Map<String,Object> copyOfPrimary() {
        return new LinkedHashMap<>(primaryMap);
    }
}
