/*
 * Binds each row of an accounts cursor to a row_accounts view. Each row shows the name, type and
 * details, the formatted balance with an icon looked up by name, and a ViewMesurer gauge. The
 * gauge gets the balance plus a negative or a positive limit, chosen by the "limite_negativo" and
 * "limite_positivo" flags. bindView stores the cursor in a field so that getText can read columns
 * of the current row.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.ImagesList;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.graphics.ViewMesurer;

public class AdapterAccounts extends CursorAdapter {

	/**
	 * Replaced at the start of every bindView, so getText only reads the right row while bindView
	 * is running.
	 */
	private Cursor cursor;

	
	public AdapterAccounts(Context contexto, Cursor cursor) {
		super(contexto, cursor);
	}

	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		double saldo, maxNegativo, maxPositivo=0.0;
		String negativo, positivo;
		
		this.cursor = cursor;
		
		Function func = new Function(context);
		Theme appTheme = new Theme(context,view);
		ImagesList iconList = new ImagesList();
		
		TextView textAccountName = appTheme.setHeaderText(R.id.textAccountName);
		TextView textAccount = appTheme.setCellSunday(R.id.textAccount);
		TextView textAccountType = appTheme.setCellNormal(R.id.textAccountType);
		TextView textDetails = appTheme.setCellNormal(R.id.textDetails);
		FrameLayout frameLayout = appTheme.setCellFrameLayout(R.id.frameLayout);
		
		// Both limits start at zero, so the limit that is not chosen reaches the gauge as 0.
		maxNegativo = maxPositivo = 0.0;
		
		ViewMesurer mesurer = new ViewMesurer(context,null);
		
		negativo = getText("limite_negativo");
		positivo = getText("limite_positivo");
		saldo = cursor.getDouble(cursor.getColumnIndex("saldo"));
		
		// last argument: 0 = negative limit, 1 = positive limit
		if ( negativo.equals("si")) {
			// The stored limit is turned negative, e.g. 500 becomes -500, so the gauge's range
			// lies below zero.
			maxNegativo = cursor.getDouble(cursor.getColumnIndex("maximo_negativo")) * -1;
			mesurer.setMesurer(saldo,maxNegativo,maxPositivo,0);
			
		} else if ( positivo.equals("si")) {
			// Only reached when the negative flag is not "si"; if both flags are "si", the
			// negative limit wins.
			maxPositivo = cursor.getDouble(cursor.getColumnIndex("maximo_positivo"));
			mesurer.setMesurer(saldo,maxNegativo,maxPositivo,1);
			
		} else if ( negativo.equals("no") && positivo.equals("no") ) {
			// none
		}
		
		// get balance and put it formatted
		saldo = func.strToDouble(getText("saldo"));
		// The displayed balance is the "saldo" text parsed by Function and then formatted. The
		// double read earlier only feeds the gauge.
		textAccount.setText(func.formatDouble(saldo));
		
		// put icons
		updateDrawable(textAccount,iconList.getResourceByName(getText("icono")));		
		textAccountName.setText(getText("cuenta"));
		textAccountType.setText(getText("tipo"));
		textDetails.setText(getText("detalle"));
		
		// add mesurer view, in place of the one a recycled row still holds
		frameLayout.removeAllViews();
		frameLayout.addView(mesurer);
		
	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		return li.inflate(R.layout.row_accounts, null);
	}


	private String getText(String columna) {
		return cursor.getString(cursor.getColumnIndex(columna));
	}


	private void updateDrawable(TextView textView, int icono) {
		// The second argument is the top slot, so the icon sits above the balance text.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, icono, 0, 0);
	}

}
