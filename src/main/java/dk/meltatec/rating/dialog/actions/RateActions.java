/*
 * Starts the two outward actions of the rating flow: a prefilled email sent through a mailto
 * ACTION_SENDTO intent, and the store listing of the running app.
 */
package dk.meltatec.rating.dialog.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dk.meltatec.rating.dialog.model.FeedbackEmail;

public class RateActions {

   public static void sendFeedback(Activity activity, FeedbackEmail email) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.getAddress()));
      intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
      intent.putExtra(Intent.EXTRA_TEXT, email.getText());
      activity.startActivity(intent);
   }

   public static void openStoreListing(Activity activity) {
      // The package name is read at run time, so the listing that opens is always this app's own
      // page.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
   }
}
