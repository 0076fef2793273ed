package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the people of face tagging, most photographed first: those FaceTaggingDataService holds
 * from the last load, or, when there are none or a reload is forced, those in PersonaDatabase.
 * The listener hears of each person in turn, then of the whole list.
 */
public class PersonLoadTask extends AsyncTask<Void, Persona, List<Persona>> {

    public interface PersonLoadListener {
        void onPersonLoaded(Persona persona);

        void onPeopleLoaded(List<Persona> people);
    }

    public final int limit;
    public final PersonLoadListener listener;
    public boolean forceReload;

    /**
     * Loads everyone. The context is the caller's; the database runs on the application's.
     */
    public PersonLoadTask(Context context, PersonLoadListener listener) {
        this(context, 0, listener);
    }

    /**
     * Loads at most limit people (all when limit is 0 or less).
     */
    public PersonLoadTask(Context context, int limit, PersonLoadListener listener) {
        this.limit = limit;
        this.listener = listener;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    @Override
    public List<Persona> doInBackground(Void... params) {
        List<Persona> everyone = forceReload ? null : FaceTaggingDataService.getLoadedPersonas();
        if (everyone == null) {
            everyone = PersonaDatabase.getInstance().getPersonas(0);
            FaceTaggingDataService.setLoadedPersonas(everyone);
        }
        List<Persona> people = new ArrayList<>(limit > 0 && everyone.size() > limit ? everyone.subList(0, limit) : everyone);
        for (Persona persona : people) {
            if (isCancelled()) {
                break;
            }
            publishProgress(persona);
        }
        return people;
    }

    @Override
    public void onProgressUpdate(Persona... values) {
        for (Persona persona : values) {
            listener.onPersonLoaded(persona);
        }
    }

    @Override
    public void onPostExecute(List<Persona> people) {
        listener.onPeopleLoaded(people);
    }
}
