/*
 * Adds names for tag ids 20481 to 20483 to a map the caller supplies, replacing any names already
 * stored for those ids.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.mov.QuickTimeDirectory;

import java.util.HashMap;

public abstract class QuickTimeTagNames extends QuickTimeDirectory {
    public static void addTagNames(HashMap<Integer, String> map) {
        map.put(20481, "Creation Time");
        map.put(20482, "Modification Time");
        map.put(20483, "Duration");
    }
}
