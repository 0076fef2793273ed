package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The literal ids in the id-constant classes resolve to the resources of their names.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringResolvesByItsPinnedId() {
        assertEquals("app_name", context.getResources().getResourceEntryName(ResourceIds.app_name));
        assertEquals("Photos Vault", context.getString(ResourceIds.app_name));
    }

    @Test
    public void layoutInflatesByItsPinnedId() {
        assertEquals("imgly_activity_photo_editor",
                context.getResources().getResourceEntryName(LayoutResIds.imgly_activity_photo_editor));
        View root = LayoutInflater.from(context).inflate(LayoutResIds.imgly_activity_photo_editor, null);
        assertNotNull(root);
    }
}
