/*
 * Lists report rows that each pair an income figure with an expense figure, using
 * row_report_double. getView reuses or inflates the row view, then themes a title, three concept
 * texts and three amount texts. It puts income in the first amount with a plus icon and expense in
 * the second with a minus icon. The third amount holds their difference, and its concept is left
 * blank.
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
import mic.app.gastosdiarios.rows.RowReportDouble;

public class AdapterReportsDouble extends ArrayAdapter<RowReportDouble> { 

	private final Context context;
	/**
	 * Created once in the constructor and reused for every row.
	 */
	private Function func;

	public AdapterReportsDouble(Context context, List<RowReportDouble> values) {
		super(context, R.layout.row_report_double, values);
		this.context = context;
		func = new Function(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_report_double, null);
		}
		
		Theme appTheme = new Theme(context, rowView);
		TextView textTitle = appTheme.setHeaderText(R.id.textTitle);
		TextView textConcept1 = appTheme.setRowText(R.id.textConcept1);
		TextView textConcept2 = appTheme.setRowText(R.id.textConcept2);
		TextView textConcept3 = appTheme.setRowText(R.id.textConcept3);
		TextView textAmount1 = appTheme.setRowText(R.id.textAmount1);
		TextView textAmount2 = appTheme.setRowText(R.id.textAmount2);
		TextView textAmount3 = appTheme.setRowText(R.id.textAmount3);
		
		RowReportDouble value = getItem(position);
		
		double gastos = value.getExpense();
		double ingresos = value.getIncome();
		// The net is income minus expense, so income 150.0 and expense 200.0 give -50.0.
		double total = ingresos - gastos;
		
		// These icons are fixed per slot regardless of the values; this code gives the third
		// amount no icon.
		updateDrawable(textAmount1, R.drawable.small_sign_plus); 
		updateDrawable(textAmount2, R.drawable.small_sign_minus);
		
		textTitle.setText(value.getTitle());
		textConcept1.setText(value.getConcept1());
		textConcept2.setText(value.getConcept2());
		// The third concept is cleared on every bind so a reused view shows no leftover label
		// beside the net amount.
		textConcept3.setText("");
		textAmount1.setText( func.formatDouble(value.getIncome()) );
		textAmount2.setText( func.formatDouble(value.getExpense()) );
		textAmount3.setText( func.formatDouble(total) );
  
		return rowView;
	}    
	 
	private void updateDrawable(TextView textView, int res){ 
		textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	} 

}
