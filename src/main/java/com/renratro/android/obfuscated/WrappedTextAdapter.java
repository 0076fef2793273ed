/*
 * Tag descriptor for MP4 text directories that adds no behavior of its own; getDescription simply
 * defers to the base class.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.TagDescriptor;
import com.drew.metadata.mp4.media.Mp4TextDirectory;

public class WrappedTextAdapter extends TagDescriptor<Mp4TextDirectory> {

    public WrappedTextAdapter(Mp4TextDirectory itemView) {
        super(itemView);
    }

    @Override
    public String getDescription(int position) {
        return super.getDescription(position);
    }
}
