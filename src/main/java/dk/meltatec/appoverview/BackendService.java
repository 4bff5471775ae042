/*
 * Retrofit API that GETs newsinfo.json relative to the base URL, parsed as NewsInfo.
 */
package dk.meltatec.appoverview;

import retrofit2.Call;
import retrofit2.http.GET;

import dk.meltatec.appoverview.model.NewsInfo;

public interface BackendService {

   @GET("newsinfo.json")
   Call<NewsInfo> getNewsInfo();
}
