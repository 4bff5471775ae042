/*
 * Besides dismissal, implementers judge a score via isHighScore and get separate low-score and
 * high-score callbacks.
 */
package dk.meltatec.dialog;

import android.content.DialogInterface;

/**
 * Listener interface for dialogs
 */
public interface DialogListener extends DialogInterface.OnDismissListener {
	public void onLowScore();
	public boolean isHighScore(int score);
	public void onHighScore();
}
