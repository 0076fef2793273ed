package com.renratro.android.obfuscated;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a location in the background. It is executed with the latitude and
 * the longitude; the result is the best matching address, or null when the lookup failed or no
 * geocoder is available. Subclasses show the result in onPostExecute.
 */
public class GeocoderTask extends AsyncTask<Float, Void, List<Address>> {
    public final Logger logger = LoggerFactory.getLogger(GeocoderTask.class);
    public final Context context;

    public GeocoderTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<Address> doInBackground(Float... location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            return new Geocoder(context, Locale.getDefault()).getFromLocation(location[0], location[1], 1);
        } catch (IOException | IllegalArgumentException e) {
            logger.debug("Reverse geocoding failed: " + e);
            return null;
        }
    }
}
