/*
 * Binds database cursor rows to list items, one movement per row. newView inflates the layout id
 * passed to the constructor, and bindView fills that view from named columns. bindView stores the
 * cursor in a field before any lookup, because the private getText helper reads the current row
 * through that field. The sign column picks a plus or minus icon, and the amount text is parsed to
 * a double and reformatted. The date text depends on which of two known row layouts was given.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

public class AdapterList extends CursorAdapter {
	
	private Cursor cursor;
	private Function func;
	private int resource;

	public AdapterList(Context context, Cursor c, int resourceId) {
		super(context, c);
		
		func = new Function(context);
		resource = resourceId;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This must be stored first: every getText call below reads the row through this field.
		this.cursor = cursor;
		Theme appTheme = new Theme(context, view);
		
		TextView textAccount = appTheme.setHeaderText(R.id.textAccount);
		TextView textDate = appTheme.setHeaderText(R.id.textFecha); 
		ImageView imageSign = appTheme.setRowImage(R.id.imageSign);
		TextView textCategory = appTheme.setRowText(R.id.textCategoria);
		TextView textAmount = appTheme.setRowText(R.id.textCantidad);			
		TextView textDetail = appTheme.setRowText(R.id.textDetalle);
		
		if (getText("signo").equals("+")){
			imageSign.setImageResource(R.drawable.small_sign_plus);
		} else {
			imageSign.setImageResource(R.drawable.small_sign_minus);
		}
		
		// The amount comes back as text and is converted by Function, so the display format is
		// Function's and not the database's.
		double number = func.strToDouble(getText("cantidad"));
		String fecha = "";
		
		// For row_movements_1 the date is shown in full with the time appended after " - ". For
		// row_movements_2 only the display date is shown. Any other layout id leaves the date text
		// empty.
		if (resource == R.layout.row_movements_1) fecha = func.getCompleteDate(getText("fecha")) + " - " + func.getTimeToDisplay(getText("hora"));
		if (resource == R.layout.row_movements_2) fecha = func.getDateToDisplay(getText("fecha"));
		
		textAccount.setText(getText("cuenta"));
		textDate.setText(fecha);
		textCategory.setText(getText("categoria"));
		textAmount.setText( func.formatDouble(number) );
		textDetail.setText(getText("detalle"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(resource, null);
	}
	
	private String getText(String col){
		// Resolves the column by name on each call, against whatever row the stored cursor is
		// positioned at.
		return cursor.getString(cursor.getColumnIndex(col));
	}

}
