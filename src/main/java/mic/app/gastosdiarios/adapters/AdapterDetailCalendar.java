/*
 * Shows RowDetailCalendar movements in row_movements_2 views: account and display date as headers,
 * then category, amount and detail. A sign icon comes first. Scheduled movements show the
 * calendar-clock icon whatever their sign; otherwise "+" shows the plus icon and anything else
 * shows minus. The amount arrives as text and is parsed and reformatted through Function.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.rows.RowDetailCalendar;

public class AdapterDetailCalendar extends ArrayAdapter<RowDetailCalendar>{
	
	private final Context context;
	private Function func;
	
	
	public AdapterDetailCalendar(Context context, List<RowDetailCalendar> objects) {
		super(context, R.layout.row_movements_2, objects);

		this.context = context;
		func = new Function(context);

	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		double cantidad; 
		String signo;
		View v = convertView;

		if (v == null) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_movements_2, null);
        }
		
		Theme appTheme = new Theme(context,v);
		RowDetailCalendar row = getItem(position);
		
		TextView textAccount = appTheme.setHeaderText(R.id.textAccount);
		TextView textFecha = appTheme.setHeaderText(R.id.textFecha);
		ImageView imageSign = appTheme.setRowImage(R.id.imageSign);
		TextView textCategoria = appTheme.setRowText(R.id.textCategoria);
		TextView textCantidad = appTheme.setRowText(R.id.textCantidad);
		TextView textDetalle = appTheme.setRowText(R.id.textDetalle);

		signo = row.getSign();
		
		// Scheduled is checked before the sign, so a scheduled income and a scheduled expense look
		// the same.
		if ( row.isSheduled() ) {
			imageSign.setImageResource(R.drawable.small_calendar_clock);			
		} else {
			// Any sign other than "+", including an empty one, gets the minus icon.
			if ( signo.equals("+") ) {
				imageSign.setImageResource(R.drawable.small_sign_plus);
			} else {
				imageSign.setImageResource(R.drawable.small_sign_minus);
			}			
		}

		// The amount text is parsed to a double so formatDouble can apply the app's number format.
		cantidad = func.strToDouble(row.getAmount());
		
		textAccount.setText(row.getAccount());
		// The stored date is converted to its display form before it is shown.
		textFecha.setText(func.getDateToDisplay(row.getDate()));
		textCategoria.setText(row.getCategory());
		textCantidad.setText(func.formatDouble(cantidad));
		textDetalle.setText(row.getDetail());
	 
        return v;
	}
	
	
}
