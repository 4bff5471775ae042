/*
 * Joins two strings with one space between them and makes the second bold with a span.
 */
package dk.meltatec.rating.dialog;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * The dialog's title: both parts, the second in bold.
 */
public class RateDialogTitle extends SpannableStringBuilder {

   public RateDialogTitle(String firstPart, String secondPart) {
      super(firstPart + " " + secondPart);
      // The bold starts just after the space: for "Rate" and "us" it covers indices 5 to 7.
      // EXCLUSIVE_INCLUSIVE makes text appended at the end bold as well.
      setSpan(new StyleSpan(Typeface.BOLD), firstPart.length() + 1, length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
   }
}
