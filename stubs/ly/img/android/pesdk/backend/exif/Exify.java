/*
 * Stand-in for the photo editor engine (no registry serves it): reads the EXIF block of a JPEG
 * into IFD directories and writes such a block into another JPEG.
 */
package ly.img.android.pesdk.backend.exif;

import com.renratro.android.obfuscated.ExifEntry;
import com.renratro.android.obfuscated.IfdDirectory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The EXIF tags of a photo, kept per IFD (0, 1, EXIF, GPS, interoperability) with values in
 * big-endian order, and written big-endian. The thumbnail IFD 1 is not carried over: it shows the
 * photo before editing.
 */
public class Exify {
    private static final int IFD_0 = 0;
    private static final int IFD_EXIF = 2;
    private static final int IFD_GPS = 3;
    private static final int IFD_INTEROP = 4;

    private static final short TYPE_ASCII = 2;
    private static final short TYPE_SHORT = 3;
    private static final short TYPE_LONG = 4;
    /** Bytes per value, and per byte-order unit, of each TIFF type (1 BYTE … 12 DOUBLE). */
    private static final int[] VALUE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};
    private static final int[] ORDER_UNITS = {0, 1, 1, 2, 4, 4, 1, 1, 2, 4, 4, 4, 8};

    private static final short TAG_EXIF_IFD = (short) 0x8769;
    private static final short TAG_GPS_IFD = (short) 0x8825;
    private static final short TAG_INTEROP_IFD = (short) 0xA005;

    private static final int SOI = 0xFFD8;
    private static final int EOI = 0xD9;
    private static final int SOS = 0xDA;
    private static final int APP0 = 0xE0;
    private static final int APP1 = 0xE1;
    private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};

    /** The tags the editor sets on a saved photo. */
    public enum TAG {
        MAKE(0x010F, IFD_0, TYPE_ASCII),
        MODEL(0x0110, IFD_0, TYPE_ASCII),
        ORIENTATION(0x0112, IFD_0, TYPE_SHORT),
        SOFTWARE(0x0131, IFD_0, TYPE_ASCII),
        DATE_TIME(0x0132, IFD_0, TYPE_ASCII),
        PIXEL_X_DIMENSION(0xA002, IFD_EXIF, TYPE_LONG),
        PIXEL_Y_DIMENSION(0xA003, IFD_EXIF, TYPE_LONG);

        final short id;
        final int ifd;
        final short type;

        TAG(int id, int ifd, short type) {
            this.id = (short) id;
            this.ifd = ifd;
            this.type = type;
        }
    }

    private final IfdDirectory[] directories = new IfdDirectory[IfdDirectory.getIndices().length];

    public Exify() {
        for (int index : IfdDirectory.getIndices()) {
            directories[index] = new IfdDirectory(index);
        }
    }

    /**
     * True for tags whose value is the position of other data in the block (sub-IFDs, thumbnail,
     * strips): it changes whenever the block is written.
     */
    public static boolean isOffsetTag(short tagId) {
        switch (tagId & 0xFFFF) {
            case 0x8769: case 0x8825: case 0xA005: case 0x0111: case 0x0117: case 0x0201: case 0x0202:
                return true;
            default:
                return false;
        }
    }

    /** Sets {@code tag} to {@code value}: text, or a number for a numeric tag. Null removes it. */
    public void setTag(TAG tag, Object value) {
        IfdDirectory directory = directories[tag.ifd];
        if (value == null) {
            directory.removeTag(tag.id);
            return;
        }
        byte[] bytes;
        int count;
        if (tag.type == TYPE_ASCII) {
            bytes = (value + "\0").getBytes(StandardCharsets.UTF_8);
            count = bytes.length;
        } else {
            long number = ((Number) value).longValue();
            bytes = new byte[VALUE_SIZES[tag.type]];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (number >>> (8 * (bytes.length - 1 - i)));
            }
            count = 1;
        }
        directory.addTag(new ExifEntry(tag.id, tag.type, count, bytes));
    }

    /**
     * Reads the EXIF block of the JPEG in {@code in}, stopping at its image data. A stream that is
     * not a JPEG, or a broken segment, ends the reading with what was read so far.
     */
    public void readExif(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        if (data.readUnsignedShort() != SOI) {
            return;
        }
        int marker;
        while ((marker = nextMarker(data)) >= 0 && marker != SOS && marker != EOI) {
            byte[] segment = new byte[data.readUnsignedShort() - 2];
            data.readFully(segment);
            if (marker == APP1 && isExif(segment)) {
                readTiff(ByteBuffer.wrap(segment, EXIF_HEADER.length, segment.length - EXIF_HEADER.length).slice());
                return;
            }
        }
    }

    /** Writes the JPEG of {@code in} to {@code out}, keeping its own EXIF tags and setting these over them. */
    public void appendExif(InputStream in, OutputStream out) throws IOException {
        byte[] jpeg = readAll(in);
        Exify merged = new Exify();
        merged.readExif(new ByteArrayInputStream(jpeg));
        for (IfdDirectory directory : directories) {
            for (ExifEntry entry : directory.getTags()) {
                merged.directories[directory.getIfdIndex()].addTag(entry);
            }
        }
        merged.writeJpeg(jpeg, out);
    }

    /** Writes the JPEG of {@code in} to {@code out} with these EXIF tags in place of its own. */
    public void replaceExif(InputStream in, OutputStream out) throws IOException {
        writeJpeg(readAll(in), out);
    }

    private void readTiff(ByteBuffer tiff) {
        if (tiff.limit() < 8) {
            return;
        }
        ByteOrder order = tiff.getShort(0) == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        tiff.order(order);
        if (tiff.getShort(2) == 42) {
            readIfd(tiff, tiff.getInt(4), IFD_0, new boolean[directories.length]);
        }
    }

    private void readIfd(ByteBuffer tiff, int offset, int index, boolean[] read) {
        read[index] = true;
        if (offset < 8 || offset + 2 > tiff.limit()) {
            return;
        }
        int entryCount = tiff.getShort(offset) & 0xFFFF;
        for (int i = 0; i < entryCount && offset + 2 + 12 * (i + 1) <= tiff.limit(); i++) {
            int position = offset + 2 + 12 * i;
            short tagId = tiff.getShort(position);
            int type = tiff.getShort(position + 2) & 0xFFFF;
            int count = tiff.getInt(position + 4);
            if (type < 1 || type >= VALUE_SIZES.length || count < 0) {
                continue;
            }
            long size = (long) count * VALUE_SIZES[type];
            int valuePosition = size <= 4 ? position + 8 : tiff.getInt(position + 8);
            if (valuePosition < 0 || valuePosition + size > tiff.limit()) {
                continue;
            }
            int subIfd = subIfdOf(tagId);
            if (subIfd >= 0) {
                if (!read[subIfd]) {
                    readIfd(tiff, tiff.getInt(valuePosition), subIfd, read);
                }
            } else if (!isOffsetTag(tagId)) {
                byte[] value = new byte[(int) size];
                ((ByteBuffer) tiff.duplicate().position(valuePosition)).get(value);
                if (tiff.order() == ByteOrder.LITTLE_ENDIAN) {
                    reverseUnits(value, ORDER_UNITS[type]);
                }
                directories[index].addTag(new ExifEntry(tagId, (short) type, count, value));
            }
        }
    }

    private void writeJpeg(byte[] jpeg, OutputStream out) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(jpeg));
        DataOutputStream data = new DataOutputStream(out);
        if (in.readUnsignedShort() != SOI) {
            throw new IOException("Not a JPEG");
        }
        data.writeShort(SOI);
        byte[] exif = buildExifSegment();
        while (true) {
            int marker = nextMarker(in);
            if (marker < 0) {
                throw new IOException("Broken JPEG segment");
            }
            if (marker == SOS || marker == EOI) {
                if (exif != null) {
                    data.write(exif);
                }
                data.writeByte(0xFF);
                data.writeByte(marker);
                byte[] rest = new byte[in.available()];
                in.readFully(rest);
                data.write(rest);
                break;
            }
            int length = in.readUnsignedShort();
            byte[] segment = new byte[length - 2];
            in.readFully(segment);
            if (marker == APP1 && isExif(segment)) {
                continue;
            }
            // The EXIF block goes first, after a JFIF header if there is one
            if (exif != null && marker != APP0) {
                data.write(exif);
                exif = null;
            }
            data.writeByte(0xFF);
            data.writeByte(marker);
            data.writeShort(length);
            data.write(segment);
        }
        data.flush();
    }

    /** The APP1 segment holding these tags, or null when there are none. */
    private byte[] buildExifSegment() throws IOException {
        boolean hasInterop = directories[IFD_INTEROP].getTagCount() > 0;
        boolean hasExif = hasInterop || directories[IFD_EXIF].getTagCount() > 0;
        boolean hasGps = directories[IFD_GPS].getTagCount() > 0;
        if (!hasExif && !hasGps && directories[IFD_0].getTagCount() == 0) {
            return null;
        }
        int[] written = {IFD_0, hasExif ? IFD_EXIF : -1, hasGps ? IFD_GPS : -1, hasInterop ? IFD_INTEROP : -1};
        int[] pointerCounts = new int[directories.length];
        pointerCounts[IFD_0] = (hasExif ? 1 : 0) + (hasGps ? 1 : 0);
        pointerCounts[IFD_EXIF] = hasInterop ? 1 : 0;

        // Offsets of the IFDs, each followed by the values that do not fit in its entries
        int[] offsets = new int[directories.length];
        int position = 8;
        for (int index : written) {
            if (index < 0) {
                continue;
            }
            offsets[index] = position;
            position += 2 + 12 * (directories[index].getTagCount() + pointerCounts[index]) + 4;
            for (ExifEntry entry : directories[index].getTags()) {
                position += outOfEntrySize(entry);
            }
        }

        ByteArrayOutputStream tiffBytes = new ByteArrayOutputStream();
        DataOutputStream tiff = new DataOutputStream(tiffBytes);
        tiff.writeShort(0x4D4D);
        tiff.writeShort(42);
        tiff.writeInt(8);
        for (int index : written) {
            if (index < 0) {
                continue;
            }
            List<ExifEntry> entries = new ArrayList<>(Arrays.asList(directories[index].getTags()));
            if (index == IFD_0 && hasExif) {
                entries.add(pointer(TAG_EXIF_IFD, offsets[IFD_EXIF]));
            }
            if (index == IFD_0 && hasGps) {
                entries.add(pointer(TAG_GPS_IFD, offsets[IFD_GPS]));
            }
            if (index == IFD_EXIF && hasInterop) {
                entries.add(pointer(TAG_INTEROP_IFD, offsets[IFD_INTEROP]));
            }
            entries.sort((first, second) -> (first.getTagId() & 0xFFFF) - (second.getTagId() & 0xFFFF));

            int dataPosition = offsets[index] + 2 + 12 * entries.size() + 4;
            tiff.writeShort(entries.size());
            for (ExifEntry entry : entries) {
                tiff.writeShort(entry.getTagId());
                tiff.writeShort(entry.getType());
                tiff.writeInt(entry.getCount());
                byte[] value = entry.getValue();
                if (value.length <= 4) {
                    tiff.write(value);
                    tiff.write(new byte[4 - value.length]);
                } else {
                    tiff.writeInt(dataPosition);
                    dataPosition += outOfEntrySize(entry);
                }
            }
            tiff.writeInt(0);
            for (ExifEntry entry : entries) {
                if (entry.getValue().length > 4) {
                    tiff.write(entry.getValue());
                    tiff.write(new byte[outOfEntrySize(entry) - entry.getValue().length]);
                }
            }
        }

        int length = 2 + EXIF_HEADER.length + tiffBytes.size();
        if (length > 0xFFFF) {
            throw new IOException("EXIF block too large for one JPEG segment");
        }
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(segment);
        data.writeByte(0xFF);
        data.writeByte(APP1);
        data.writeShort(length);
        data.write(EXIF_HEADER);
        tiffBytes.writeTo(data);
        return segment.toByteArray();
    }

    /** Bytes a value takes after its IFD: none when it fits in the entry, else its length made even. */
    private static int outOfEntrySize(ExifEntry entry) {
        int length = entry.getValue().length;
        return length <= 4 ? 0 : length + (length & 1);
    }

    private static ExifEntry pointer(short tagId, int offset) {
        return new ExifEntry(tagId, TYPE_LONG, 1, ByteBuffer.allocate(4).putInt(offset).array());
    }

    private static int subIfdOf(short tagId) {
        if (tagId == TAG_EXIF_IFD) {
            return IFD_EXIF;
        } else if (tagId == TAG_GPS_IFD) {
            return IFD_GPS;
        } else if (tagId == TAG_INTEROP_IFD) {
            return IFD_INTEROP;
        }
        return -1;
    }

    private static boolean isExif(byte[] segment) {
        return segment.length > EXIF_HEADER.length
                && Arrays.equals(Arrays.copyOf(segment, EXIF_HEADER.length), EXIF_HEADER);
    }

    /** The marker byte of the next segment (fill bytes skipped), or -1 where no marker stands. */
    private static int nextMarker(DataInputStream in) throws IOException {
        if (in.readUnsignedByte() != 0xFF) {
            return -1;
        }
        int marker;
        do {
            marker = in.readUnsignedByte();
        } while (marker == 0xFF);
        return marker;
    }

    private static void reverseUnits(byte[] value, int unit) {
        for (int start = 0; start + unit <= value.length; start += unit) {
            for (int i = 0; i < unit / 2; i++) {
                byte swap = value[start + i];
                value[start + i] = value[start + unit - 1 - i];
                value[start + unit - 1 - i] = swap;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
