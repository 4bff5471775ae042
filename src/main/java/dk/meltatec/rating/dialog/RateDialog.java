/*
 * Shows a header and a star bar. Send turns the stars into a 0 to 100 score, lets the
 * DialogListener judge it and call its high or low callback, then dismisses. Close only dismisses.
 * The same listener also hears every dismissal, whether it comes from send, close or back.
 */
package dk.meltatec.rating.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import dk.meltatec.dialog.DialogListener;

/**
 * Asks for a rating of one to five stars. The score goes to the listener on a 0 to 100 scale: a
 * high one (isHighScore) calls onHighScore(), any other onLowScore().
 */
public class RateDialog extends Dialog {
   private final CharSequence title;
   private final DialogListener listener;

   public RateDialog(Activity activity, RateDialogTitle title, DialogListener listener) {
      super(activity);
      this.title = title;
      this.listener = listener;
      // Registered in the constructor, so the listener is told of any dismissal, including one
      // without a score.
      setOnDismissListener(listener);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Has to come before setContentView, because requesting a window feature after the content
      // is set throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.rate_dialog);

      ((TextView) findViewById(R.id.rate_text_header)).setText(title);
      final RatingBar ratingBar = findViewById(R.id.rate_bar);

      findViewById(R.id.rate_send).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each star is worth 20 points: 3.5 stars give 70, 5 stars give 100, and an untouched
            // bar gives 0.
            int score = Math.round(ratingBar.getRating() * 20);
            if (listener.isHighScore(score)) {
               listener.onHighScore();
            } else {
               listener.onLowScore();
            }
            // Runs after the high or low callback, so the dismiss listener always hears of the
            // dismissal after the score has been handled.
            dismiss();
         }
      });
      findViewById(R.id.rate_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
   }
}
