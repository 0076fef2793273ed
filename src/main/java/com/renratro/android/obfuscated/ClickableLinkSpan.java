/*
 * Makes the first occurrence of a substring inside a TextView clickable and coloured.
 * applyClickableSpan attaches this span and a colour span over that range and ensures the view has
 * a link movement method; clicks then reach onClick, which forwards to the listener.
 */
package com.renratro.android.obfuscated;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableLinkSpan extends ClickableSpan {
    public ClickListener listener;
    public boolean underline;

    public ClickableLinkSpan(ClickListener listener) {
        this(listener, false);
    }

    public ClickableLinkSpan(ClickListener listener, boolean underline) {
        this.listener = listener;
        this.underline = underline;
    }

    public static void applyClickableSpan(TextView textView, String wholeText, int color, ClickListener fallbackOnClickListener, boolean underline) {
        CharSequence text = textView.getText();
        String currentText = text.toString();

        ClickableLinkSpan span = new ClickableLinkSpan(fallbackOnClickListener, underline);
        // Only the first match is linked: for the text "Read terms here" and wholeText "terms",
        // start is 5 and end is 10. A missing substring returns before anything is changed.
        int start = currentText.indexOf(wholeText);
        int end = start + wholeText.length();
        if(start == -1) {
            return;
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

        // Text that is already spannable is marked in place, so no setText is needed; plain text
        // is copied into a SpannableString, which must then be set back on the view.
        if(text instanceof Spannable ) {
            Spannable sb = (Spannable) text;
            sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            SpannableString spannableString = SpannableString.valueOf(text);
            spannableString.setSpan(span, start, end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, start, end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }

        // Without LinkMovementMethod the view does not route touches to a ClickableSpan, so
        // onClick would never fire.
        final MovementMethod m = textView.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View widget) {
        if(listener != null) {
            listener.onLinkClicked();
        }
    }

    /**
     * Does not call super, so ClickableSpan's default link colour and underline are not applied;
     * the underline follows the flag and the colour comes from the separate colour span.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underline);
    }

    public interface ClickListener {
        void onLinkClicked();
    }
}
