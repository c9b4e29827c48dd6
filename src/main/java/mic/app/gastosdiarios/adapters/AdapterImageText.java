/*
 * Shows RowImageText items in row_image_text views: the item's image resource in imageSimple, with
 * its text in the theme's dialog style.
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

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.rows.RowImageText;

public class AdapterImageText extends ArrayAdapter<RowImageText> {

	private Context context;

	public AdapterImageText(Context context, List<RowImageText> objects) {
		super(context, R.layout.row_image_text, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// The recycled view parameter is reused directly, and a new one is inflated only when it
		// is null.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_image_text, null);
		}

		Theme appTheme = new Theme(context,view);
		
		RowImageText row = getItem(position);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageSimple);
		TextView textConcept = appTheme.setTextDialog(R.id.textSimple);

		// getResource must be a drawable resource id, because it is passed straight to
		// setImageResource.
		imageView.setImageResource(row.getResource());
		textConcept.setText(row.getText());

		return view;
	}

}
