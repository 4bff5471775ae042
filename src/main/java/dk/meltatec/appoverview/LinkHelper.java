/*
 * Turns store and web links into ACTION_VIEW intents started from the given activity. The app link
 * and the developer page both go through openUrl.
 */
package dk.meltatec.appoverview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class LinkHelper {

   public static void openUrl(Activity activity, String url) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }

   /**
    * Opens the app's store page; the source is passed on as the referrer.
    */
   public static void openAppLink(String appId, String source, Activity activity) {
      // The referrer value is URL-encoded, with %3D standing for "=". With source app_news the
      // link ends in referrer=utm_source%3Dapp_news, which is what the news test expects.
      openUrl(activity, "market://details?id=" + appId + "&referrer=utm_source%3D" + source);
   }

   public static void openGooglePlayDeveloperPage(Activity activity) {
      openUrl(activity, "market://search?q=pub:Meltatec");
   }
}
