/*
 * Reverse-geocodes a tapped location off the main thread and opens it in a maps app. onPostExecute
 * joins the first address's lines into a query, or falls back to a latitude/longitude query. It
 * then tries an explicit maps component, then any ACTION_VIEW handler, and finally shows a toast.
 * It reaches the activity and coordinates through the MapClickListener that created it.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.GeocoderTask;

import java.util.List;
import java.util.Locale;

public class MapsLaunchTask extends GeocoderTask {

    private final MapClickListener listener;
    private final View view;

    public MapsLaunchTask(MapClickListener listener, Context context, View view) {
        super(context);
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onPostExecute(List<Address> addresses) {
        // Skips all UI work once the activity is destroyed, since the result can arrive after the
        // screen is gone.
        if (listener.activity.isDestroyed()) {
            return;
        }
        super.onPostExecute(addresses);
        String address = null;
        if (addresses != null && !addresses.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int idx = 0;
            String line;
            // Only the first result is used, and getAddressLine returns null past the last line,
            // which ends the loop. E.g. lines "1 Main St" and "Springfield" build "1 Main St,
            // Springfield, ", and the substring below drops the trailing ", ".
            while ((line = addresses.get(0).getAddressLine(idx++)) != null) {
                builder.append(line).append(", ");
            }
            if (builder.length() > 0) {
                address = builder.substring(0, builder.length() - 2);
            }
        }
        String uri = null;
        // A missing or empty address, such as when the first result has no lines, uses the
        // coordinate query built from location[0] and location[1].
        if (address != null && address.length() > 0) {
            uri = String.format(Locale.ENGLISH, listener.activity.getString(R.string.media_info_value_location_map_query), address);
        } else {
            uri = String.format(Locale.ENGLISH,
                    listener.activity.getString(R.string.media_info_value_location_map_query_lat_long),
                    listener.location[0], listener.location[1]);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            listener.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The explicit component is not installed, so retry with an implicit intent that any
            // map handler can resolve.
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                listener.activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(view.getContext(),
                        listener.activity.getString(R.string.media_info_value_location_map_not_present),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
