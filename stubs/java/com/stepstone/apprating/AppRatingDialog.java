// Stand-in for com.stepstone.apprating.AppRatingDialog and its Builder (stepstone app-rating 2.x, not
// served by a registry): a dialog with a title, a description, five stars showing the chosen star's note,
// a comment field and three buttons, reported to the host activity's RatingDialogListener.
package com.stepstone.apprating;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog extends DialogFragment {

    private FragmentActivity host;

    /** Shows the dialog in the activity it was created for. */
    public void show() {
        show(host.getSupportFragmentManager(), "AppRatingDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireActivity();
        final Bundle args = requireArguments();
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        TextView title = new TextView(context);
        title.setText(args.getString("title"));
        title.setTextSize(20);
        color(title, args.getInt("titleTextColor"), false);
        layout.addView(title);

        TextView description = new TextView(context);
        description.setText(args.getString("description"));
        color(description, args.getInt("descriptionTextColor"), false);
        layout.addView(description);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        if (args.getInt("starColor") != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, args.getInt("starColor"))));
        }
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView note = new TextView(context);
        color(note, args.getInt("noteDescriptionTextColor"), false);
        layout.addView(note);
        final ArrayList<String> notes = args.getStringArrayList("noteDescriptions");
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            int star = (int) rating;
            note.setText(notes != null && star >= 1 && star <= notes.size() ? notes.get(star - 1) : "");
        });
        ratingBar.setRating(args.getInt("defaultRating"));

        final EditText comment = new EditText(context);
        comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        comment.setMinLines(3);
        comment.setHint(args.getString("hint"));
        color(comment, args.getInt("commentTextColor"), false);
        color(comment, args.getInt("hintTextColor"), true);
        if (args.getInt("commentBackgroundColor") != 0) {
            comment.setBackgroundColor(ContextCompat.getColor(context, args.getInt("commentBackgroundColor")));
        }
        layout.addView(comment);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(args.getString("positiveButtonText"), (d, which) -> {
                    if (listener() != null) {
                        listener().onPositiveButtonClicked((int) ratingBar.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(args.getString("negativeButtonText"), (d, which) -> {
                    if (listener() != null) {
                        listener().onNegativeButtonClicked();
                    }
                })
                .setNeutralButton(args.getString("neutralButtonText"), (d, which) -> {
                    if (listener() != null) {
                        listener().onNeutralButtonClicked();
                    }
                })
                .create();
        if (args.getInt("windowAnimation") != 0 && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = args.getInt("windowAnimation");
        }
        return dialog;
    }

    /**
     * Only the activity is asked for a listener. The library also reports the buttons to a target
     * fragment set on the dialog, but here such a fragment hears nothing.
     */
    private RatingDialogListener listener() {
        return getActivity() instanceof RatingDialogListener ? (RatingDialogListener) getActivity() : null;
    }

    private void color(TextView view, int colorRes, boolean hint) {
        if (colorRes == 0) {
            return;
        }
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        if (hint) {
            view.setHintTextColor(color);
        } else {
            view.setTextColor(color);
        }
    }

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder setPositiveButtonText(String text) {
            args.putString("positiveButtonText", text);
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            args.putString("negativeButtonText", text);
            return this;
        }

        public Builder setNeutralButtonText(String text) {
            args.putString("neutralButtonText", text);
            return this;
        }

        /** One note a star, from the first star to the fifth. */
        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            args.putStringArrayList("noteDescriptions", new ArrayList<>(noteDescriptions));
            return this;
        }

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setDescription(String description) {
            args.putString("description", description);
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            args.putInt("defaultRating", defaultRating);
            return this;
        }

        public Builder setStarColor(@ColorRes int color) {
            args.putInt("starColor", color);
            return this;
        }

        public Builder setNoteDescriptionTextColor(@ColorRes int color) {
            args.putInt("noteDescriptionTextColor", color);
            return this;
        }

        public Builder setTitleTextColor(@ColorRes int color) {
            args.putInt("titleTextColor", color);
            return this;
        }

        public Builder setDescriptionTextColor(@ColorRes int color) {
            args.putInt("descriptionTextColor", color);
            return this;
        }

        public Builder setHint(String hint) {
            args.putString("hint", hint);
            return this;
        }

        public Builder setHintTextColor(@ColorRes int color) {
            args.putInt("hintTextColor", color);
            return this;
        }

        public Builder setCommentTextColor(@ColorRes int color) {
            args.putInt("commentTextColor", color);
            return this;
        }

        public Builder setCommentBackgroundColor(@ColorRes int color) {
            args.putInt("commentBackgroundColor", color);
            return this;
        }

        public Builder setWindowAnimation(@StyleRes int animation) {
            args.putInt("windowAnimation", animation);
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            AppRatingDialog dialog = new AppRatingDialog();
            dialog.setArguments(new Bundle(args));
            dialog.host = activity;
            return dialog;
        }
    }
}
