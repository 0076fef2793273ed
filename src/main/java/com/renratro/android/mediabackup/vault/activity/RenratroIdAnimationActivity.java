/*
 * Shows one resource image through ImageLoader while another screen waits on a request, and
 * finishes itself once it is hidden.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.ImageLoader;

public class RenratroIdAnimationActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(2131558433);

        Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/2131230815");
        ImageView imageView = findViewById(R.id.renratro_dots_view);
        ImageLoader.with(this).load(imageUri).into(imageView);
    }

    @Override
    public void onStop() {
        // Finishing on every stop keeps this screen from being returned to via Back after another
        // activity covers it.
        finish();

        super.onStop();
    }
}
