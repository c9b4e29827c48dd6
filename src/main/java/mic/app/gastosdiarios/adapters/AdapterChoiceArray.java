/*
 * Shows RowChoice items as single-choice rows. The text uses the theme's dialog style, with
 * radio_on or radio_off on the right, depending on isChecked.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.rows.RowChoice;

public class AdapterChoiceArray extends ArrayAdapter<RowChoice> {

	private Context context;
	/**
	 * Holds the view most recently built or reused; it is set again on every getView call.
	 */
	private View v;

	public AdapterChoiceArray(Context context, List<RowChoice> objects) {
		super(context, R.layout.row_choice, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		v = convertView;
        if (v == null) {
            LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_choice, null);
        }

        RowChoice row = getItem(position);

		Theme appTheme = new Theme(context,v);
		TextView textSimple = appTheme.setTextDialog(R.id.textSimple);

		textSimple.setText(row.getText());

		// Both branches set a drawable, so a recycled row never keeps the previous item's radio
		// state.
		if (row.isChecked()) {
			textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_on, 0);
		} else {
			textSimple.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radio_off, 0);
		}

        return v;
	}

}
