/*
 * Holds one news item and hands it out through getters. There is no constructor or setter, so
 * whatever reads the JSON sets the private fields directly. The two colour getters parse their
 * stored strings into Android colour ints on every call.
 */
package dk.meltatec.appoverview.model;

import android.graphics.Color;

/**
 * One news item as the backend's newsinfo.json carries it.
 */
public class NewsInfo {
   private String id;
   private String appID;
   private String heading;
   private String title;
   private String description;
   private String image;
   private String link;
   /** Milliseconds. */
   private int showDuration;
   /** "#RRGGBB" */
   private String textColor;
   /**
    * Stored in the same "#RRGGBB" form as textColor and parsed only when getBackgroundColor is
    * called.
    */
   private String backgroundColor;

   public String getId() {
      return id;
   }

   public String getAppID() {
      return appID;
   }

   public String getHeading() {
      return heading;
   }

   public String getTitle() {
      return title;
   }

   public String getDescription() {
      return description;
   }

   public String getImage() {
      return image;
   }

   public String getLink() {
      return link;
   }

   public int getShowDuration() {
      return showDuration;
   }

   public int getTextColor() {
      // Color.parseColor throws on a missing or malformed string, so a bad colour shows up here,
      // when it is read, and not when the item is loaded.
      return Color.parseColor(textColor);
   }

   public int getBackgroundColor() {
      return Color.parseColor(backgroundColor);
   }
}
