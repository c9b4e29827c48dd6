/*
 * Shows RowProjections items in the row_projections layout. It reuses the recycled row view when
 * the list passes one and inflates a new one otherwise. For each position, getView themes two
 * header texts and two row texts. It then writes the count and the full date, plus the amount and
 * subtotal, which arrive as strings and are parsed to doubles so Function can format them.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.rows.RowProjections;

public class AdapterProjections extends ArrayAdapter<RowProjections> {

	private final Context context;

	public AdapterProjections(Context context, List<RowProjections> values) {
		super(context, R.layout.row_projections, values);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// convertView is null when the list needs a brand-new row; otherwise it is a scrolled-off
		// row handed back for reuse.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_projections, null);
		}
		
		RowProjections value = getItem(position); 
		Theme appTheme = new Theme(context, rowView);
		Function func = new Function(context);
		
		TextView textCount = appTheme.setHeaderText(R.id.textCount);
		TextView textDate = appTheme.setHeaderText(R.id.textDate);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		TextView textSubtotal = appTheme.setRowText(R.id.textSubtotal);	
		
		// Double.valueOf throws NumberFormatException when the string is not a number, so both
		// fields must hold numeric text.
		double amount = Double.valueOf(value.getAmount());
		double subtotal = Double.valueOf(value.getSubtotal());
		
		textCount.setText( value.getCount() ) ;
		textDate.setText( func.getCompleteDate( value.getDate() ) ) ;
		textAmount.setText( func.formatDouble(amount) ) ;
		textSubtotal.setText( func.formatDouble(subtotal) ) ;	

		return rowView;
	}

}
