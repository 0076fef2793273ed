/*
 * Stand-in for the photo editor engine (no registry serves it): the default EXIF mode of a saved
 * photo, which keeps the source photo's EXIF.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.exif.Exify;

/** Writes the source photo's EXIF into the saved photo, with the tags put here on top. */
public class ExifModeDefault extends ExifMetadata {
    public ExifModeDefault() {
    }

    protected ExifModeDefault(Parcel in) {
        super(in);
    }

    @Override
    public void readExif(Exify exify, InputStream inputStream) throws IOException {
        exify.readExif(inputStream);
    }

    public static final Parcelable.Creator<ExifModeDefault> CREATOR = new Parcelable.Creator<ExifModeDefault>() {
        @Override
        public ExifModeDefault createFromParcel(Parcel in) {
            return new ExifModeDefault(in);
        }

        @Override
        public ExifModeDefault[] newArray(int size) {
            return new ExifModeDefault[size];
        }
    };
}
