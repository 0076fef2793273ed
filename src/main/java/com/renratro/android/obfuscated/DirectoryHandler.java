package com.renratro.android.obfuscated;

import java.io.IOException;

public abstract class DirectoryHandler<T extends Directory> {
    public Metadata reader;
    public T directory;

    public DirectoryHandler(Metadata metadata) {
        this.reader = metadata;
        // createDirectory runs from this constructor, before subclass field initializers, so it
        // must not rely on them.
        this.directory = this.createDirectory();
        this.reader.addDirectory(this.directory);
    }

    public abstract T createDirectory();

    public abstract boolean canRead(SegmentReader segment);

    public abstract boolean canWrite(SegmentReader segment);

    public abstract void writeDirectory(SegmentReader segment, BoxDataReader boxReader) throws IOException;

    public abstract DirectoryHandler<?> readChild(SegmentReader segment, byte[] payload) throws IOException;
}
