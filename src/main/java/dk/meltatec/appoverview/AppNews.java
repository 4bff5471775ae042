/*
 * Shows a one-off news banner as a Crouton over an activity, with the news fetched from the
 * backend. The first launch only records that startup has happened. Later launches enqueue an
 * async fetch and skip news whose id matches the last stored id. They store the new id, then show
 * news that targets an app other than this one. The banner view is filled from NewsInfo and
 * appears only once Glide has loaded its image. A click opens the app link or URL, then forwards
 * to the caller's listener.
 */
package dk.meltatec.appoverview;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import dk.meltatec.appoverview.model.NewsInfo;

public class AppNews {

   public static final String FIRST_STARTUP = "first_time_start";
   public static final String LAST_NEWS_SHOWN_KEY = "last_news_id_shown";
   private static final String TAG = "AppNews";

   private static final int IN_DELAY = 2000;


   public static void showAppNews(Activity activity, final View.OnClickListener onClickListener){
       showAppNews(activity, onClickListener, 0);
   }

   /**
    * topOffset ends up as the banner view's top padding.
    */
   public static void showAppNews(Activity activity, final View.OnClickListener onClickListener, final int topOffset){

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

      // A missing key defaults to true, so the very first call counts as first startup and shows
      // no news.
      boolean firstTime = prefs.getBoolean(FIRST_STARTUP, true);
      if(!firstTime){
         downloadDataFromBackend(activity, onClickListener, topOffset);
      } else {
         // commit writes synchronously, so the next call already sees false and fetches.
         prefs.edit().putBoolean(FIRST_STARTUP, false).commit();
      }
   }
   /**
    * Runs from the Retrofit callback, possibly after the activity has finished, hence the liveness
    * check before inflating.
    */
   private static void showAppNews(NewsInfo newsInfo, Activity activity, final View.OnClickListener onClickListener, final int topOffset){
      if(ActivityStateHelper.isActivityAlive(activity)) {
         final View view = getNewsView(newsInfo, activity, topOffset);
         Log.d(TAG, "prfetching image with glide");
         final String image = newsInfo.getImage();

         ImageView imageView = view.findViewById(R.id.news_image);
         // An IllegalArgumentException from the Glide load is swallowed, so in that case no banner
         // appears.
         try {
            Glide.with(activity)
               .load(image).listener(new RequestListener<String, GlideDrawable>() {
               @Override
               public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                  Log.e(TAG, "App news image could not be fetched");
                  // If the image fails, the Crouton is never made, so the news stays unseen
                  // although its id was already stored.
                  return false;
               }

               @Override
               public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                  Log.d(TAG, "fetched App news image - so show Cruton");
                  final Crouton crouton = Crouton.make(activity, view);
                  crouton.setConfiguration(new Configuration.Builder().setDuration(newsInfo.getShowDuration()).build());
                  view.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        Log.d(TAG, "Clicked news item");
                        if (newsInfo.getAppID() != null) {
                           LinkHelper.openAppLink(newsInfo.getAppID(), "app_news", activity);
                        } else if (newsInfo.getLink() != null) {
                           LinkHelper.openUrl(activity, newsInfo.getLink());
                        }

                        if(onClickListener != null){
                           onClickListener.onClick(v);
                        }
                     }
                  });
                  // Delays the slide-in animation by IN_DELAY, i.e. 2000 ms.
                  crouton.getInAnimation().setStartOffset(IN_DELAY);
                  crouton.show();

                  view.findViewById(R.id.news_close).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        crouton.hide();
                     }
                  });
                  // Returning false lets Glide still set the drawable into imageView.
                  return false;
               }
            }).into(imageView);

         }catch (IllegalArgumentException ex){}
      }
   }

   /**
    * Inflates with a null parent and applies the one text colour to all three text views;
    * topPadding is only applied to the top edge.
    */
   private static View getNewsView(NewsInfo newsInfo, Activity activity, int topPadding){
      View view = activity.getLayoutInflater().inflate(R.layout.app_news_item, null);

      TextView newsTitle = view.findViewById(R.id.news_title);
      newsTitle.setTextColor(newsInfo.getTextColor());
      newsTitle.setText(newsInfo.getTitle());

      TextView newsDesc = view.findViewById(R.id.news_desc);
      newsDesc.setTextColor(newsInfo.getTextColor());
      newsDesc.setText(newsInfo.getDescription());

      TextView superTitle = view.findViewById(R.id.news_super_title);
      superTitle.setTextColor(newsInfo.getTextColor());
      superTitle.setText(newsInfo.getHeading());
      view.setBackgroundColor(newsInfo.getBackgroundColor());
      view.setPadding(0,topPadding,0,0);
      return view;
   }

   private static void downloadDataFromBackend(final Activity activity, final View.OnClickListener onClickListener, final int topOffset){

      BackendService service = BackendServiceHelper.getBackendService();
      Call<NewsInfo> newsInfoCall = service.getNewsInfo();

      newsInfoCall.enqueue(new Callback<NewsInfo>() {

         @Override
         public void onResponse(Call<NewsInfo> call, Response<NewsInfo> response) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String lastIdShown = prefs.getString(LAST_NEWS_SHOWN_KEY, "");
            NewsInfo newsInfo = response.body();

            Log.d(TAG , "App news has been downloaded");

            // Nothing happens when the body is null or has no id.
            if(newsInfo != null && newsInfo.getId() != null && lastIdShown != null ) {
               if (lastIdShown.equals(newsInfo.getId())) {
                  Log.d(TAG, "App news has already been shown");
               } else {
                  String idToSetAsShown = newsInfo.getId();
                  // The id is saved before the image loads or the app check runs. An item is
                  // therefore marked shown even if it is never displayed. For example, once id "7"
                  // is saved, a later response with id "7" only logs that it was shown.
                  prefs.edit().putString(LAST_NEWS_SHOWN_KEY, idToSetAsShown).apply();

                  // Only news naming a different app is shown. News promoting this same package,
                  // or with a null appID, is skipped.
                  if(newsInfo.getAppID() != null &&
                     !activity.getPackageName().equals(newsInfo.getAppID()) ) {
                     showAppNews(newsInfo, activity, onClickListener, topOffset);
                  }
               }
            }
         }

         @Override
         public void onFailure(Call<NewsInfo> call, Throwable t) {
            // A failure only logs; there is no retry until the next call.
            Log.e(TAG, "App news could not be downloaded: \n " + t.toString());
         }
      });

   }

}
