package com.renratro.android.mediabackup.vault.model;

import java.util.List;

/**
 * A style transfer card: one of the user's photos (fileId) redone in several artists' styles.
 */
public class StyleTransfer {

    /**
     * One style: the user's photo in that style, and a sample of the style itself.
     */
    public static class Style {
        public String styleName;
        public String artistName;
        public String userStylizedPhotoUrl;
        public String stylePhotoUrl;
    }

    public String photoCollectionId;
    public String photoCollectionCode;
    public String title;
    public String descriptionText;
    public String fileId;
    public boolean isNew;
    public List<Style> styles;
}
