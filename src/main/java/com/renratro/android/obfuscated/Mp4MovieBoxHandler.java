/*
 * Handles the boxes of an MP4 movie during parsing and writes what it reads into an Mp4Directory.
 * hasChildBoxes names the container types trak, meta, moov and mdia, and isLeafBox names the types
 * whose payload processBoxData reads. processBoxData wraps the bytes in a reader and passes each
 * known type to its parser. For an hdlr box it returns the handler that MediaHandlerFactory picks,
 * in place of this one, while every other path returns this handler.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.mp4.media.Mp4UuidBoxHandler;

import java.io.IOException;

public class Mp4MovieBoxHandler extends BoxHandler<Mp4Directory> {
    /**
     * The factory is built with this handler, so it can produce handlers tied to this parse.
     */
    public MediaHandlerFactory handlerProcessor = new MediaHandlerFactory(this);

    public Mp4MovieBoxHandler(Metadata metadata) {
        super(metadata);
    }

    @Override
    public Mp4Directory createDirectory() {
        return new Mp4Directory();
    }

    @Override
    public boolean hasChildBoxes(BoxInfo boxInfo) {
        // Container types; the container "meta" is not also named in isLeafBox.
        return boxInfo.type.equals("trak") || boxInfo.type.equals("meta") || boxInfo.type.equals("moov") || boxInfo.type.equals("mdia");
    }

    public final void processTrackBox(BoxDataReader boxDataReader, BoxInfo boxInfo) throws IOException {
        new TrackHeader(boxDataReader, boxInfo).addMetadata(directory);
    }

    @Override
    public boolean isLeafBox(BoxInfo boxInfo) {
        // The types whose payload processBoxData has a branch for; "cmov" is not among them.
        return boxInfo.type.equals("ftyp") || boxInfo.type.equals("mvhd") || boxInfo.type.equals("hdlr") || boxInfo.type.equals("mdhd") || boxInfo.type.equals("tkhd") || boxInfo.type.equals("udta") || boxInfo.type.equals("uuid");
    }

    public final void processMovieHeaderBox(BoxDataReader boxDataReader, BoxInfo boxInfo) throws IOException {
        new MovieHeader(boxDataReader, boxInfo).addMetadata(directory);
    }

    @Override
    public BoxHandler<?> processBoxData(BoxInfo boxInfo, byte[] data, BoxContext boxContext) throws IOException {
        // With no data, only a cmov box has any effect: an error is recorded in the directory.
        // Every other type is ignored.
        if (data != null) {
            ByteArrayBoxDataReader dataReader = new ByteArrayBoxDataReader(data);
            if (boxInfo.type.equals("mvhd")) {
                processMovieHeaderBox(dataReader, boxInfo);
            } else if (boxInfo.type.equals("ftyp")) {
                processFileTypeBox(dataReader, boxInfo);
            } else if (boxInfo.type.equals("hdlr")) {
                NamedChunk namedChunk = new NamedChunk(dataReader, boxInfo);
                // The only branch that can return a handler other than this one.
                return this.handlerProcessor.getHandler(namedChunk, metadata, boxContext);
            } else if (boxInfo.type.equals("mdhd")) {
                processMediaHeaderBox(dataReader, boxInfo, boxContext);
            } else if (boxInfo.type.equals("tkhd")) {
                processTrackBox(dataReader, boxInfo);
            } else if (boxInfo.type.equals("uuid")) {
                // The raw byte array goes to Mp4UuidBoxHandler, not the reader.
                new Mp4UuidBoxHandler(metadata).a(boxInfo, data, boxContext);
            } else if (boxInfo.type.equals("udta")) {
                // The payload length goes to UserData along with the reader.
                processUserDataBox(boxInfo, dataReader, data.length);
            }
        } else if (boxInfo.type.equals("cmov")) {
            directory.addError("Compressed MP4 movies not supported");
        }
        return this;
    }

    public final void processUserDataBox(BoxInfo boxInfo, BoxDataReader boxDataReader, int i) throws IOException {
        new UserData(boxDataReader, boxInfo, i).addMetadata(directory);
    }

    public final void processFileTypeBox(BoxDataReader boxDataReader, BoxInfo boxInfo) throws IOException {
        new FileType(boxDataReader, boxInfo).addMetadata(directory);
    }

    public final void processMediaHeaderBox(BoxDataReader boxDataReader, BoxInfo boxInfo, BoxContext boxContext) throws IOException {
        // Unlike the other parsers, only the construction happens here, with boxContext passed in;
        // the object is not kept and no addMetadata call follows.
        new MediaHeader(boxDataReader, boxInfo, boxContext);
    }
}
