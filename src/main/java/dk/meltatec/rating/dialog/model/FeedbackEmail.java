/*
 * Immutable value that holds the address, subject and body which RateActions.sendFeedback puts
 * into a mailto intent.
 */
package dk.meltatec.rating.dialog.model;

public class FeedbackEmail {
   private final String address;
   private final String subject;
   private final String text;

   public FeedbackEmail(String address, String subject, String text) {
      this.address = address;
      this.subject = subject;
      this.text = text;
   }

   public String getAddress() {
      return address;
   }

   public String getSubject() {
      return subject;
   }

   public String getText() {
      return text;
   }
}
