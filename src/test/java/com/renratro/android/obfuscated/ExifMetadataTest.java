/*
 * Checks that a photo saved through ExifModeDefault keeps the EXIF of an earlier camera file and
 * applies the mode's own tags on top of it. Exify first writes a source file with a make and
 * orientation 6. The mode's orientation 1 then goes through a Parcel round trip before writeExif
 * merges the source EXIF into the bare photo. metadata-extractor reads the result back to check
 * the tags and that the image data is intact.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import ly.img.android.pesdk.backend.exif.Exify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExifMetadataTest {
    /** A JPEG's segments: JFIF header, start of scan, three bytes of scan data, end. */
    private static final byte[] PHOTO = bytes(
            0xFF, 0xD8,
            0xFF, 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0x00, 0x01, 0x01, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00,
            0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00,
            0x12, 0x34, 0x56,
            0xFF, 0xD9);

    @Test
    public void savedPhotoKeepsTheSourceExifWithTheTagsSetForIt() throws Exception {
        // Builds the camera's file: PHOTO with an EXIF block carrying make "Cam" and orientation
        // 6, written into source.
        Exify camera = new Exify();
        camera.setTag(Exify.TAG.MAKE, "Cam");
        camera.setTag(Exify.TAG.ORIENTATION, 6);
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        camera.replaceExif(new ByteArrayInputStream(PHOTO), source);

        // The mode sets orientation 1, so the saved file must show 1 where the source said 6,
        // while the make comes from the source unchanged.
        ExifModeDefault mode = new ExifModeDefault();
        mode.putTag(Exify.TAG.ORIENTATION, 1);
        // Parcelling the mode and reading it back checks that tags put with putTag survive
        // writeToParcel and CREATOR; setDataPosition(0) rewinds so the read starts at the first
        // written byte.
        Parcel parcel = Parcel.obtain();
        mode.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExifModeDefault restored = ExifModeDefault.CREATOR.createFromParcel(parcel);

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The source's bytes give the EXIF to keep and PHOTO gives the image to write, so only the
        // restored mode's tags can account for the change from 6 to 1.
        restored.writeExif(new ByteArrayInputStream(source.toByteArray()), new ByteArrayInputStream(PHOTO), saved, false);

        byte[] savedBytes = saved.toByteArray();
        ExifIFD0Directory exif = JpegMetadataReader.readMetadata(new ByteArrayInputStream(savedBytes))
                .getFirstDirectoryOfType(ExifIFD0Directory.class);
        assertEquals("Cam", exif.getString(ExifIFD0Directory.TAG_MAKE));
        assertEquals(1, exif.getInt(ExifIFD0Directory.TAG_ORIENTATION));
        // The last five bytes must be the three scan bytes and the end marker exactly as in PHOTO,
        // so the EXIF rewrite left the image data untouched.
        assertArrayEquals(bytes(0x12, 0x34, 0x56, 0xFF, 0xD9), Arrays.copyOfRange(savedBytes, savedBytes.length - 5, savedBytes.length));
    }

    /**
     * Takes ints so byte values above 0x7F can be written as they read; the cast keeps the low 8
     * bits, e.g. 0xFF becomes (byte) -1.
     */
    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
