// Stand-in for com.stepstone.apprating.listener.RatingDialogListener (stepstone app-rating 2.x, not served
// by a registry): what the host activity hears from the rating dialog's three buttons.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
