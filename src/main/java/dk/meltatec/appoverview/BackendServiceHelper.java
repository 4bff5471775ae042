package dk.meltatec.appoverview;

import app.gson.converter.a_2;
import d.m;

public class BackendServiceHelper {

   /**
    * The trailing slash keeps relative paths under appinfo.
    */
   public static final String APPINFO_HOME = "https://news-backend.example/appinfo/";


   /**
    * Builds a new client on every call; nothing is cached.
    */
   public static final BackendService getBackendService(){
      m retrofit = new m.a_2()
         .a(APPINFO_HOME)
         .a(a_2.a())
         .a();
      return  retrofit.a(BackendService.class);
   }
}
