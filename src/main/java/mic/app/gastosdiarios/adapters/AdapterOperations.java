/*
 * Binds each cursor row of operations to the fixed row_operations layout. bindView keeps the
 * cursor in a field so getText can read named columns of the current row. It then themes the
 * header and six label cells. It picks a title icon from the operation type and a switch image
 * from the active flag, and writes the period, account, start date, category, amount and detail
 * texts. The account section is hidden unless Function reports a PRO screen.
 */
package mic.app.gastosdiarios.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

public class AdapterOperations extends CursorAdapter {
	
	private Cursor cursor;

	public AdapterOperations(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// This is stored before the getText calls below, which read the current row through this
		// field.
		this.cursor = cursor;
		Theme appTheme = new Theme(context, view);
		Function func = new Function(context);
		
		TextView textTitulo = appTheme.setHeaderText(R.id.textTitulo); 
		ImageView switchOnOff = appTheme.setHeaderImage(R.id.imageSwitch); 
		// The six label cells only receive setCellSunday styling; no reference is kept because
		// their text is not changed here.
		appTheme.setCellSunday(R.id.textOperation1);
		appTheme.setCellSunday(R.id.textOperation2);
		appTheme.setCellSunday(R.id.textOperation3); 
		appTheme.setCellSunday(R.id.textOperation4);
		appTheme.setCellSunday(R.id.textOperation5);
		appTheme.setCellSunday(R.id.textOperation6);
		
		TextView textPeriodo = appTheme.setCellNormal(R.id.textPeriodo);
		TextView textCuenta = appTheme.setCellNormal(R.id.textCuenta);
		TextView textInicio = appTheme.setCellNormal(R.id.textInicio);
		TextView textCategoria = appTheme.setCellNormal(R.id.textCategoria);
		TextView textCantidad = appTheme.setCellNormal(R.id.textCantidad);	
		TextView textDetalle = appTheme.setCellNormal(R.id.textDetalle);			
		
		LinearLayout layoutAccount = (LinearLayout) view.findViewById(R.id.layoutAccount);
		
		textTitulo.setText(getText("titulo"));
		
		String activo = getText("activo");
		
		// The amount is read directly as a double, unlike the other columns, which go through
		// getText as strings.
		double cantidad = cursor.getDouble(cursor.getColumnIndex("cantidad"));
		
		// The type is compared with the localized expense string. Any other type value gets the
		// plus icon.
		if (getText("tipo").equals(func.getstr(R.string.expense))){
			updateDrawable(textTitulo, R.drawable.sign_minus);
		} else {
			updateDrawable(textTitulo, R.drawable.sign_plus);
		} 
		
		// Only the exact value "si" counts as active; any other value shows the off switch.
		if(activo.equals("si")){
			switchOnOff.setImageResource(R.drawable.switch_on);
		} else {
			switchOnOff.setImageResource(R.drawable.switch_off);
		}			

		if(!func.isScreenPRO()) {
			layoutAccount.setVisibility(View.GONE);
		}
		
		// Period and repeat count are joined with " x ", so periodo "A" and repetir "3" display as
		// "A x 3".
		textPeriodo.setText(getText("periodo") + " x " + getText("repetir"));
		textCuenta.setText(getText("cuenta"));
		textInicio.setText(func.getDateToDisplay(getText("fecha_inicio")));
		textCategoria.setText(getText("categoria"));
		textCantidad.setText(func.formatDouble(cantidad));
		textDetalle.setText(getText("detalle"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(R.layout.row_operations, null);
	}
	
	private String getText(String col){
		return cursor.getString(cursor.getColumnIndex(col));
	}
	
	private void updateDrawable(TextView text, int id){
		// Puts the icon at the left of the text and clears the other three sides, since 0 means no
		// drawable.
		text.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);		
	} 

}
