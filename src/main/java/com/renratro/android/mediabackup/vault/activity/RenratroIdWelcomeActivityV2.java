/*
 * Runs the email sign-in welcome screen: an auto-advancing page carousel above an email field
 * whose text is checked to enable the continue button and offer a suggested correction. With the
 * consumer feature flag on, the first focus of the field opens the Google hint picker instead, and
 * the chosen address returns through onActivityResult into the field. Continue stores the address
 * and OTP type, opens the animation activity and starts a SendOtpTask. onCreate must call
 * initViews before initViewPager, because advanceCarousel posts to carouselHandler, which
 * initViews creates; onDestroy cancels the task and stops the carousel.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.EmailSuggester;
import com.renratro.android.obfuscated.EmailValidator;
import com.renratro.android.obfuscated.WelcomePagerAdapter;
import com.renratro.android.obfuscated.UrlLauncher;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.ClickableLinkSpan;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.AppUtils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.textfield.TextInputLayout;

public class RenratroIdWelcomeActivityV2 extends AppCompatActivity {
    /**
     * advanceCarousel wraps the page index modulo this count.
     */
    private static final int CAROUSEL_PAGES = 3;
    /**
     * Request code for the hint picker, matched in onActivityResult.
     */
    private static final int SHOW_CREDENTIAL_PICKER = 1000;
    public final Logger logger = LoggerFactory.getLogger(RenratroIdWelcomeActivityV2.class);
    /**
     * Kept so onDestroy can hand it to TaskCanceller; it stays null until continue is tapped.
     */
    public SendOtpTask signInTask;
    public ViewPager2 welcomeViewPager;
    public TextView footNoteText;
    public ScrollView welcomeScrollView;
    public View footNoteZone;
    public EditText emailField;

    // true until the first valid email address is tracked. used for analytics
    public boolean emailEventPending = true;

    /**
     * Index of the next page advanceCarousel will show; the page-change callback resets it to the
     * page currently shown.
     */
    public int carouselPage;
    public Handler carouselHandler;
    public Button continueButton;

    // the height of the scrollview when the keyboard is NOT showing
    public int fullDisplayHeight = 0;

    /**
     * Limits the hint picker to one showing per activity instance; later focus events return early
     * without validating.
     */
    public boolean credentialPromptShown = false;

    /**
     * Shows carouselPage, advances it and reposts itself every 2500 ms, so the carousel loops
     * until onDestroy clears the handler. With three pages the shown sequence is 0, 1, 2, 0, since
     * from 2 the next index is (2 + 1) % 3 = 0.
     */
    public final void advanceCarousel() {
        welcomeViewPager.setCurrentItem(carouselPage, true);
        carouselPage = ++carouselPage % CAROUSEL_PAGES;
        carouselHandler.postDelayed(this::advanceCarousel, 2500);
    }

    // show error or suggestion text as needed
    public final void validateEmail() {
        final String email = emailField.getText().toString();
        final String emailSuggestion = EmailSuggester.suggest(email);
        boolean isValid = EmailValidator.isValid(email);
        // A valid address that differs from its suggestion gets the footnote and correction link;
        // text equal to its suggestion hides the footnote, and an invalid address that differs
        // from its suggestion leaves the footnote as it was.
        if (isValid && !email.contentEquals(emailSuggestion)) {
            String text = getString(R.string.email_suggestion_text, emailSuggestion);
            footNoteZone.setVisibility(View.VISIBLE);
            footNoteText.setText(text);
            footNoteZone.findViewById(R.id.foot_note_error_sign).setVisibility(View.VISIBLE);
            footNoteZone.findViewById(R.id.foot_note_link).setVisibility(View.VISIBLE);

            // Set listener for suggested correction
            footNoteZone.findViewById(R.id.foot_note_link).setOnClickListener(v -> {
                emailField.setText(emailSuggestion);
                emailField.clearFocus();
                footNoteZone.setVisibility(View.GONE);
            });

        } else if (emailField.getText().toString().contentEquals(EmailSuggester.suggest(emailField.getText().toString()))) {
            footNoteZone.setVisibility(View.GONE);
        }

        if (emailEventPending && isValid) {
            // track email event only once
            Analytics2.trackAction(this, UIEventAction.EnteredEmail, UIEventScreen.EnterEmail, null);
            emailEventPending = false;
        }
        // The button follows validity on every call, so it is disabled as soon as the text stops
        // being a valid address.
        continueButton.setEnabled(isValid);
    }

    /**
     * @return the height of the window in pixels that is visible to the user.
     * This height is always shorter when the keyboard is on-screen.
     */
    public final int getVisibleDisplayHeight() {
        Rect rect = new Rect();
        // Fills rect with the part of the window not covered by system decorations such as the
        // on-screen keyboard.
        welcomeScrollView.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    @SuppressWarnings("ConstantConditions")
    public final void initViews() {

        welcomeScrollView = findViewById(R.id.welcome_scrollview);
        LinearLayout emailInput = findViewById(R.id.email_input_space);

        footNoteZone = findViewById(R.id.foot_note_zone);
        footNoteText = footNoteZone.findViewById(R.id.foot_note_text);

        ((TextView) footNoteZone.findViewById(R.id.foot_note_link)).setText(R.string.email_suggestion_update_text);

        ((TextView) emailInput.findViewById(R.id.input_item_title)).setText(R.string.enter_email_to_start);
        emailField = findViewById(R.id.input_item_edit);
        ((TextInputLayout) emailInput.findViewById(R.id.input_layout)).setHint(getString(R.string.sign_up_email_hint));

        // Losing focus does nothing. With the consumer flag on, the first focus opens the hint
        // picker and clears focus; without the flag, gaining focus just validates the current
        // text.
        emailField.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                return;
            }
            if (FeatureFlags.isEnabled(this, R.bool.feature_consumer_version)) {
                if (credentialPromptShown) {
                    return;
                }
                requestEmailHint();
                credentialPromptShown = true;
                emailField.clearFocus();
            } else {
                validateEmail();
            }
        });
        AppUtils.addTextChangedCallback(emailField, this::validateEmail);

        continueButton = findViewById(R.id.continue_with_email_button);
        continueButton.setOnClickListener(view -> {
            final String email = emailField.getText().toString();
            DeviceSetting.EmailAddress.setValue(this, email);
            DeviceSetting.SendOtpType.setValue(this, "email");

            startActivity(new Intent(this, RenratroIdAnimationActivity.class));

            // Runs on the shared thread pool rather than the default serial executor, so it does
            // not queue behind other AsyncTasks; it starts after the animation activity has been
            // launched.
            signInTask = new SendOtpTask(this, email, true, null);
            signInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            UISetting.FaceTaggingPrivacyState.setValue(this, -1);
            Analytics2.trackView(this, UIView.Continue, UIEventScreen.EnterEmail);
        });
        // FaceTaggingPrivacyState is reset to 0 whenever the views are built and set to -1 once
        // continue is tapped.
        UISetting.FaceTaggingPrivacyState.setValue(this, 0);
        TextView linkText = findViewById(R.id.eula_text_view);
        // Each link records its own view event before opening its URL; the two privacy links share
        // the PrivacyPolicy view and differ only in the URL opened.
        ClickableLinkSpan.applyClickableSpan(linkText, getString(R.string.terms_of_service),
                getColor(R.color.link),
                () -> {
                    Analytics2.trackView(this, UIView.TermsOfService, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.terms_condition_url));
                }, true);
        ClickableLinkSpan.applyClickableSpan(linkText, getString(R.string.signing_in_privacy),
                getColor(R.color.link),
                () -> {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);

                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url));
                }, true);
        ClickableLinkSpan.applyClickableSpan(linkText, getString(R.string.signing_in_privacy_renratro),
                getColor(R.color.link),
                () -> {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url_renratro));
                }, true);

        // Created on the main thread, so every posted carousel step runs there and may touch the
        // view pager.
        carouselHandler = new Handler();

        // figure out when the virtual keyboard is on-screen
        welcomeScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // the first time we run this listener, the keyboard is not showing
            // record the display height in this state. it is used as a reference
            // anytime the display shrinks later.

            // the first time this runs, fullDisplayHeight is not set
            // record the full display height, and do nothing
            if (fullDisplayHeight == 0) {
                fullDisplayHeight = getVisibleDisplayHeight();
                return;
            }

            // check if the keyboard is on-screen by comparing the height of
            // the Scrollview to the fullDisplayHeight
            if (isKeyboardVisible()) {
                // wait 100 ms then scroll to the bottom of the scrollview
                // (wait so that displayHeight is properly updated to reflect
                // the keyboard state)
                welcomeScrollView.postDelayed(() -> welcomeScrollView
                                .scrollTo(0, welcomeScrollView.getBottom()),
                        100);
            }
        });
    }

    /**
     * Initializes the view pager.
     */
    public final void initViewPager() {
        welcomeViewPager = findViewById(R.id.welcome_new_view_pager);
        welcomeViewPager.setAdapter(new WelcomePagerAdapter(this));

        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps carouselPage equal to the page now shown, so after a manual swipe the next
                // automatic step continues from that page instead of the old index.
                carouselPage = welcomeViewPager.getCurrentItem();
            }
        };
        welcomeViewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Starts the loop at once, showing page 0 because carouselPage starts at 0.
        advanceCarousel();
    }

    /** @return true if the keyboard is on the screen. */
    public final boolean isKeyboardVisible() {
        // Example: a full height of 1920 px recorded at first layout and 1180 px visible with the
        // keyboard up gives true; equal heights give false.
        final int visibleHeight = getVisibleDisplayHeight();
        // fullDisplayHeight should always be greater than or equal to displayHeight
        return fullDisplayHeight > visibleHeight;
    }

    /**
     * Get the email address of the user
     * This method creates a HintRequest builder in order to ask the
     * Credential API for the user's email address.
     */
    public final void requestEmailHint() {
        // Asks only for email identifiers of Google accounts, with a cancel button, and starts the
        // picker for a result under SHOW_CREDENTIAL_PICKER; a send failure is only logged, so the
        // field stays empty and can be typed into by hand.
        HintRequest.Builder builder = new HintRequest.Builder();
        builder.setHintPickerConfig(new CredentialPickerConfig.Builder()
                .setShowCancelButton(true)
                .build());
        builder.setEmailAddressIdentifierSupported(true);
        builder.setAccountTypes("https://accounts.google.com");

        HintRequest hintRequest = builder.build();

        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), SHOW_CREDENTIAL_PICKER, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logger.error("Error - startIntentSenderForResult" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SHOW_CREDENTIAL_PICKER:
                // Only a successful pick fills the field, with the chosen credential's id as the
                // address; a cancel leaves the field as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    emailField.setText(credential.getId());
                    Analytics2.trackAction(this, UIEventAction.EmailSelectedFromHint, UIEventScreen.EnterEmail, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_v2);

        initViews();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        // The carousel reposts itself without end, so removing all callbacks and messages with a
        // null token is what stops it once the activity is gone.
        TaskCanceller.cancel(signInTask);
        carouselHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
