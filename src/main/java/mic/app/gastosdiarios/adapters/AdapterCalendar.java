/*
 * Shows RowCalendar items in row_balance views, one line per day: day number, income, expense and
 * final balance. A row whose date string equals Function.getDate gets the theme's focused
 * background on all four cells. Income and expense show blank when not positive, while the balance
 * is always formatted. Each cell gets padding given in dp and converted to pixels.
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
import mic.app.gastosdiarios.rows.RowCalendar;

public class AdapterCalendar extends ArrayAdapter<RowCalendar> {
	
	private Context context;
	private Function func;

	
	public AdapterCalendar(Context context, List<RowCalendar> objects) {
		super(context, R.layout.row_balance, objects);
		this.context = context;
		func = new Function(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		double saldo, ingreso, gasto = 0.0;
		int dia;
		// A recycled row is reused, and a new one is inflated only when none is given.
		View rowView = convertView;
		
		if (rowView == null) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_balance, null);
        }
		
		String date = func.getDate();
		RowCalendar rowCurrent = getItem(position);
		
		Theme appTheme = new Theme(context,rowView);
		TextView textDia = appTheme.setCellNormal(R.id.textDia);
		TextView textIngreso = appTheme.setCellNormal(R.id.textIngreso);
		TextView textGasto = appTheme.setCellNormal(R.id.textGasto);
		TextView textSaldo = appTheme.setCellNormal(R.id.textSaldo);

		// Dates are compared as plain strings, so both sides must use the same format.
		if ( date.equals(rowCurrent.getDate()) ) {
			textDia.setBackgroundResource(appTheme.getCellFocused());
			textIngreso.setBackgroundResource(appTheme.getCellFocused());
			textGasto.setBackgroundResource(appTheme.getCellFocused());
			textSaldo.setBackgroundResource(appTheme.getCellFocused());
		}
		
		dia = rowCurrent.getDay();
		ingreso = rowCurrent.getIncome();
		gasto = rowCurrent.getExpense();
		saldo = rowCurrent.getFinalBalance();
		
		setText(textDia,String.valueOf(dia));
		setText(textIngreso,format(ingreso));
		setText(textGasto,format(gasto));
		// The balance skips format(), so zero and negative balances still appear.
		setText(textSaldo,func.formatDouble(saldo));

		return rowView;
	}
	
	
	/**
	 * Returns "" for zero or negative values: 0.0 leaves the cell blank, while 12.5 gives
	 * formatDouble(12.5).
	 */
	private String format(double value) {
		String text = "";
		
		if ( value > 0.0 ) {
			text = func.formatDouble(value);
		}

		return text;
	}

	
	/**
	 * Padding is 2dp left and right and 5dp top and bottom.
	 */
	private void setText(TextView textView, String text) {
		textView.setText(text);
		textView.setPadding(getDP(2),getDP(5),getDP(2),getDP(5));		
	}
	
	
	/**
	 * Rounds to the nearest pixel. With density 1.5, 5dp gives 5*1.5+0.5 = 8.0, so 8px; 2dp gives
	 * 3.5, so 3px.
	 */
	private int getDP(int DP) {
		//Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		
		//Convert the dps to pixels, based on density scale
		return (int) (DP * scale + 0.5f);
	}


}
