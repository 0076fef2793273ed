package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
}
