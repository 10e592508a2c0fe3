/*
 * Builds a star-rating dialog from a Builder that holds every setting, listener and both the
 * context and the activity to finish. The constructor copies the Builder's texts, colours and icon
 * into the layout and routes all four buttons to one click handler. A rating change either opens
 * the store URL and dismisses, or swaps the rating panel for the feedback panel. A click either
 * submits non-empty feedback or just dismisses. Every dismissal runs one listener that finishes
 * the Builder's activity.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.R;

/**
 * Asks for a star rating. A rating at or above the threshold opens the store page; a lower one
 * turns the prompt into a feedback form. The prompt stands in for leaving, so the activity handed
 * to the Builder finishes whenever the prompt closes.
 */
public class RatingDialog extends Dialog implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * Kept whole so the handlers can read the threshold, URL, listeners and context after
     * construction.
     */
    private final Builder builder;
    private View ratingPanel, feedbackPanel;
    private EditText etFeedback;

    /**
     * Builder fields never set stay null or 0; texts then show as empty, and colours of 0 keep the
     * layout's own.
     */
    private RatingDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        setContentView(R.layout.dialog_rating);
        ratingPanel = findViewById(R.id.rating_panel);
        feedbackPanel = findViewById(R.id.feedback_panel);
        etFeedback = findViewById(R.id.feedback_text);
        ((ImageView) findViewById(R.id.rating_icon)).setImageDrawable(builder.icon);
        setUpText(R.id.rating_title, builder.title, builder.titleTextColor);
        // The form title and form buttons always pass 0, so they keep the layout's colours
        // whatever the Builder holds.
        setUpText(R.id.feedback_title, builder.formTitle, 0);
        // All four buttons share onClick, which singles out only feedback_submit.
        setUpText(R.id.rating_positive, builder.positiveButtonText, builder.positiveButtonTextColor).setOnClickListener(this);
        setUpText(R.id.rating_negative, builder.negativeButtonText, builder.negativeButtonTextColor).setOnClickListener(this);
        setUpText(R.id.feedback_submit, builder.formSubmitText, 0).setOnClickListener(this);
        setUpText(R.id.feedback_cancel, builder.formCancelText, 0).setOnClickListener(this);
        // The same hint is reused as the error text when an empty form is submitted.
        etFeedback.setHint(builder.formHint);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        // ratingBarColor goes straight to ContextCompat.getColor with no 0 check, so unlike the
        // text colours it must name a real colour resource.
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(builder.context, builder.ratingBarColor)));
        ratingBar.setOnRatingBarChangeListener(this);
        // Any dismissal (store, submit, cancel or either rating button) finishes the activity, not
        // just this dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                builder.activity.finish();
            }
        });
    }

    /**
     * colorRes 0 keeps the default text colour.
     */
    private TextView setUpText(int id, String text, int colorRes) {
        TextView textView = findViewById(id);
        textView.setText(text);
        if (colorRes != 0) {
            textView.setTextColor(ContextCompat.getColor(builder.context, colorRes));
        }
        return textView;
    }

    /**
     * fromUser is ignored, so a rating set from code acts like a user's tap. With threshold 4, a
     * rating of 4 clears it (>=) and 3.5 shows the form. With threshold left at 0, every rating
     * clears it.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        boolean thresholdCleared = rating >= builder.threshold;
        // The listener hears every rating before the branch, so it sees both outcomes.
        if (builder.ratingDialogListener != null) {
            builder.ratingDialogListener.onRatingSelected(rating, thresholdCleared);
        }
        if (thresholdCleared) {
            builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
            dismiss();
        } else {
            // The dialog stays open here; only the visible panel changes.
            ratingPanel.setVisibility(View.GONE);
            feedbackPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any view other than feedback_submit, such as either rating button or the form's cancel,
     * falls through to dismiss.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_submit) {
            // Trimming makes input of only spaces count as empty.
            String feedback = etFeedback.getText().toString().trim();
            if (feedback.isEmpty()) {
                etFeedback.setError(builder.formHint);
                // Returning keeps the dialog open, so the user can fix the text and submit again.
                return;
            }
            if (builder.ratingDialogFormListener != null) {
                builder.ratingDialogFormListener.onFormSubmitted(feedback);
            }
        }
        dismiss();
    }

    /**
     * Each setter stores one value and returns this for chaining; build can be called more than
     * once, and each dialog reads the same Builder.
     */
    public static class Builder {
        private final Context context;
        private final Activity activity;
        private Drawable icon;
        private float threshold;
        private String title, positiveButtonText, negativeButtonText;
        private String formTitle, formHint, formSubmitText, formCancelText, playstoreUrl;
        private int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private RatingDialogFormListener ratingDialogFormListener;
        private RatingDialogListener ratingDialogListener;

        public Builder(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder negativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder positiveButtonTextColor(int positiveButtonTextColor) {
            this.positiveButtonTextColor = positiveButtonTextColor;
            return this;
        }

        public Builder negativeButtonTextColor(int negativeButtonTextColor) {
            this.negativeButtonTextColor = negativeButtonTextColor;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener ratingDialogFormListener) {
            this.ratingDialogFormListener = ratingDialogFormListener;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener ratingDialogListener) {
            this.ratingDialogListener = ratingDialogListener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }
    }
}
