/*
 * Base for handlers that each own one Directory, made by the subclass and added to the Metadata at
 * construction; subclasses choose which boxes they handle and which child handler follows.
 */
package com.renratro.android.obfuscated;

import com.drew.lang.SequentialReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.heif.boxes.Box;

import java.io.IOException;

public abstract class DirectoryHandler<T extends Directory> {
    public Metadata reader;
    public T directory;

    public DirectoryHandler(Metadata metadata) {
        this.reader = metadata;
        // createDirectory runs inside this constructor, before subclass field initializers, so it
        // can't rely on subclass fields.
        this.directory = this.createDirectory();
        this.reader.addDirectory(this.directory);
    }

    public abstract T createDirectory();

    public abstract boolean canRead(Box segment);

    public abstract boolean canWrite(Box segment);

    public abstract void writeDirectory(Box segment, SequentialReader boxReader) throws IOException;

    public abstract DirectoryHandler<?> readChild(Box segment, byte[] payload) throws IOException;
}
