/*
 * Reports whether an activity can still show UI: true only while it is neither finishing nor
 * destroyed.
 */
package dk.meltatec.appoverview;

import android.app.Activity;

public class ActivityStateHelper {

   public static boolean isActivityAlive(Activity activity) {
      return !activity.isFinishing() && !activity.isDestroyed();
   }
}
