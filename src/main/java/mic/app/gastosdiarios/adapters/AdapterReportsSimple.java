/*
 * Lists simple report rows in row_report_simple. Each row has a concept, an amount marked by a
 * plus or minus icon, and an optional detail line. getView reuses or inflates the row view, themes
 * its three texts and fills them from the item at that position.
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
import mic.app.gastosdiarios.rows.RowReportSimple;

public class AdapterReportsSimple extends ArrayAdapter<RowReportSimple> {
	
	private Context context;
	/**
	 * Built once in the constructor and shared by every getView call.
	 */
	private Function func;
	
	public AdapterReportsSimple(Context context, List<RowReportSimple> rows){
		super(context, R.layout.row_report_simple, rows);
		this.context = context;
		func = new Function(context);
	}		

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if(rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_report_simple, null); 
		}		  
		
		Theme appTheme = new Theme(context, rowView);
		TextView textConcept = appTheme.setRowText(R.id.textConcept);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		TextView textDetail = appTheme.setRowText(R.id.textDetail);
		
		RowReportSimple value = getItem(position);
		
		// Only "+" gives the plus icon; every other sign value, including an empty one, gets the
		// minus icon.
		if(value.getSign().equals("+")){ 
			updateDrawable(textAmount, R.drawable.small_sign_plus);
		} else {
			updateDrawable(textAmount, R.drawable.small_sign_minus);
		}
		
		textConcept.setText(value.getConcept());
		textAmount.setText(func.formatDouble(value.getAmount()));   
		 
		// An empty detail hides the line with GONE so it takes no space. The non-empty branch sets
		// VISIBLE again because a recycled view may have been hidden by an earlier row.
		if (!value.getDetail().isEmpty()){
			textDetail.setVisibility(View.VISIBLE);
			textDetail.setText(value.getDetail());
		} else {
			textDetail.setVisibility(View.GONE);
		}
		
		return rowView;
	}  
	
	private void updateDrawable(TextView textView, int res){
		textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	}
}
