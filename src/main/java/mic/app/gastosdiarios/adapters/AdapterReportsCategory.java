/*
 * Lists per-category report rows in row_report_category, each with a concept, a signed amount and
 * a ViewMesurer built from the amount and the total. getView reuses or inflates the row view and
 * themes its texts and frame. It then creates a fresh mesurer for the row and swaps it into the
 * frame in place of any earlier one.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.graphics.ViewMesurer;
import mic.app.gastosdiarios.rows.RowCategory;

public class AdapterReportsCategory extends ArrayAdapter<RowCategory> {

	private final Context context;
	/**
	 * Created once in the constructor and shared by every getView call.
	 */
	private Function func;

	public AdapterReportsCategory(Context context, List<RowCategory> values) {
		super(context, R.layout.row_report_category, values);
		this.context = context;
		func= new Function(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_report_category, null);
		}
		
		Theme appTheme = new Theme(context, rowView);
		TextView textConcept = appTheme.setRowText(R.id.textConcept);
		TextView textAmount = appTheme.setRowText(R.id.textAmount);
		// The sign text view is themed here, but its content is not set by this code.
		appTheme.setRowText(R.id.textSign);
		FrameLayout frameLayout = appTheme.setRowFrameLayout(R.id.frameLayout);		
		ViewMesurer mesurer = new ViewMesurer(context, null);
		
		RowCategory value = getItem(position);
		String sign = value.getSign();
		
		double number = value.getAmount();
		double total = value.getTotal();
		
		// Only "+" and "-" change the icon; any other sign value leaves the amount's drawable as
		// it was.
		if (sign.equals("+")){
			updateDrawable(textAmount, R.drawable.small_sign_plus);
		} else if (sign.equals("-")){
			updateDrawable(textAmount, R.drawable.small_sign_minus);
		}
		
		textConcept.setText(value.getConcept());
		textAmount.setText( func.formatDouble(number) );
		// Passes the row's amount together with its total, so each row's mesurer is set from its
		// own pair of values.
		mesurer.setMesurer(number, total);
		
		// For a recycled row, clearing the frame first keeps the previous row's mesurer from
		// staying next to the new one.
		frameLayout.removeAllViews();
		frameLayout.addView(mesurer);

		return rowView;
	}
	
	private void updateDrawable(TextView textView, int res){
		textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
	}

}
