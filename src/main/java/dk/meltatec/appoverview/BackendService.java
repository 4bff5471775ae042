package dk.meltatec.appoverview;

import d.b.f;
import d.b_2;

import dk.meltatec.appoverview.model.NewsInfo;

public interface BackendService {

   /**
    * This path is relative to APPINFO_HOME, which ends with a slash.
    */
   @f(a = "newsinfo.json")
   b_2<NewsInfo> getNewsInfo();
}
