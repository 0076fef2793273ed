/*
 * Shows details for one MediaFile passed in the launching intent: date, location, camera settings,
 * file properties, albums, tags, people and sync state. onCreate uses EXIF when the file carries
 * an EXIF version tag, and metadata-extractor readers otherwise. It then starts background tasks
 * for albums, tags and people. Location coordinates feed either a static map image or reverse
 * geocoding, and a failed map load drops back to geocoding. Running tasks are kept in fields so
 * onDestroy can cancel them, and the UI callbacks check that the activity still exists before
 * touching views.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.customfonts.CustomFontTextView;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.views.FlowLayout;
import com.renratro.android.obfuscated.AlbumDatabase;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.AppVersions;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ExploreItemDatabase;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.FileSizeFormatter;
import com.renratro.android.obfuscated.GeocoderTask;
import com.renratro.android.obfuscated.MapImageLoadTask;
import com.renratro.android.obfuscated.NetworkUtils;
import com.renratro.android.obfuscated.PeopleAdapter;
import com.renratro.android.obfuscated.PersonaDatabase;
import com.renratro.android.obfuscated.SyncDownloader;
import com.renratro.android.obfuscated.TaskCanceller;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.gif.GifMetadataReader;
import com.drew.imaging.mp4.Mp4MetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.gif.GifImageDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.png.PngDirectory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MediaInfoActivity extends AppCompatActivity {

    public final Logger logger = LoggerFactory.getLogger(MediaInfoActivity.class);

    /**
     * Each field holds the latest task of its kind so onDestroy can cancel it.
     */
    public GeocoderTask geocodeTask;
    public MapImageLoadTask mapTask;
    public TagsTask tagsTask;
    public AlbumsTask albumsTask;
    public PersonasTask personasTask;

    /**
     * Called by MapClickListener, so geocodeTask ends up holding the newest geocode task,
     * whichever started it.
     */
    public void setGeocodeTask(GeocoderTask geocodeTask) {
        this.geocodeTask = geocodeTask;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required; without it there is nothing to show, so the activity fails at
        // once instead of rendering empty sections.
        MediaFile mediaFile = getIntent().getParcelableExtra("com.renratro.android.mediabackup.vault.activity.extra.MediaFile");
        if (mediaFile == null) {
            throw new IllegalStateException("Intent has no media file extra!!!");
        }

        setContentView(2131558450);

        // Screen-view analytics carry the file's MIME type under "fileFormat".
        HashMap<String, String> params = new HashMap<>(1);
        params.put("fileFormat", mediaFile.fileType);
        Analytics2.trackScreen(this, UIEventScreen.MediaInfo, params);

        bindDate(mediaFile);
        // Resolve a readable local path: the device path when the file is on the device, else the
        // cached downloaded copy if one exists, else an empty string. The empty string names no
        // file, so the existence check further down treats the media as absent.
        String mediaPath = mediaFile.isOnDevice() ? mediaFile.path :
                SyncDownloader.TempFileHelper.hasCachedFile(this, mediaFile) ?
                        SyncDownloader.TempFileHelper.getTempFile(this, mediaFile).getPath() : "";

        // exif stays null when the file cannot be opened, which routes everything to the non-EXIF
        // branch below.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(mediaPath);
        } catch (IOException e) {
            logger.debug("Unable to create ExifInterface.");
        }

        // A file without the EXIF version tag is treated as having no usable EXIF. Location,
        // properties and camera info then come from the type-specific readers instead.
        if (exif == null || exif.getAttribute(ExifInterface.TAG_EXIF_VERSION) == null) {
            showMetadataLocation(mediaFile, mediaPath);
            loadProperties(mediaFile, mediaPath);
            showCameraFallback(mediaFile, mediaPath);
        } else {
            showExifLocation(exif);
            showExifProperties(mediaFile, exif);
            showCameraInfo(exif);
        }

        // These three start background tasks and return at once; their sections fill in later from
        // each task's onPostExecute.
        loadAlbums(mediaFile);
        loadTags(mediaFile);
        loadPersonas(mediaFile);
        showSyncStatus(mediaFile);

        // no local file, no network
        if (!new File(mediaPath).exists() && !NetworkUtils.isConnected(this)) {
            // The error row and its recommendation appear only when the media can neither be read
            // locally nor fetched over the network.
            findViewById(R.id.activity_media_info_error_value).setVisibility(View.VISIBLE);
            TextView errorRecommendation = (CustomFontTextView) findViewById(R.id.activity_media_info_error_recommendation);
            errorRecommendation.setText(R.string.media_info_value_error_no_network);
            errorRecommendation.setVisibility(View.VISIBLE);
        }
    }

    public final void bindDate(MediaFile mediaFile) {
        TextView dateValueView = findViewById(R.id.activity_media_info_date_value);
        dateValueView.setText(AppUtils.formatFileDate(this, mediaFile));
    }

    /**
     * Camera details are read only from EXIF, so the non-EXIF path hides the camera section.
     */
    public final void showCameraFallback(MediaFile mediaFile, String mediaPath) {
        hideCameraInfo();
    }

    /**
     * Reads GPS coordinates without EXIF. Only MP4 files are inspected; any other type leaves
     * hasGps false, which hides the location header and divider.
     */
    public final void showMetadataLocation(MediaFile mediaFile, String mediaPath) {
        boolean hasGps = false;
        Metadata metadata;
        // Filled as {latitude, longitude}, the order MapClickListener and the geocode tasks read
        // it in.
        float[] location = new float[2];
        switch (mediaFile.fileType) {
            case "video/mp4":
                try {
                    metadata = Mp4MetadataReader.readMetadata(new File(mediaPath));
                    Directory directory = metadata.getFirstDirectoryOfType(Mp4Directory.class);
                    // latitude and longitude tags
                    if (directory != null && directory.containsTag(8193) &&
                            directory.containsTag(8194)) {
                        // getFloat throws when a tag's value does not convert. hasGps then stays
                        // false and the section is hidden as if no location existed.
                        try {
                            location = new float[]{
                                    directory.getFloat(8193),
                                    directory.getFloat(8194)};
                            hasGps = true;
                        } catch (MetadataException e) {
                            logger.info("Unable to extract Mp4 metadata: " + e);
                        }
                    }
                } catch (IOException e) {
                    // A read failure is only logged; hasGps stays false.
                    logger.debug("Unable to create Mp4MetadataReader.");
                }
                break;
        }

        // The feature flag picks a static map image over a text address; both take the same
        // two-element array.
        if (hasGps) {
            if (FeatureFlags.isEnabled(this, 2131034144)) {
                showStaticMap(location);
            } else {
                reverseGeocode(location);
            }
        } else {
            findViewById(R.id.activity_media_info_location_header).setVisibility(View.GONE);
            findViewById(R.id.activity_media_info_location_divider).setVisibility(View.GONE);
        }
    }

    public final void showExifLocation(ExifInterface exif) {
        float[] location = new float[2];
        // getLatLong writes latitude then longitude into the array and returns false when the GPS
        // tags are missing, which hides the location header and divider.
        boolean hasLatLong = exif.getLatLong(location);
        if (hasLatLong) {
            if (FeatureFlags.isEnabled(this, 2131034144)) {
                showStaticMap(location);
            } else {
                reverseGeocode(location);
            }
        } else {
            findViewById(R.id.activity_media_info_location_header).setVisibility(View.GONE);
            findViewById(R.id.activity_media_info_location_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Loads a square static map image for the coordinates and makes it tappable to open a maps
     * app. Without network or a valid URL it shows the raw coordinates. If the download yields no
     * bitmap, it falls back to reverseGeocode.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showStaticMap(float[] location) {
        final TextView locationView = findViewById(R.id.activity_media_info_location_value);
        final ImageView mapView = findViewById(R.id.activity_media_info_location_map);
        // Tapping the map later starts a MapsLaunchTask with this same array.
        MapClickListener listener = new MapClickListener(this, location);
        mapView.setOnClickListener(listener);
        Resources resources = getResources();
        int mapSize = resources.getDimensionPixelSize(2131165661);
        int margins = resources.getDimensionPixelSize(2131165660) +
                resources.getDimensionPixelSize(2131165665);
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's current pixel width drives the clamp below.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Clamp the square to the screen: a configured size wider than the display becomes the
        // display width minus both margins. E.g. size 1200, width 1080 and margins 32 + 32 give
        // 1016; a size of 800 stays 800.
        mapSize = mapSize > metrics.widthPixels ? metrics.widthPixels - margins : mapSize;
        // The query reads
        // center=lat,long&markers=<color>|label:<label>|lat,long&zoom=<n>&size=WxH. Each '|' is
        // written as its URL escape %7C so the string parses as a URL.
        String mapUriString = new StringBuilder(resources.getString(R.string.media_info_value_location_map_uri))
                .append("center=").append(location[0]).append(",").append(location[1]).append("&")
                .append("markers=").append(resources.getString(R.string.media_info_value_location_map_marker_color))
                .append("%7C").append("label:").append(resources.getString(R.string.media_info_value_location_map_label))
                .append("%7C").append(location[0]).append(",").append(location[1]).append("&")
                .append("zoom=").append(resources.getInteger(2131427356))
                .append("&")
                .append("size=").append(mapSize).append("x").append(mapSize).toString();

        // A malformed URL is only logged; mapUrl stays null and the coordinates are shown as text
        // instead.
        URL mapUrl = null;
        try {
            mapUrl = new URL(mapUriString);
        } catch (MalformedURLException e) {
            logger.debug(e.getMessage());
        }

        if (mapUrl != null && NetworkUtils.isConnected(getApplicationContext())) {
            // executeOnExecutor returns the task itself, so mapTask holds the running task for
            // onDestroy.
            mapTask = (MapImageLoadTask) new MapImageLoadTask() {
                @Override
                public void onPreExecute() {
                    // The text row shows a map-fetching message until the image arrives.
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(R.string.media_info_value_location_map_fetching);
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    // The bitmap can arrive after the screen closed; view updates are skipped
                    // then.
                    if (MediaInfoActivity.this.isDestroyed()) {
                        return;
                    }
                    super.onPostExecute(result);
                    if (result != null) {
                        locationView.setVisibility(View.GONE);
                        mapView.setVisibility(View.VISIBLE);
                        mapView.setImageBitmap(result);
                    } else {
                        // No bitmap came back, so the text row stays visible and reverse geocoding
                        // takes over, ending with an address or the coordinates.
                        locationView.setVisibility(View.VISIBLE);
                        locationView.setText(R.string.media_info_value_location_fetching);
                        reverseGeocode(location);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapUrl);
        } else {
            locationView.setVisibility(View.VISIBLE);
            // String.format without a locale uses the device default, so the coordinates' decimal
            // separator follows device settings.
            locationView.setText(String.format(getString(R.string.media_info_value_location_lat_long), location[0], location[1]));
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void reverseGeocode(float[] location) {
        final TextView locationView = findViewById(R.id.activity_media_info_location_value);
        geocodeTask = (GeocoderTask) new GeocoderTask(this) {
            @Override
            public void onPreExecute() {
                // A fetching message shows until onPostExecute replaces it with an address or
                // coordinates, or hides the section.
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(R.string.media_info_value_location_fetching);
            }

            @Override
            public void onPostExecute(List<Address> addresses) {
                if (MediaInfoActivity.this.isDestroyed()) {
                    return;
                }
                super.onPostExecute(addresses);
                String address = null;
                if (addresses != null && !addresses.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    int idx = 0;
                    String line;
                    // Joins only the lines of the first address, stopping at the first null line,
                    // then cuts the trailing ", ". E.g. "Main St" and "Town" give "Main St, Town".
                    while ((line = addresses.get(0).getAddressLine(idx++)) != null) {
                        builder.append(line).append(", ");
                    }
                    if (builder.length() > 0) {
                        address = builder.substring(0, builder.length() - 2);
                    }
                } else {
                    // A null or empty result list still shows something: the coordinates formatted
                    // as text.
                    address = String.format(getString(R.string.media_info_value_location_lat_long), location[0], location[1]);
                }
                // address is null only when the first result has no address lines; the whole
                // location section is hidden then.
                if (address != null) {
                    locationView.setText(address);
                } else {
                    findViewById(R.id.activity_media_info_location_header).setVisibility(View.GONE);
                    locationView.setVisibility(View.GONE);
                    findViewById(R.id.activity_media_info_location_divider).setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location[0], location[1]);
    }

    /**
     * Builds one line per available EXIF field: make, model, aperture, shutter speed, focal length
     * and white balance. Each line ends in a newline; the last newline is cut before display, and
     * an empty result hides the camera section.
     */
    public final void showCameraInfo(ExifInterface exif) {
        StringBuilder builder = new StringBuilder();
        if (exif != null) {
            if (exif.getAttribute(ExifInterface.TAG_MAKE) != null) {
                builder.append(getString(R.string.media_info_value_camera_make, exif.getAttribute(ExifInterface.TAG_MAKE)));
                builder.append('\n');
            }
            if (exif.getAttribute(ExifInterface.TAG_MODEL) != null) {
                builder.append(getString(R.string.media_info_value_camera_model, exif.getAttribute(ExifInterface.TAG_MODEL)));
                builder.append('\n');
            }
            if (Build.VERSION.SDK_INT >= 24) {
                if (exif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) {
                    builder.append(getString(R.string.media_info_value_camera_aperture,
                            exif.getAttribute(ExifInterface.TAG_F_NUMBER)));
                    builder.append('\n');
                }
            } else {
                if (exif.getAttribute(ExifInterface.TAG_F_NUMBER) != null) {
                    builder.append(getString(R.string.media_info_value_camera_aperture,
                            exif.getAttribute(ExifInterface.TAG_F_NUMBER)));
                    builder.append('\n');
                }
            }
            // Exposure time is shown only on API 24 and later; on older releases no shutter-speed
            // line is added.
            if (Build.VERSION.SDK_INT >= 24) {
                if (exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                    double shutterSpeed = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0.0);
                    // 0.0 suppresses the line; getAttributeDouble also returns this default when
                    // the value cannot be parsed.
                    if (shutterSpeed != 0.0) {
                        // "#.####" with RoundingMode.DOWN truncates instead of rounding. For
                        // example, 1/3 s becomes "0.3333" and 1/125 s "0.008".
                        DecimalFormat df = new DecimalFormat("#.####");
                        df.setRoundingMode(RoundingMode.DOWN);
                        builder.append(getString(R.string.media_info_value_camera_shutter_speed, df.format(shutterSpeed)));
                        builder.append('\n');
                    }
                }
            }
            if (exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) != null) {
                double focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0);
                if (focalLength != 0.0) {
                    // Truncates to two decimals, e.g. 4.256 mm becomes "4.25" and 4.0 becomes "4".
                    DecimalFormat df = new DecimalFormat("#.##");
                    df.setRoundingMode(RoundingMode.DOWN);
                    builder.append(getString(R.string.media_info_value_camera_focal_length, df.format(focalLength)));
                    builder.append('\n');
                }
            }
            if (exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE) != null) {
                // Zero, which is also the default for a missing or unparseable value, is not
                // shown; any other value is shown as its raw number.
                int whiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0);
                if (whiteBalance != 0) {
                    builder.append(getString(R.string.media_info_value_camera_white_balance, Integer.toString(whiteBalance)));
                    builder.append('\n');
                }
            }
        }
        if (builder.length() > 0) {
            // Remove only the final '\n' so the text has no blank trailing line.
            builder.setLength(builder.length() - 1);
            ((TextView) findViewById(R.id.activity_media_info_camera_value)).setText(builder.toString());
        } else {
            hideCameraInfo();
        }
    }

    /**
     * Header, value and divider are hidden together so no empty section title remains.
     */
    public final void hideCameraInfo() {
        findViewById(R.id.activity_media_info_camera_header).setVisibility(View.GONE);
        findViewById(R.id.activity_media_info_camera_value).setVisibility(View.GONE);
        findViewById(R.id.activity_media_info_camera_divider).setVisibility(View.GONE);
    }

    /**
     * Shows the containing folder rather than the full path, and only for files on the device;
     * other files add no line.
     */
    public final void appendPath(MediaFile mediaFile, StringBuilder builder) {
        if (mediaFile.isOnDevice()) {
            builder.append(getString(R.string.media_info_value_properties_path, new File(mediaFile.path).getParent()));
            builder.append('\n');
        }
    }

    public final void appendResolution(StringBuilder builder, int imageLength, int imageWidth) {
        // Integer division truncates: 4032 x 3024 = 12,192,768 pixels gives 12, and anything under
        // one million pixels gives 0.
        int megapixels = imageLength * imageWidth / 1000000;
        builder.append(getString(R.string.media_info_value_properties_resolution, imageLength, imageWidth, megapixels));
        builder.append('\n');
    }

    /**
     * Appends title, type and size lines, plus a duration line for videos. Each line ends in '\n'
     * so the caller can trim the last one.
     */
    public final void appendProperties(MediaFile mediaFile, StringBuilder builder) {
        builder.append(getString(R.string.media_info_value_properties_title, mediaFile.fileName));
        builder.append('\n');
        builder.append(getString(R.string.media_info_value_properties_type, mediaFile.fileType));
        builder.append('\n');
        if (mediaFile.isVideo()) {
            builder.append(getString(R.string.media_info_value_properties_video_duration, AppUtils.formatDuration(mediaFile)));
            builder.append('\n');
        }
        builder.append(getString(R.string.media_info_value_properties_size,
                FileSizeFormatter.format(mediaFile.fileSize, " ", 10)));
        builder.append('\n');
    }

    /**
     * Builds the properties text without EXIF. Resolution is read only for GIF and PNG, each
     * through its own metadata-extractor reader. Other types, or a failed read, omit the
     * resolution line but keep the rest.
     */
    public final void loadProperties(MediaFile mediaFile, String mediaPath) {
        StringBuilder builder = new StringBuilder();
        appendProperties(mediaFile, builder);
        int imageLength = 0;
        int imageWidth = 0;
        switch (mediaFile.fileType) {
            case "image/gif":
                Metadata metadata;
                try {
                    metadata = GifMetadataReader.readMetadata(new File(mediaPath));
                    Directory directory = metadata.getFirstDirectoryOfType(GifImageDirectory.class);
                    // Both tags must be present; the first feeds imageLength and the second
                    // imageWidth, the order appendResolution prints them in.
                    if (directory != null && directory.containsTag(4) &&
                            directory.containsTag(3)) {
                        try {
                            imageLength = directory.getInt(4);
                            imageWidth = directory.getInt(3);
                        } catch (MetadataException e) {
                            logger.info("Unable to extract Gif resolution metadata: " + e);
                        }
                    }
                } catch (IOException e) {
                    logger.debug("Unable to create GifMetadataReader.");
                }
                break;
            case "image/png":
                try {
                    // PNG goes through the generic ImageMetadataReader, which can also throw
                    // ImageProcessingException, so both exceptions are caught.
                    metadata = ImageMetadataReader.readMetadata(new File(mediaPath));
                    Directory directory = metadata.getFirstDirectoryOfType(PngDirectory.class);
                    if (directory != null && directory.containsTag(2) &&
                            directory.containsTag(1)) {
                        try {
                            imageLength = directory.getInt(2);
                            imageWidth = directory.getInt(1);
                        } catch (MetadataException e) {
                            logger.info("Unable to extract Png resolution metadata: " + e);
                        }
                    }
                } catch (IOException | ImageProcessingException e) {
                    logger.debug("Unable to create ImageMetadataReader.");
                }
                break;
        }
        // A zero dimension, from a failed read or an unhandled type, skips the resolution line.
        if (imageLength != 0 && imageWidth != 0) {
            appendResolution(builder, imageLength, imageWidth);
        }
        appendPath(mediaFile, builder);
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
            ((TextView) findViewById(R.id.activity_media_info_properties_value)).setText(builder.toString());
        } else {
            hideProperties();
        }
    }

    /**
     * EXIF counterpart of loadProperties: dimensions come from the EXIF length and width tags.
     * Each defaults to 0 when absent, so no resolution line is written.
     */
    public final void showExifProperties(MediaFile mediaFile, ExifInterface exif) {
        StringBuilder builder = new StringBuilder();

        appendProperties(mediaFile, builder);
        if (exif != null) {
            int imageLength = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            int imageWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            if (imageLength != 0 && imageWidth != 0) {
                appendResolution(builder, imageLength, imageWidth);
            }
        }
        appendPath(mediaFile, builder);
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
            ((TextView) findViewById(R.id.activity_media_info_properties_value)).setText(builder.toString());
        } else {
            hideProperties();
        }
    }

    public final void hideProperties() {
        findViewById(R.id.activity_media_info_properties_header).setVisibility(View.GONE);
        findViewById(R.id.activity_media_info_properties_value).setVisibility(View.GONE);
        findViewById(R.id.activity_media_info_properties_divider).setVisibility(View.GONE);
    }

    /**
     * Stores the task in albumsTask so onDestroy can cancel it; results are added to
     * albumsContainer by addTag.
     */
    public final void loadAlbums(MediaFile mediaFile) {
        FlowLayout albumsContainer = findViewById(R.id.activity_media_info_albums_container);
        albumsTask = new AlbumsTask(this, albumsContainer);
        albumsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaFile);
    }

    /**
     * Stores the task in tagsTask for cancellation; results are added to tagsContainer by addTag.
     */
    public final void loadTags(MediaFile mediaFile) {
        FlowLayout tagsContainer = findViewById(R.id.activity_media_info_tags_container);
        tagsTask = new TagsTask(this, tagsContainer);
        tagsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaFile);
    }

    public final void loadPersonas(MediaFile mediaFile) {
        // People are loaded only when the face-tagging feature flag is on and the stored privacy
        // state equals 1. Any other state only logs, and no people task starts.
        if (FeatureFlags.isEnabled(this, 2131034135) &&
                (int) UISetting.FaceTaggingPrivacyState.getValue(this) != -2 &&
                (int) UISetting.FaceTaggingPrivacyState.getValue(this) == 1) {
            personasTask = new PersonasTask(this);
            personasTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mediaFile);
        } else {
            logger.info("Face tagging is not supported or is disabled.");
        }

    }

    public final void showSyncStatus(MediaFile mediaFile) {
        TextView syncValue = findViewById(R.id.activity_media_info_sync_value);
        TextView syncDescription = findViewById(R.id.activity_media_info_sync_description);
        // Cloud state is checked first, so it wins when a file is also pending. A file in neither
        // state hides the whole sync section.
        if (mediaFile.isOnCloud()) {
            syncValue.setText(R.string.media_info_value_sync_complete);
            syncDescription.setText(R.string.media_info_description_sync_complete);
        } else if (mediaFile.isPending()) {
            syncValue.setText(R.string.media_info_value_sync_pending);
            syncDescription.setText(R.string.media_info_description_sync_pending);
        } else {
            findViewById(R.id.activity_media_info_sync_header).setVisibility(View.GONE);
            syncValue.setVisibility(View.GONE);
            syncDescription.setVisibility(View.GONE);
            findViewById(R.id.activity_media_info_sync_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancel each stored task before teardown. Fields can still be null here, e.g. mapTask
        // when no static map was requested.
        TaskCanceller.cancel(geocodeTask);
        TaskCanceller.cancel(mapTask);
        TaskCanceller.cancel(tagsTask);
        TaskCanceller.cancel(albumsTask);
        TaskCanceller.cancel(personasTask);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up button closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the people found in the file from PersonaDatabase off the main thread and shows them
     * in a horizontal list. It holds the activity weakly so a pending query does not keep a closed
     * screen in memory.
     */
    public static class PersonasTask extends AsyncTask<MediaFile, Void, List<Persona>> {
        public final Logger logger = LoggerFactory.getLogger(PersonasTask.class);

        public final WeakReference<Activity> activityRef;

        public PersonasTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<Persona> doInBackground(MediaFile... mediaFiles) {
            List<Persona> personas = null;
            try {
                // Any database failure is logged and yields null, which onPostExecute treats the
                // same as an empty list.
                personas = PersonaDatabase.getInstance().getPersonasForFile(mediaFiles[0].fileId);
            } catch (Exception e) {
                logger.debug("Unable to retrieve Personas from database.");
            }
            return personas;
        }

        @Override
        public void onPostExecute(List<Persona> personas) {
            if (personas == null || personas.isEmpty()) {
                logger.info("Media has no personas.");
                return;
            }

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Resources res = activity.getResources();
            // Column count comes from a tablet or phone integer resource and is used only to size
            // each item.
            int numberOfColumns = res.getInteger(AppVersions.isTablet(Objects.requireNonNull(activity)) ?
                    2131427339 : 2131427340);

            int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    res.getDimensionPixelSize(2131165497),
                    res.getDisplayMetrics());
            // Item edge = (screen width - (columns + 1) * spacing) / columns, leaving a gap
            // before, between and after items. E.g. width 1080, 4 columns and spacing 16 give
            // (1080 - 80) / 4 = 250.
            int edgeSize = (res.getDisplayMetrics().widthPixels - ((numberOfColumns + 1) * spacing)) / numberOfColumns;

            PeopleAdapter adapter = new PeopleAdapter(activity, edgeSize, "MediaInfoActivity");
            RecyclerView recyclerView = activity.findViewById(R.id.activity_media_info_people_recycler);
            // Horizontal, non-reversed layout, so people scroll sideways in one row.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            for (Persona persona : personas) {
                adapter.addPersona(persona);
            }
            adapter.setPersonas(personas);
            // Header, list and divider are made visible only here, so they appear only when at
            // least one persona was found.
            activity.findViewById(R.id.activity_media_info_people_header).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.activity_media_info_people_recycler).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.activity_media_info_people_divider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the tags linked to the file from ExploreItemDatabase off the main thread. It lays them
     * out as "; "-separated text views in a FlowLayout, holding the activity and container weakly.
     */
    public static class TagsTask extends AsyncTask<MediaFile, Void, List<ExploreItem>> {
        public final Logger logger = LoggerFactory.getLogger(TagsTask.class);

        public final WeakReference<Activity> activityRef;
        public final WeakReference<FlowLayout> layoutRef;

        public TagsTask(Activity activity, FlowLayout albumsContainer) {
            this.activityRef = new WeakReference<>(activity);
            this.layoutRef = new WeakReference<>(albumsContainer);
        }

        @Override
        public List<ExploreItem> doInBackground(MediaFile... mediaFiles) {
            // The database lookup needs a context; if the activity is gone there is nothing to
            // query or show.
            Activity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            List<ExploreItem> tags = null;
            try {
                tags = ExploreItemDatabase.getInstance(activity).getExploreItemsForFile(mediaFiles[0].fileId);
            } catch (Exception e) {
                logger.debug("Unable to retrieve ExploreItems from database.");
            }
            return tags;
        }

        @Override
        public void onPostExecute(List<ExploreItem> tags) {
            if (tags == null || tags.isEmpty()) {
                logger.info("Media has no tags.");
                return;
            }

            Activity activity = activityRef.get();
            FlowLayout tagsContainer = layoutRef.get();
            if (activity == null || tagsContainer == null) {
                return;
            }

            // An item with groups contributes its sub-items' names instead of its own. An item
            // with null groups contributes its own name, and an empty groups list contributes
            // nothing.
            for (ExploreItem exploreItem : tags) {
                List<ExploreItem> subTags = exploreItem.groups;
                if (subTags != null) {
                    for (ExploreItem exploreSubItem : subTags) {
                        addTag(activity, tagsContainer, exploreSubItem.displayName);
                    }
                } else {
                    addTag(activity, tagsContainer, exploreItem.displayName);
                    logger.info(exploreItem.displayName + " group has no sub-tags.");
                }
            }

            // drop the ';' char and space from the last tag
            if (tagsContainer.getChildCount() > 0) {
                CustomFontTextView lastTag = (CustomFontTextView) tagsContainer.getChildAt(tagsContainer.getChildCount() - 1);
                lastTag.setText(lastTag.getText().subSequence(0, lastTag.getText().length() - 2));

                // The tag section is revealed only when at least one view was added. That may not
                // happen even for a non-empty list if every group was empty.
                activity.findViewById(R.id.activity_media_info_tags_header).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.activity_media_info_tags_container).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.activity_media_info_tags_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same pattern as TagsTask for the albums containing the file, reading
     * AlbumDatabase and adding one text view per album name.
     */
    public static class AlbumsTask extends AsyncTask<MediaFile, Void, List<Album>> {
        public final Logger logger = LoggerFactory.getLogger(AlbumsTask.class);

        public final WeakReference<Activity> activityRef;
        public final WeakReference<FlowLayout> layoutRef;

        public AlbumsTask(Activity activity, FlowLayout albumsContainer) {
            this.activityRef = new WeakReference<>(activity);
            this.layoutRef = new WeakReference<>(albumsContainer);
        }

        @Override
        public List<Album> doInBackground(MediaFile... mediaFiles) {
            List<Album> albums = null;
            try {
                // Failures are logged and return null, which onPostExecute handles like an empty
                // list.
                albums = AlbumDatabase.getInstance().getAlbumsForFile(mediaFiles[0].fileId);
            } catch (Exception e) {
                logger.debug("Unable to retrieve Albums from database.");
            }
            return albums;
        }

        @Override
        public void onPostExecute(List<Album> albums) {
            if (albums == null || albums.isEmpty()) {
                logger.info("Media has no albums.");
                return;
            }

            Activity activity = activityRef.get();
            FlowLayout albumsContainer = layoutRef.get();
            if (activity == null || albumsContainer == null) {
                return;
            }

            for (Album album : albums) {
                addTag(activity, albumsContainer, album.name);
            }

            // drop the ';' char and space from the last tag
            if (albumsContainer.getChildCount() > 0) {
                CustomFontTextView lastTag = (CustomFontTextView) albumsContainer.getChildAt(albumsContainer.getChildCount() - 1);
                lastTag.setText(lastTag.getText().subSequence(0, lastTag.getText().length() - 2));

                // The albums section is revealed only once names were added.
                activity.findViewById(R.id.activity_media_info_albums_header).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.activity_media_info_albums_container).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.activity_media_info_albums_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public static void addTag(Context context, FlowLayout container, String tagName) {
        TextView tagView = new CustomFontTextView(context);
        tagView.setTextAppearance(2131951620);
        tagView.setText(tagName + "; ");
        container.addView(tagView);
    }

}
