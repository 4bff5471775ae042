/*
 * Builds a new Retrofit client on every call, with Gson conversion. The base URL comes from the
 * system property appinfo.home, falling back to APPINFO_HOME.
 */
package dk.meltatec.appoverview;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class BackendServiceHelper {

   public static final String APPINFO_HOME = "https://news-backend.example/appinfo/";


   public static final BackendService getBackendService(){
      Retrofit retrofit = new Retrofit.Builder()
         .baseUrl(System.getProperty("appinfo.home", APPINFO_HOME))
         .addConverterFactory(GsonConverterFactory.create())
         .build();
      return  retrofit.create(BackendService.class);
   }
}
