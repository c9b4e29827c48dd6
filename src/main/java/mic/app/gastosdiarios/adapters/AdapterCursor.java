/*
 * Cursor adapter for row_simple rows that list categories. A check drawable marks rows whose
 * "selecto" column is "si". setAllAccounts switches the label to also show the account.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import mic.app.gastosdiarios.R;

public class AdapterCursor extends CursorAdapter {
	
	/**
	 * When true, the label is "categoria - (cuenta)", e.g. "Food - (Cash)". A change only affects
	 * rows bound afterwards.
	 */
	private boolean allAccounts = false;
	
	
	public AdapterCursor(Context contexto, Cursor cursor) {
		super(contexto, cursor);
	}
	
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String categoria, cuenta, selecto;
		TextView textoSimple;

		categoria = cursor.getString(cursor.getColumnIndex("categoria"));
		cuenta = cursor.getString(cursor.getColumnIndex("cuenta"));
		selecto = cursor.getString(cursor.getColumnIndex("selecto"));
		
		textoSimple = (TextView) view.findViewById(R.id.textSimple);
		
		// Any other value passes 0, which clears the icon, so a recycled row loses its old check.
		if ( selecto.equals("si")) {
			updateDrawable(textoSimple, R.drawable.small_ok);		
		} else {
			updateDrawable(textoSimple, 0);	
		}
		
		if ( allAccounts ) {
			textoSimple.setText(categoria + " - (" + cuenta + ")");
		} else {
			textoSimple.setText(categoria);
		}

	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		return li.inflate(R.layout.row_simple, null);
	}
	
	
	public void setAllAccounts( boolean value ) {
		allAccounts = value;
	}


	private void updateDrawable(TextView textView, int image) {
		// The image goes in the right-hand slot, after the text.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, image, 0);
	}

}
