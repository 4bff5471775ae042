package dk.meltatec.dialog;

import android.content.DialogInterface;

/**
 * Listener interface for dialogs
 */
public interface DialogListener extends DialogInterface.OnDismissListener {
	/**
	 * Implementers also receive dismiss callbacks through the inherited onDismiss method.
	 */
	public void show();
	public boolean handleKey(int keyCode);
	public void hide();
}
