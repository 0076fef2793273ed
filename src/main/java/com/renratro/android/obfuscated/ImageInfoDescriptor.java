/*
 * Turns chosen tag values of a QuickTimeDirectory into display text. getDescription sends tag 260
 * to the duration formatter, 4096 to a dictionary lookup of the raw bytes, and 4098 to a per-item
 * lookup of a string array. Any other tag goes to the TagDescriptor default, and each formatter
 * returns null when its tag is missing.
 */
package com.renratro.android.obfuscated;

import com.drew.lang.Rational;
import com.drew.metadata.TagDescriptor;
import com.drew.metadata.mov.QuickTimeDictionary;
import com.drew.metadata.mov.QuickTimeDirectory;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageInfoDescriptor extends TagDescriptor<QuickTimeDirectory> {
    public ImageInfoDescriptor(QuickTimeDirectory mediaDirectory) {
        super(mediaDirectory);
    }

    public final String getStringArrayDescription() {
        String[] values = this._directory.getStringArray(4098);
        if (values == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (String str : values) {
            // Items are looked up under key 4096, the same key used for tag 4096. An item with no
            // dictionary entry is kept as read.
            String name = QuickTimeDictionary.lookup(4096, str);
            if (name == null) {
                name = str;
            }
            arrayList.add(name);
        }
        // Arrays.toString puts the names in brackets, separated by commas, such as "[x, y]".
        return Arrays.toString(arrayList.toArray());
    }

    /**
     * Treats the rational under tag 260 as seconds and prints it as HH:MM:SS. The seconds are
     * rounded up to a whole second first, so 3725.2 gives 01:02:06 and 59.5 gives 00:01:00.
     */
    public final String getDurationDescription() {
        Rational duration = this._directory.getRational(260);
        if (duration == null) {
            return null;
        }
        double d = Math.ceil(duration.doubleValue());
        double hourSeconds = Math.pow(60.0d, 2.0d);
        Integer hours = Integer.valueOf((int) (d / hourSeconds));
        double minuteSeconds = Math.pow(60.0d, 1.0d);
        // Takes the total minutes less those already counted in hours, truncated by the cast: 3726
        // seconds gives 62.1 minus 60, so 2.
        Integer minutes = Integer.valueOf((int) ((d / minuteSeconds) - (hours.intValue() * 60)));
        double unitSeconds = Math.pow(60.0d, 0.0d);
        // d is already whole after ceil, so this ceil changes nothing; 3726 leaves 3726 - 3600 -
        // 120 = 6 seconds. %02d pads to two digits but prints more digits once hours reach 100.
        return String.format("%1$02d:%2$02d:%3$02d", hours, minutes, Integer.valueOf((int) Math.ceil((d / unitSeconds) - (hours.intValue() * 3600) - (minutes.intValue() * 60))));
    }

    @Override
    public String getDescription(int i) {
        if (i != 260) {
            if (i != 4096) {
                return i != 4098 ? super.getDescription(i) : getStringArrayDescription();
            }
            return getStringDescription();
        }
        return getDurationDescription();
    }

    public final String getStringDescription() {
        byte[] bytes = this._directory.getByteArray(4096);
        if (bytes == null) {
            return null;
        }
        // Decodes the bytes with the platform default charset. Unlike the array case, a value the
        // dictionary lacks is not kept as a fallback, so the lookup result is returned as it is.
        return QuickTimeDictionary.lookup(4096, new String(bytes));
    }
}
