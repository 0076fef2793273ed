package com.renratro.android.obfuscated;

import com.drew.metadata.TagDescriptor;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;

/**
 * Wraps an Mp4SoundDirectory in the base descriptor and adds no behaviour.
 */
public class PngChunkWrapper extends TagDescriptor<Mp4SoundDirectory> {

    public PngChunkWrapper(Mp4SoundDirectory profile) {
        super(profile);
    }
}
