package com.renratro.android.mediabackup.vault.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.AppRegistry;
import com.renratro.android.obfuscated.AuthTokenHttpClient;
import com.renratro.android.obfuscated.FaceListWriter;
import com.renratro.android.obfuscated.JsonRequest;
import com.renratro.android.obfuscated.JsonResponseReader;
import com.renratro.android.obfuscated.PersonaDatabase;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the face-tagging data in step with the server once the user has accepted face tagging:
 * sends the faces removed and the names given here, then stores the server's personas and faces,
 * and broadcasts PrefetchFaceTagDone locally. The server steps fail quietly (logged) when it can't
 * be reached. Also holds the people last loaded by PersonLoadTask, which reset drops.
 */
public class FaceTaggingDataService extends JobIntentService {
    public static final Logger logger = LoggerFactory.getLogger(FaceTaggingDataService.class);

    private static volatile List<Persona> loadedPersonas;

    /**
     * Queues a sync with the server. Context comes from the AppRegistry entry "AppContext".
     */
    public static void start() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        enqueueWork(context.getApplicationContext(), FaceTaggingDataService.class,
                JobSchedulerIds.FaceTaggingService.getJobId(), new Intent());
    }

    /**
     * After a local change: drops the loaded people and queues a sync, which sends the change.
     */
    public static void refresh() {
        reset();
        start();
    }

    /**
     * Drops the loaded people, so the next PersonLoadTask reads the database.
     */
    public static void reset() {
        loadedPersonas = null;
    }

    public static List<Persona> getLoadedPersonas() {
        return loadedPersonas;
    }

    public static void setLoadedPersonas(List<Persona> personas) {
        loadedPersonas = personas;
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if ((int) UISetting.FaceTaggingPrivacyState.getValue(this) != 1) {
            return;
        }
        PersonaDatabase database = PersonaDatabase.getInstance();
        Object accountId = DeviceSetting.AccountId.getValue(this);
        try {
            AuthTokenHttpClient client = new AuthTokenHttpClient(this);
            List<Face> removedFaces = database.getRemovedFaces();
            if (!removedFaces.isEmpty()) {
                FaceListWriter writer = new FaceListWriter();
                client.execute("POST", getString(R.string.face_tagging_remove_faces_api_url, accountId), writer.getContentType(),
                        client.getHeaders(this), removedFaces, writer, null);
                database.deleteFaces(removedFaces);
            }
            List<Persona> pendingPersonas = database.getPendingPersonas();
            if (!pendingPersonas.isEmpty()) {
                client.execute("POST", getString(R.string.face_tagging_personas_api_url, accountId), null,
                        client.getHeaders(this), pendingPersonas.toArray(new Persona[0]), new JsonRequest<>(Persona[].class), null);
                String[] ids = new String[pendingPersonas.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = pendingPersonas.get(i).peopleId;
                }
                database.resetStates(ids);
            }
            Persona[] personas = client.get(getString(R.string.face_tagging_personas_api_url, accountId), null,
                    client.getHeaders(this), new JsonResponseReader<>(Persona[].class));
            Face[] faces = client.get(getString(R.string.face_tagging_faces_api_url, accountId), null,
                    client.getHeaders(this), new JsonResponseReader<>(Face[].class));
            if (personas != null && faces != null) {
                database.saveServerData(Arrays.asList(personas), Arrays.asList(faces));
            }
        } catch (Exception e) {
            logger.warn("Face tagging data not synced: %s", e.toString());
        }
        reset();
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.renratro.android.home.intent.sync.action.PrefetchFaceTagDone"));
    }
}
