/*
 * Builds an AlertDialog with a title and a list of items, passing each item tap to the given click
 * listener; the caller must show the dialog itself.
 */
package mydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialog {

	public static AlertDialog createListDialog(Context context,String title,CharSequence[] items,DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, listener);
		return builder.create();
	}
}
