/*
 * Email-entry welcome screen. It plays a welcome video with a timed series of slide fragments and
 * a three-dot indicator, and accepts an email address that is re-validated on each edit and on
 * focus loss. The slideshow is a Handler chain: the video's prepared callback restarts the slides,
 * each slide posts the next with its own duration, and video completion posts a restart 2000 ms
 * later. onPause stops the video and drops every pending post. onPostResume sets the URI again,
 * which prepares the video anew and restarts the chain. Continue stores the email, shows the
 * animation screen and starts an OTP task that onDestroy cancels.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.ClickableLinkSpan;
import com.renratro.android.obfuscated.EmailSuggester;
import com.renratro.android.obfuscated.EmailValidator;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.UrlLauncher;
import com.renratro.android.obfuscated.WelcomeSlideFragment;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class RenratroIdWelcomeActivity extends AppCompatActivity
{
    /**
     * Request code passed to startIntentSenderForResult in requestEmailHint and matched in
     * onActivityResult.
     */
    private static final int RC_HINT = 1000;
    public final Logger logger = LoggerFactory.getLogger(RenratroIdWelcomeActivity.class);

    /**
     * Indexed directly by slide number in updateDots, so the slide count read from resources must
     * be at most three.
     */
    public ImageView[] dotViews;
    public View dotsView;
    public View welcomeMessageView;
    public View footNoteZone;
    public TextView footNoteText;
    public int slideCount;
    /**
     * Index of the slide showNextSlide will show next. It wraps to 0 after the last slide, so
     * values stay in 0..slideCount-1.
     */
    public int currentSlide;
    /**
     * False between onSaveInstanceState and onResumeFragments. Committing a fragment transaction
     * after state is saved throws IllegalStateException, so showNextSlide skips the commit while
     * this is false.
     */
    public boolean isResumed;

    public EditText emailInput;
    public Button continueButton;

    public Uri videoUri;
    public VideoView welcomeVideo;
    /**
     * Delay in milliseconds before leaving each slide, indexed by currentSlide, so the array needs
     * at least slideCount entries.
     */
    public int[] slideDurations;
    /**
     * Created in onCreate on the main thread, so every posted slide step and restart runs on the
     * UI thread.
     */
    public Handler handler;

    public SendOtpTask emailTask;
    /**
     * Makes the EnteredEmail analytics action fire only once per activity instance: the first time
     * validateEmail sees a valid address.
     */
    public boolean emailEntryPending = true;

    /**
     * Wires the email field, the suggestion footnote, the Continue button and the EULA links. The
     * focus listener uses welcomeVideo, welcomeMessageView and dotsView, so onCreate must assign
     * those before calling this.
     */
    public final void setupEmailInput()
    {
        LinearLayout emailInputSpace = findViewById(R.id.email_input_space);
        footNoteZone = findViewById(R.id.foot_note_zone);
        footNoteText = footNoteZone.findViewById(R.id.foot_note_text);
        TextView footNoteLink = footNoteZone.findViewById(R.id.foot_note_link);
        footNoteLink.setText(R.string.email_suggestion_update_text);

        TextView emailInputTitle = emailInputSpace.findViewById(R.id.input_item_title);
        emailInputTitle.setText(R.string.enter_email_to_start);

        emailInput = findViewById(R.id.input_item_edit);
        TextInputLayout emailInputLayout = emailInputSpace.findViewById(R.id.input_layout);
        emailInputLayout.setHint(this.getString(R.string.sign_up_email_hint));

        emailInput.setOnFocusChangeListener((view, hasFocus) ->
        {
            // Gaining focus hides the video, the slide area and the dots. clearAnimation stops any
            // running slide animation on the message view.
            if (hasFocus)
            {
                welcomeVideo.setVisibility(View.GONE);
                welcomeMessageView.setVisibility(View.GONE);
                welcomeMessageView.clearAnimation();
                dotsView.setVisibility(View.GONE);
                // The hint picker opens each time the field gains focus while this feature flag is
                // on.
                if (FeatureFlags.isEnabled(this, 2131034133))
                {
                    requestEmailHint();
                }
            }
            else
            {
                // Validation runs both on focus loss and, through the callback below, on every
                // text change.
                validateEmail();
            }
        });

        AppUtils.addTextChangedCallback(emailInput, this::validateEmail);
        continueButton = findViewById(R.id.continue_with_email_button);
        continueButton.setOnClickListener((view) ->
        {
            // The text is stored exactly as typed; no trimming or lowercasing happens here.
            String emailAddress = emailInput.getText().toString();
            DeviceSetting.EmailAddress.setValue(this, emailAddress);
            DeviceSetting.SendOtpType.setValue(this, "email");

            Intent animation = new Intent(this, RenratroIdAnimationActivity.class);
            startActivity(animation);

            // The OTP task is kept in emailTask so onDestroy can cancel it if the activity goes
            // away first.
            emailTask = new SendOtpTask(this, emailAddress, true, null);
            emailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Set to -1 once Continue starts the OTP task. Each run of setupEmailInput resets it
            // to 0.
            UISetting.FaceTaggingPrivacyState.setValue(this, -1);

            Analytics2.trackClick(this, UIView.Continue, UIEventScreen.EnterEmail);
        });
        UISetting.FaceTaggingPrivacyState.setValue(this, 0);

        TextView eulaText = findViewById(R.id.eula_text_view);
        String tosTapableString = getString(R.string.terms_of_service);
        ClickableLinkSpan.applyClickableSpan(eulaText, tosTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.TermsOfService, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.terms_condition_url));
                }, true);

        String privacyTapableString = getString(R.string.signing_in_privacy);
        ClickableLinkSpan.applyClickableSpan(eulaText, privacyTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url));
                }, true);

        String companyPrivacyTapableString = getString(R.string.signing_in_privacy_renratro);
        ClickableLinkSpan.applyClickableSpan(eulaText, companyPrivacyTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url_renratro));
                }, true);

    }

    /**
     * Shows slide currentSlide, then schedules the next step. With three slides and durations [a,
     * b, c], the first call plays the entry animation and posts slide 1 after a. Slide 1 uses
     * custom fragment animations and posts slide 2 after b. Slide 2 posts only the exit animation
     * after c, and the index wraps to 0. The chain then stops until restartSlideshow runs again.
     */
    public final void showNextSlide()
    {
        WelcomeSlideFragment slide = WelcomeSlideFragment.newInstance(currentSlide);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentSlide > 0)
        {
            transaction.setCustomAnimations(
                    2130772012, 2130772013);
        }
        else
        {
            Animation animation = AnimationUtils.loadAnimation(this,
                    2130772016);
            welcomeMessageView.startAnimation(animation);
        }
        if (isFinishing() || !isResumed)
        {
            // can't commit transaction if parent activity is gone
        }
        else
        {
            try
            {
                transaction.replace(R.id.welcome_message, slide).commit();
            }
            catch (Exception e)
            {
                // Commit failures are only logged, so the scheduling below still happens and the
                // chain continues.
                logger.error("Error while Fragment commit " + e);
            }
        }

        // Scheduling and the dot update run even when the commit was skipped, so the slide index
        // keeps pace with the timings.
        if (currentSlide < slideCount - 1)
        {
            handler.postDelayed(this::showNextSlide, slideDurations[currentSlide]);
        }
        else
        {
            handler.postDelayed(
                    () -> {
                        Animation animation = AnimationUtils.loadAnimation(this,
                                2130772017);
                        welcomeMessageView.startAnimation(animation);
                    }, slideDurations[currentSlide]);
        }

        updateDots(currentSlide);

        // Modulo wraps the index, for example from 2 back to 0 with three slides.
        currentSlide = (currentSlide + 1) % slideCount;
    }


    /**
     * Sets every dot to the unselected image, then marks only the selected one. selected must be a
     * valid index into dotViews.
     */
    public final void updateDots(int selected)
    {
        for (ImageView dot : dotViews)
        {
            dot.setImageResource(2131230844);
        }
        dotViews[selected].setImageResource(2131230843);
    }

    /**
     * Runs each time the VideoView finishes preparing, which happens after every setVideoURI in
     * onPostResume. The slideshow therefore restarts from the first slide on each resume.
     */
    public final void onVideoPrepared(MediaPlayer mp)
    {
        Animation animation = AnimationUtils.loadAnimation(this, 2130772016);
        restartSlideshow();
    }

    /**
     * Resets the index, then starts the video and the first slide together so the slide timings
     * line up with playback. Also runs 2000 ms after the video completes, which makes the video
     * loop with a pause.
     */
    public final void restartSlideshow()
    {
        currentSlide = 0;
        welcomeVideo.start();
        showNextSlide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558437);

        View logoView = findViewById(R.id.renratro_dots_view);
        isResumed = true;
        slideCount = getResources().getInteger(2131427368);
        slideDurations = getResources().getIntArray(2130903057);
        handler = new Handler();
        // An android.resource URI for a raw resource packaged with this app, built from the
        // package name.
        videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131820580");
        welcomeVideo = findViewById(R.id.welcome_video);
        welcomeVideo.setOnPreparedListener(this::onVideoPrepared);
        welcomeVideo.setOnCompletionListener(mp ->
                handler.postDelayed(this::restartSlideshow, 2000L));
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener.
        welcomeVideo.setOnErrorListener(((mp, what, extra) ->
        {
            logger.debug("Error while Playing video ");
            return true;
        }));
        // Exactly three dots, which sets the upper limit on the slide count.
        dotViews = new ImageView[] {
                findViewById(R.id.welcome_dot_0), findViewById(R.id.welcome_dot_1),
                findViewById(R.id.welcome_dot_2)
        };
        dotsView = findViewById(R.id.welcome_dots);
        welcomeMessageView = findViewById(R.id.welcome_message);

        // Called only after the video, dots and message views are assigned, because the focus
        // listener uses them.
        setupEmailInput();

        HashMap<String, String> metadata = new HashMap<>(1);
        metadata.put("TOSWithCheckbox", Boolean.toString(false));
        Analytics2.trackScreen(this, UIEventScreen.EnterEmail, metadata);
    }

    @Override
    public void onDestroy()
    {
        TaskCanceller.cancel(emailTask);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        welcomeVideo.stopPlayback();
        // Passing null removes every pending post on this handler: the next slide, the exit
        // animation and the delayed restart. Nothing fires while the activity is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // Setting the URI again makes the VideoView prepare anew, which calls onVideoPrepared and
        // restarts the slideshow.
        welcomeVideo.setVideoURI(videoUri);
    }

    @Override
    public void onResumeFragments()
    {
        super.onResumeFragments();
        isResumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        isResumed = false;
    }

    /**
     * Shows the suggestion footnote only when the entry is valid and EmailSuggester returns a
     * different address. The footnote is hidden when the entry equals its own suggestion. An
     * invalid entry that differs from its suggestion leaves the footnote as it was. Continue is
     * enabled exactly when the entry is valid.
     */
    public final void validateEmail()
    {
        String enteredEmail = emailInput.getText().toString();
        String suggestedEmail = EmailSuggester.suggest(enteredEmail);
        final boolean validEmail = EmailValidator.isValid(enteredEmail);
        if (validEmail && !enteredEmail.contentEquals(suggestedEmail))
        {
            String suggestionText = this.getString(R.string.email_suggestion_text, suggestedEmail);
            footNoteZone.setVisibility(View.VISIBLE);
            footNoteText.setText(suggestionText);
            footNoteZone.findViewById(R.id.foot_note_error_sign).setVisibility(View.VISIBLE);
            footNoteZone.findViewById(R.id.foot_note_link).setVisibility(View.VISIBLE);

            footNoteZone.findViewById(R.id.foot_note_link).setOnClickListener((view) ->
            {
                // setText fires the text callback and so runs validateEmail again. clearFocus can
                // also run it through the focus-loss path.
                emailInput.setText(suggestedEmail);
                emailInput.clearFocus();
                footNoteZone.setVisibility(View.GONE);
            });
        }
        else if (emailInput.getText().toString().contentEquals(
                EmailSuggester.suggest(emailInput.getText().toString())))
        {
            footNoteZone.setVisibility(View.GONE);
        }
        if (emailEntryPending && validEmail)
        {
            Analytics2.trackAction(this, UIEventAction.EnteredEmail, UIEventScreen.EnterEmail, null);
            emailEntryPending = false;
        }
        continueButton.setEnabled(validEmail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the hint request is handled. A cancelled picker or another result code leaves the
        // field unchanged.
        if (requestCode == RC_HINT)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                // Filling the field fires the text-change callback, so the chosen address is
                // validated and can enable Continue.
                emailInput.setText(credential.getId());
                Analytics2.trackAction(this, UIEventAction.EmailSelectedFromHint,
                        UIEventScreen.EnterEmail, null);
            }
        }
    }

    /**
     * Builds a hint request for email identifiers from Google accounts, with a cancel button, and
     * launches the picker so its result returns to onActivityResult under RC_HINT. If the intent
     * cannot be sent, the error is only logged and the user can still type an address.
     */
    public final void requestEmailHint()
    {
        HintRequest.Builder builder = new HintRequest.Builder();

        CredentialPickerConfig config = new CredentialPickerConfig.Builder().setShowCancelButton(true).build();
        builder.setHintPickerConfig(config);

        // request email addresses
        builder.setEmailAddressIdentifierSupported(true);
        builder.setAccountTypes(IdentityProviders.GOOGLE);


        HintRequest hintRequest = builder.build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try
        {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            logger.error("Error - startIntentSenderForResult" + e);
        }
    }
}
