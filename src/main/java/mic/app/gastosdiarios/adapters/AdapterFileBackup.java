/*
 * Lists backup entries in row_file views, choosing the icon and label from the row's type:
 * "device", "user", "dropbox" or "drive". Device and user backups show date and time on two lines.
 * Dropbox and Drive entries show only the time field.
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
import mic.app.gastosdiarios.rows.RowFileBackup;

public class AdapterFileBackup extends ArrayAdapter<RowFileBackup> {

	private final Context context;


	public AdapterFileBackup(Context context, List<RowFileBackup> list) {
		super(context, R.layout.row_file, list);
		this.context = context;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_file, null);
		}

		// A new Function is built on every call; it is used only to read the label strings.
		Function func = new Function(context);
		Theme appTheme = new Theme(context,view);
		
		RowFileBackup row = getItem(position);

		TextView textBackup = appTheme.setRowText(R.id.textBackup);
		TextView textDateTime = appTheme.setRowText(R.id.textDateTime);

		String type = row.getType();
		
		if ( type.equals("device") ) {
			updateDrawable(textBackup, R.drawable.database_cellphone);
			textBackup.setText(func.getstr(R.string.automatic));
			// Date and time are joined with a newline, so they take two lines.
			textDateTime.setText(row.getfileDate() + "\n" + row.getfileTime());
			
		} else if ( type.equals("user") ) {
			updateDrawable(textBackup, R.drawable.database_user);
			textBackup.setText(func.getstr(R.string.user));
			textDateTime.setText(row.getfileDate() + "\n" + row.getfileTime());

		} else if ( type.equals("dropbox") ) {
			updateDrawable(textBackup, R.drawable.database_dropbox);
			textBackup.setText(func.getstr(R.string.search_on_dropbox));
			// Cloud entries show only getfileTime, without a date line.
			textDateTime.setText(row.getfileTime());

		} else if ( type.equals("drive") ) {
			updateDrawable(textBackup, R.drawable.database_drive);
			textBackup.setText(func.getstr(R.string.search_on_drive));
			textDateTime.setText(row.getfileTime());
		}
		
		return view;
	}


	private void updateDrawable(TextView textView, int image) {
		// The icon goes in the left-hand slot, before the label.
		textView.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
	}


}
