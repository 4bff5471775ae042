/*
 * Reacts to the rating dialog's result: scores above 50 open the store listing, lower scores open
 * a prefilled feedback email, and each choice is logged.
 */
package ixbefen.escalatingring;

import android.app.Activity;
import android.content.DialogInterface;

import dk.meltatec.dialog.DialogListener;
import dk.meltatec.rating.dialog.actions.RateActions;
import dk.meltatec.rating.dialog.model.FeedbackEmail;

class RateDialogCallbacks implements DialogListener {
    protected Activity activity;

    RateDialogCallbacks(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLowScore() {
        // The low-score path opens a feedback email with subject and body already filled in.
        RateActions.sendFeedback(activity, new FeedbackEmail("feedback@mail.example", "Escalating Ringtone: Feedback", "Here is my feedback on the app 'Escalating Ringtone':\n"));
        AnalyticsEvents.logFeedbackOpened(activity);
    }

    @Override
    public void onHighScore() {
        RateActions.openStoreListing(activity);
        AnalyticsEvents.logStoreListingOpened(activity);
    }

    @Override
    public boolean isHighScore(int selectedScore) {
        // The boundary is exclusive: 50 counts as low and 51 as high.
        return selectedScore > 50;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
