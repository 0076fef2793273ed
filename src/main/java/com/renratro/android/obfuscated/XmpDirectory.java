/*
 * Exposes XMP metadata as a metadata-extractor Directory named "XMP" with a single tag, the count
 * of XMP leaf values. setMetadata stores the XMPMeta and records that count under tag 65535.
 * getProperties flattens leaf properties into an unmodifiable map from path to value, and
 * getMetadata creates an empty XMPMetaImpl when none was set.
 */
package com.renratro.android.obfuscated;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.impl.XMPMetaImpl;
import com.adobe.internal.xmp.options.IteratorOptions;
import com.adobe.internal.xmp.properties.XMPPropertyInfo;
import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmpDirectory extends Directory
{
    /**
     * Static and shared by every instance; getTagNameMap returns it so the library can name the
     * count tag.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<>();

    public static final int TAG_XMP_VALUE_COUNT = 65535;

    static {
        tagNames.put(TAG_XMP_VALUE_COUNT, "XMP Value Count");
    }

    public XMPMeta metadata;

    public XmpDirectory()
    {
        // Attaches a generic TagDescriptor so tag values get default descriptions.
        this.setDescriptor(new TagDescriptor<>(this));
    }

    /**
     * metadata must be non-null, since the iterator call on null throws NullPointerException.
     */
    public void setMetadata(XMPMeta metadata) {
        this.metadata = metadata;

        int valueCount = 0;

        try {
            IteratorOptions iteratorOptions = new IteratorOptions();

            // Only leaf nodes are visited, so struct and array containers are not counted.
            iteratorOptions.setJustLeafnodes(true);
            Iterator i = this.metadata.iterator(iteratorOptions);
            while (i.hasNext()) {
                XMPPropertyInfo xmpProperty = (XMPPropertyInfo)i.next();

                // A property with a path counts even when its value is null, whereas getProperties
                // needs both path and value.
                if (xmpProperty.getPath() != null) {
                    valueCount++;
                }
            }

            // If iteration throws XMPException, this is never reached and no count tag is stored,
            // though the metadata field is already set.
            this.setInt(TAG_XMP_VALUE_COUNT, valueCount);
        } catch (XMPException e) {
            // ignore
        }
    }

    @Override
    public String getName() {
        return "XMP";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }

    public XMPMeta getMetadata() {
        if (metadata == null) {
            // Created lazily and kept, so later calls return the same instance; the count tag is
            // not set on this path.
            metadata = new XMPMetaImpl();
        }

        return this.metadata;
    }

    public Map<String, String> getProperties() {
        Map<String, String> result = new HashMap();
    
            // With no metadata set, an empty map is returned.
            if (this.metadata != null)
            {
                try
                {
                    IteratorOptions iteratorOptions = new IteratorOptions();
                    iteratorOptions.setJustLeafnodes(true);
                    Iterator i = this.metadata.iterator(iteratorOptions);
                    while (i.hasNext())
                    {
                        XMPPropertyInfo xmpProperty = (XMPPropertyInfo)i.next();
        
                        String propertyPath = xmpProperty.getPath();
                        String value = xmpProperty.getValue();
                        if ((propertyPath != null) && (value != null)) {

                            result.put(propertyPath, value);
                        }
                    }
                }
                catch (XMPException e) {}
            }
    
            // The wrapper rejects changes, so callers cannot alter the map they receive.
            return Collections.unmodifiableMap(result);
        }
}
