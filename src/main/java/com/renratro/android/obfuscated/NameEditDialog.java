/*
 * A DialogFragment builds an alert around a single-line text field prefilled with the persona's
 * current name. The positive button passes the trimmed text to save, and the negative one goes
 * straight to the callback. The persona is changed in place before the background write, so
 * whoever holds the same object sees the new name at once.
 */
package com.renratro.android.obfuscated;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;

/**
 * Asks for a person's name. Saving a non-blank name sets it on the persona, reports the edit,
 * stores it in PersonaDatabase (off the main thread) for FaceTaggingDataService to send, and calls
 * onSaved; discarding, or saving a blank name, calls onDiscard.
 */
public class NameEditDialog extends DialogFragment {

    public interface Callback {
        void onSaved();

        void onDiscard();
    }

    public final UIView editView;
    public final UIEventScreen screen;
    public final UIView source;
    public final Persona persona;
    public final Callback callback;
    /**
     * Read in onCreateDialog, so a value set before the dialog is built also decides whether a tap
     * outside closes it.
     */
    public boolean cancelable = true;

    public NameEditDialog(UIView editView, UIEventScreen screen, UIView source, Persona persona, Callback callback) {
        this.editView = editView;
        this.screen = screen;
        this.source = source;
        this.persona = persona;
        this.callback = callback;
    }

    /**
     * Whether back or a tap outside may close the dialog without an answer.
     */
    public void setCancelableDialog(boolean cancelable) {
        this.cancelable = cancelable;
        // The field is kept as well because onCreateDialog reads it when it builds the dialog.
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText nameField = new EditText(getActivity());
        nameField.setSingleLine(true);
        nameField.setHint(R.string.name_edit_hint);
        nameField.setText(persona.displayName);
        // TextUtils.isEmpty treats null as empty, so a persona with no name gets the add title and
        // any other gets the change title.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(TextUtils.isEmpty(persona.displayName) ? R.string.add_name : R.string.change_name)
                .setView(nameField)
                .setPositiveButton(R.string.name_edit_save, (d, which) -> save(nameField.getText().toString().trim()))
                .setNegativeButton(R.string.name_edit_discard, (d, which) -> callback.onDiscard())
                .create();
        // Cancelling by back or by a tap outside calls neither onSaved nor onDiscard.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public final void save(String name) {
        // Save receives trimmed text, so a name of only spaces, such as "   ", arrives empty and
        // counts as a discard.
        if (name.isEmpty()) {
            callback.onDiscard();
            return;
        }
        Context context = getActivity().getApplicationContext();
        persona.displayName = name;
        Analytics2.trackView(context, editView, screen, source);
        // The refresh runs after the write on the same pool thread, so FaceTaggingDataService
        // finds the stored name.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            PersonaDatabase.getInstance().savePersona(persona);
            FaceTaggingDataService.refresh();
        });
        // onSaved runs at once, before the database write has finished.
        callback.onSaved();
    }
}
