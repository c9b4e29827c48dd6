/*
 * Shows the movements of the current account in a list, filtered by month, year, income or expense
 * sign and category, or by a text search on the detail, with an optional total. The filter fields
 * are loaded from SharedPreferences in onCreateView, changed by toolbar listeners and pick-list
 * dialogs, written back by saveChanges, and turned into SQL by updateAdapter, which swaps a fresh
 * cursor into the adapter. Tapping a row positions the shared cursor and keeps the row id in
 * pointer. The edit, copy and delete dialogs then read that row from the cursor and write through
 * Database. After a write, updateAdapter requeries so the list and total reflect the change.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.Calculator;
import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowImageText;

public class FragmentMovementList extends Fragment {
		
	private Context context;
	private Activity activity;
	
	private Database database;
	private Function func;
	private CustomDialog dialog;
	private SharedPreferences preferences;
	private Theme appTheme;
	
	/**
	 * Id of the row last tapped, taken from the list item id; editMovement and deleteMovement use
	 * it to find or delete that row, and a copy sets it to 0 before saving.
	 */
	private int pointer;
	private String order;
	/**
	 * Sign filter used in SQL: "*" for both kinds, "+" or "-" for one; derived from signPlus and
	 * signMinus in updateControls and forced to "*" while searching.
	 */
	private String sign;
	/**
	 * "si" or "no" flags toggled by the income and expense icons; both "si" means no sign filter.
	 */
	private String signPlus;
	private String signMinus;
	/**
	 * month holds the month number as a string compared with the mes column, while nameMonth holds
	 * the label shown on buttonMonth and is what updateAdapter checks for the all entry.
	 */
	private String month;
	private String nameMonth;
	private String year;
	private String category;
	/**
	 * signEdit, realDate and accountName describe the row being edited; accountName also changes
	 * when another account is picked in getListAccounts, and that value is what the save and the
	 * category picker then use.
	 */
	private String signEdit;
	private String realDate;
	private String accountName;
	private String searchText;
	
	// Preferencias
	private boolean filters = true;
	
	// Estados
	private boolean searchVisible = false;
	
	// Database
	private Cursor cursor;
	
	// Adapter
	private AdapterList adapter;
	
	// objetos en el Fragment
	private LinearLayout layoutToolBar;
	private LinearLayout layoutTotal;
	private TextView textDate;
	private TextView textTime;
	private TextView textTotal;
	private Button buttonCategories;
	private Button buttonMonth;
	private Button buttonYear;

	private ImageView imageExport;
	private ImageView imageSearch;
	private ImageView imageCancel;
	private ImageView imageSort;
	private ImageView imageIncome;
	private ImageView imageExpenses;
	
	private RelativeLayout layoutSearch;
	private EditText editSearch;
	private ListView listMovements;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_movement_list, container, false);
		
		// The context comes from the container, so a null container would throw here.
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context,view);
		
		// init var
		preferences = func.getSharedPreferences();
		// Each filter value comes back from the last session; the defaults give the current month
		// and year, both signs on, ascending order and the all category.
		nameMonth = preferences.getString("list_name_month", func.getStringMonth(func.getDate()));
		month = preferences.getString("list_month", func.getMonth(func.getDate()));
		year = preferences.getString("list_year", func.getYear(func.getDate()));
		sign = preferences.getString("list_sign", "*");
		signPlus = preferences.getString("list_sign_plus", "si");
		signMinus = preferences.getString("list_sign_minus", "si");
		order = preferences.getString("list_order", "ASC");
		category = preferences.getString("list_category", func.getstr(R.string.all));
		// When filters is false, updateAdapter adds no WHERE clause to the list query, so every
		// row in the table is shown.
		filters = preferences.getString("filters_list", "si").equals("si");
		
		// TextView
		TextView textAccount = appTheme.setTextNormal(R.id.textAccountName);
		
		textAccount.setText(func.getCurrentAccount());
		appTheme.setLayoutMain(R.id.layoutMain);
		
		// Obtener objetos xml
		layoutToolBar = (LinearLayout) view.findViewById(R.id.layoutToolBar);
		layoutTotal = (LinearLayout) view.findViewById(R.id.layoutTotal);
		buttonMonth = appTheme.setSpinner(R.id.buttonMonth);
		buttonYear = appTheme.setSpinner(R.id.buttonYear);
		imageSearch = (ImageView) view.findViewById(R.id.imageSearch);
		imageExport = (ImageView) view.findViewById(R.id.imageExport);
		imageSort = (ImageView) view.findViewById(R.id.imageSort);
		imageIncome = (ImageView) view.findViewById(R.id.imageIncome);
		imageExpenses = (ImageView) view.findViewById(R.id.imageExpenses);
		buttonCategories = appTheme.setSpinner(R.id.buttonCategories);
		layoutSearch = (RelativeLayout) view.findViewById(R.id.layoutSearch);
		editSearch = (EditText) view.findViewById(R.id.editSearch);
		imageCancel = (ImageView) view.findViewById(R.id.imageCancel);
		
		layoutToolBar.setBackgroundResource(appTheme.getToolBarBackground());
		imageSearch.setImageResource(appTheme.getSearch());
		imageExport.setImageResource(appTheme.getShare());
		buttonMonth.setText(nameMonth);
		buttonYear.setText(year);
		buttonCategories.setText(category);
		
		// Cursor
		cursor = database.getCursor("SELECT * FROM movimientos");
		adapter = new AdapterList(context, cursor, R.layout.row_movements_1);
		
		// ListView
		listMovements =  (ListView) view.findViewById(R.id.listMovements);
		listMovements.setAdapter(adapter);
		listMovements.setClickable(true);
		
		// Textviews		
		textTotal = appTheme.setTotalText(R.id.textTotal);

		// Esconder elementos
		if (!func.isScreenPRO()) {
			// Without the PRO screen the export icon and the total bar are hidden.
			imageExport.setVisibility(View.GONE);
			layoutTotal.setVisibility(View.GONE);
		}
		
		// updateControls must run after every view and the adapter are assigned, as it sets icons,
		// rewrites sign and category, calls updateAdapter and saves the preferences; it also
		// resets category to all, so a saved category is not shown after this point.
		updateControls();
		updateImageSort();
		// With filters off, an information dialog says so each time the view is created.
		if (!filters) dialog.createDialog(R.string.text_empty, "The filters are disabled", R.layout.dialog_information);	

		
		// LISTENER
		
		buttonMonth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getListMonths(buttonMonth);
			}
		});
		
		buttonYear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getListYears(buttonYear);
			}
		});
		
		imageSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				modeSearch(true);
			}
		});
		
		imageCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				modeSearch(false);
			}
		});
		
		imageExport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exports the rows of the current cursor, that is the list as filtered on screen;
				// an empty list gives an attention message instead.
				if (cursor.getCount() > 0) {
					FileShare fileShare = new FileShare(context, activity);
					fileShare.setFileExcelFromMovementList(cursor);
				} else {
					dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
				}
			}
		});
		
		imageSort.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cambiar orden
				if (order.equals("ASC")) {
					order  = "DESC";
				} else {
					order  = "ASC";
				}
				// Actualizar 
				updateImageSort();
				// The order is saved and the list requeried right away, so ORDER BY fecha_idx
				// flips between ASC and DESC on each tap.
				updateAdapter();
				saveChanges();
			}
		});
		
		imageIncome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cambiar estado
				if (signPlus.equals("si")) {
					// updateControls recomputes sign, saves and requeries; e.g. turning income off
					// while expenses stay on gives sign "-".
					signPlus = "no";
				} else {
					signPlus = "si";
				}
				// Actualizar 
				updateControls();
			}
		});
		
		imageExpenses.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cambiar estado
				if (signMinus.equals("si")) {
					signMinus = "no";
				} else {
					signMinus = "si";
				}
				// Actualizar 
				updateControls();
			}
		});
		
		buttonCategories.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getListCategories();
			}
		});
		
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged stores the text and afterTextChanged requeries, so each keystroke
				// runs a new search query.
				searchText = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateAdapter();
			}
		});
		
		
		// Seleccionar un movimiento
		listMovements.setOnItemClickListener(new OnItemClickListener() {
			// The cursor is moved to the tapped position because editMovement starts from it and
			// deleteTransferBrother reads the row's category and fecha_idx from it.
			@Override
			public void onItemClick(AdapterView<?> parent, final View rowView, int position, long longId) {
				// Posicionar el cursor en la fila pulsada
				cursor.moveToPosition(position);
				// listar acciones
				getListActions(rowView, longId);
			}
		});
		
		
		// RETURN CONTROLLER
		return view;
	}
	
	
	// Lista de acciones para cada elemento de la lista
	private void getListActions(final View rowView, long longId) {
		// longId is the adapter's item id; editMovement compares it with the _id column and
		// deleteMovement deletes by it.
		pointer = (int) longId;
		// The dialog is built only while the activity is not finishing.
		if (!activity.isFinishing()) {
			// Referencia dialog
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// Obtener listado de acciones
			List<RowImageText> listImageText = func.getListActions(false);
			// Agregar opcion copy
			listImageText.add(new RowImageText(func.getstr(R.string.copy), R.drawable.white_copy));
			
			ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long longId) {
					// Positions follow the order of listImageText: 0 edits, 1 deletes and 2, the
					// copy entry added just above, opens the same editor as a copy.
					switch (position) {
						// Editar movimiento
						case 0:
							editMovement(false);
						break;
						// Borrar movimiento
						case 1:
							deleteMovement(rowView);
						break;
						// Copiar movimiento
						case 2:
							editMovement(true);
						break;
					}
					dlg.dismiss();
				}
			}); 
			dlg.show();
		}
	}
	
	
	
	// Modo de busqueda
	private void modeSearch(boolean enable) {
		// Teclado virtual
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Switching mode clears the search text, and entering it also drops the sign to "*" so a
		// search covers both incomes and expenses; while searchVisible is true, updateAdapter
		// ignores month, year, category and account.
		searchVisible = enable;
		searchText = "";
		editSearch.setText("");
		
		if (enable) {
			sign = "*";
			layoutSearch.setVisibility(View.VISIBLE);
			layoutToolBar.setVisibility(View.GONE);
			// Mostrar teclado
			editSearch.requestFocus();
			imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// The sign saved with the income and expense choice comes back with the toolbar.
			sign = preferences.getString("list_sign", "*");
			layoutSearch.setVisibility(View.GONE);
			layoutToolBar.setVisibility(View.VISIBLE);
			// Mostrar teclado
			imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
		}
		updateAdapter();
	}

	// Editar un registro
	private void editMovement(boolean copyRecord) {
		if (!activity.isFinishing()) {
			// Referencia al dialog
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_movement);
			// Textview
			TextView title = dialog.setTitleDialog(R.id.titleDialog);
			TextView text = dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			dialog.setTextDialog(R.id.text4);
			// EditText
			final EditText editAmount = (EditText) dlg.findViewById(R.id.editAmount);
			final EditText editDetail = (EditText) dlg.findViewById(R.id.editDetail);
			// Buttons
			final Button buttonCategory = dialog.setSpinnerDialog(R.id.buttonCategory);
			final Button buttonAccount = dialog.setSpinnerDialog(R.id.buttonAccount);
			// textDate and textTime are kept in fields so the save listener reads whatever the
			// date and time pickers wrote into them.
			textDate = dialog.setDateTimeDialog(R.id.textDate);
			textTime = dialog.setDateTimeDialog(R.id.textTime);
			ImageView imageCalculator = (ImageView) dlg.findViewById(R.id.imageCalculator);
			LinearLayout layoutAccount = (LinearLayout) dlg.findViewById(R.id.layoutAccount);
			Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			// init: the tapped row is found again by its _id, as a refresh may have replaced the
			// cursor since the tap.
			cursor.moveToFirst();
			while (cursor.getInt(cursor.getColumnIndex("_id")) != pointer && cursor.moveToNext());
			// These reads all use the cursor row reached by the loop above.
			signEdit = getString("signo");
			realDate = getString("fecha");
			accountName = getString("cuenta");
			editAmount.setText(func.roundDouble(getDouble("cantidad")));
			buttonAccount.setText(accountName);
			buttonCategory.setText(getString("categoria"));
			editDetail.setText(getString("detalle"));
			textDate.setText(func.getDateToDisplay(realDate));
			textTime.setText(func.getTimeToDisplay(getString("hora")));
			// Actualizar fecha real
			dialog.updateRealDate(realDate);
			
			// Copiar registro
			if (copyRecord) {
				// With pointer at 0, the save passes 0 to writeMovement instead of the original
				// row id, and the title shows the copy label.
				pointer = 0;
				title.setText(R.string.copy);
			}
			
			// The row's sign picks the subtitle and, through signEdit, which categories the
			// category picker offers.
			if (signEdit.equals("+")) {
				text.setText(func.getstr(R.string.add_income));
			} else {
				text.setText(func.getstr(R.string.add_expense));
			}
			
			// Without the PRO screen the account row and the calculator are hidden and the amount
			// field gets its own padding.
			if (!func.isScreenPRO()) {
				layoutAccount.setVisibility(View.GONE);
				imageCalculator.setVisibility(View.GONE);
				editAmount.setPadding(8, 8, 8, 8);
			}
			
			// A transfer row keeps its amount, category and account locked, leaving only detail,
			// date, time and the save button usable.
			if (buttonCategory.getText().toString().equals(func.getstr(R.string.dialog_transfer))) {
				editAmount.setEnabled(false);
				buttonCategory.setEnabled(false);
				buttonAccount.setEnabled(false);
				editDetail.setEnabled(true);
				textDate.setEnabled(true);
				textTime.setEnabled(true);
				buttonSave.setEnabled(true);
			}
			
			
			// Calculadora
			imageCalculator.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The calculator opens on editAmount only with a PRO license; otherwise the
					// license dialog is shown.
					if (func.isPRO()) {
						new Calculator(editAmount, context, activity);
					} else {
						// Dialogo de licencia requerida
						dialog.dialogLicenseRequired();
					}
				}
			});
			
			
			// Guardar cambios
			buttonSave.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String value = editAmount.getText().toString();
					// The displayed time is converted back to the stored format, and the date is
					// taken from the real_date preference, falling back to func.getDate(), rather
					// than parsed from textDate.
					String timeApp = func.getTimeApp(textTime.getText().toString());
					realDate = preferences.getString("real_date", func.getDate());
						
					// Validar cantidad
					if (!value.equals("") && func.strToDouble(value) != 0) {
						// writeMovement gets pointer, either the original row id or 0 for a copy,
						// plus the category on the button and the current accountName.
						database.writeMovement(pointer, accountName, buttonCategory.getText().toString(), func.roundString(value), signEdit, editDetail.getText().toString(), realDate, timeApp);
						func.toast(R.string.message_toast_01);
						// A successful save refreshes the main balance, requeries the list and
						// only then closes the editor.
						updateMainBalance();
						updateAdapter();
						dlg.dismiss();
					} else {
						// Numero INVALIDO
						dialog.createDialog(R.string.message_attention_01, "",R.layout.dialog_attention);
					}
				}
			});
			
			// Cancelar cambios
			buttonCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			// Obtener categorías de movimiento
			buttonCategory.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This inner dlg shadows the editor dialog, so picking a category closes only
					// the picker.
					final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
					// Obtener las categorías de database
					final List<String> list = database.getCategories(signEdit, accountName);
					ListView listChoice = func.createListChoice(dlg, buttonCategory.getText().toString(), list);
					listChoice.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							buttonCategory.setText(list.get(position));
							dlg.dismiss();
						}
					});
					dlg.show();
				}
			});
			

			// Obtener cuentas
			buttonAccount.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getListAccounts(buttonAccount);
				}
			});
			
			textDate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.Calendar(textDate);
				}
			});
			
			textTime.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dialogTime(textTime, v);
				}
			});
			
			// Mostrar diálogo
			dlg.show();
		}
	}
	
	
	/**
	 * Asks for confirmation, then deletes the row whose _id equals pointer and its transfer
	 * partner if any, and animates the row out before refreshing.
	 */
	private void deleteMovement(final View rowView) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			// TextView
			TextView text = dialog.setTextDialog(R.id.textBody);
			// Button
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			
			// Textos
			text.setText(func.getstr(R.string.message_question_01));
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));
			
			buttonOk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Borrar movimiento
					database.delete("movimientos", "_id = '" + pointer + "'");
					func.toast(R.string.message_toast_02);
					// deleteTransferBrother then reads the still-positioned cursor; this works
					// because the cursor is swapped only by updateAdapter, which runs later in the
					// delayed runnable.
					updateMainBalance();	
					// Borrar otro movimiento relacionado (transferencias)
					deleteTransferBrother();
					// Remover dialog
					dlg.dismiss();
					// Animar delete
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);
					rowView.startAnimation(animation);
					// The 750 ms delay lets the delete animation play on the row view before
					// updateAdapter rebinds the list.
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() {
							updateAdapter();
							animation.cancel();
						}
					}, 750);
				}
			});
			
			buttonCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Remover dialog
					dlg.dismiss();
				}
			});
			
			// Mostrar Diálogo
			dlg.show();
		}
	}
	
	// Borrar el otro "movimiento" relacionado si el movimiento es una transferencia
	private void deleteTransferBrother() {
		// Reads the row at the cursor's current position, set when the row was tapped.
		String category = cursor.getString(cursor.getColumnIndex("categoria"));
		String dateIdx = cursor.getString(cursor.getColumnIndex("fecha_idx"));
		String transfer = func.getstr(R.string.dialog_transfer);
		// For a transfer, every row with the transfer category and the same fecha_idx is deleted,
		// which removes the other leg of the pair; for any other category nothing more happens.
		if (category.equals(transfer)) {
			database.delete("movimientos", "categoria = '" + transfer + "' AND fecha_idx = '" + dateIdx + "'");
		}	
	}
	
	
	// Obtener listado de cuentas de la base de datos (más de una cuenta)
	private void getListAccounts(final TextView textView) {
		// Picking another account needs a PRO license; the chosen name goes to accountName, which
		// the save and the category picker use.
		if (func.isPRO()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<String> list = database.getAccounts();
				ListView listChoice = func.createListChoice(dlg, textView.getText().toString(), list);
				listChoice.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						accountName = list.get(position);
						textView.setText(accountName);
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else {
			// Dialogo de licencia requerida
			dialog.dialogLicenseRequired();
		}
	}
	
	// Obtener lista de meses del año
	private void getListMonths(final TextView textview) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = getMonths();
			// The all label is appended after the month names from R.array.months.
			list.add(func.getstr(R.string.all));
			// Listview
			ListView listView = func.createListChoice(dlg, textview.getText().toString(), list);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The month number is the position plus one, so the first name gives "1" and
					// the third gives "3"; the appended all entry also gets a number, but
					// updateAdapter drops the month filter whenever nameMonth equals the all
					// label.
					month = String.valueOf(position+1);
					nameMonth = list.get(position);
					textview.setText(nameMonth);
					saveChanges();
					updateAdapter();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	// Obtener los meses del año
	private ArrayList<String> getMonths() {
		// The names are copied into an ArrayList so getListMonths can append the all entry.
		String[] monthsArray = getResources().getStringArray(R.array.months);
		ArrayList<String> months = new ArrayList<String>();
		// Convertir array en List
		for (String item : monthsArray) { months.add(item); }
		return months;
	}
	
	// años de los movimientos
	private void getListYears(final TextView textview) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			// Years come from the stored movements, newest first, with all appended; the chosen
			// text is used unchanged in the year filter.
			final List<String> years = database.getYears("DESC");
			years.add(func.getstr(R.string.all));
			// Listview
			ListView listView = func.createListChoice(dlg, textview.getText().toString(), years);	
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					year = years.get(position);
					textview.setText(year);
					saveChanges();
					updateAdapter();
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}
	
	
	// Categorias de los movimientos
	private void getListCategories() {
		// Array con todas las categorias de un solo tipo
		final List<String> category_list = database.getCategories(sign, func.getCurrentAccount());
		
		// Categories are fetched for the current sign and account; an empty result opens the
		// category creation dialog instead of an empty picker.
		if (!category_list.isEmpty()) {
			if (!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				// Añadir la categoría todas
				category_list.add(func.getstr(R.string.all));
				ListView list = func.createListChoice(dlg, category, category_list);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The chosen category filters the list at once but is not saved here; it
						// reaches preferences only through a later saveChanges call.
						category = category_list.get(position);
						buttonCategories.setText(category);
						updateAdapter();
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else {
			dialog.dialogCreateCategories(func.getCurrentAccount());
		}
	}
	
	
	// Actualizar el icono del tipo de orden
	private void updateImageSort() {
		// Any order other than ASC or DESC leaves the icon unchanged.
		if (order.equals("ASC")) {
			imageSort.setImageResource(appTheme.getOrder1());
		} else if (order.equals("DESC")) {
			imageSort.setImageResource(appTheme.getOrder2());
		}
	}
	
	
	// Actualizar botones
	private void updateControls()  {
		// Reset componentes
		sign = "*";
		// Everything starts in the unfiltered state: both icons dimmed, category reset to all and
		// the category button disabled.
		imageIncome.setImageResource(appTheme.getIncomeDisabled());
		imageExpenses.setImageResource(appTheme.getExpenseDisabled());
		category = func.getstr(R.string.all);
		buttonCategories.setText(category);
		buttonCategories.setEnabled(false);
		
		// Both on gives sign "*"; exactly one on sets sign to that kind and enables the category
		// button; both off leaves sign "*" with both icons dimmed, so the list still shows both
		// kinds.
		if (signPlus.equals("si") && signMinus.equals("si")) {
			imageIncome.setImageResource(appTheme.getIncomeEnabled());
			imageExpenses.setImageResource(appTheme.getExpenseEnabled());
		} else {
			if (signPlus.equals("si")) {
				sign = "+";
				imageIncome.setImageResource(appTheme.getIncomeEnabled());
				buttonCategories.setEnabled(true);
			}
			if (signMinus.equals("si")) {
				sign = "-";
				imageExpenses.setImageResource(appTheme.getExpenseEnabled());
				buttonCategories.setEnabled(true);
			}
		}
		
		// Actualizar la imagen de orden
		if (order.equals("ASC")) {
			imageSort.setImageResource(appTheme.getOrder1());
		} else if (order.equals("DESC")) {
			imageSort.setImageResource(appTheme.getOrder2());
		}
		
		// Actualizar interfaz y guardar cambios
		updateAdapter();
		saveChanges();
	}
	

	// Actualizar resultados de base de datos
	private void updateAdapter() {
		// SQL Statement
		String sql = "SELECT * FROM movimientos ";
		// sql and sum get the same WHERE clause, so the total covers the rows listed; with filters
		// off, sql has no WHERE and lists the whole table, while sum gets WHERE 1 so getTotal can
		// still append AND clauses.
		String sum = "SELECT SUM(cantidad) FROM movimientos ";
		
		if (searchVisible) {
			// Before anything is typed, the detail column is compared with a fixed literal instead
			// of a LIKE pattern.
			if (searchText.isEmpty()) {
				sql += "WHERE detalle = '&%$#'";
				sum += "WHERE detalle = '&%$#'";
			} else {
				// Escapar comillas del texto de busqueda
				String search = searchText.replace("'", "''");
				// Quotes in the search text are doubled before going into the LIKE pattern, so
				// "cafe's" becomes '%cafe''s%'.
				sql += "WHERE detalle LIKE '%" + search + "%'";
				sum += "WHERE detalle LIKE '%" + search + "%'";
			}
		} else {			
			// Otros filtros
			String where_mes = "AND mes = '" + month + "'";
			// Each filter is built as a leading AND clause and blanked when its value is the all
			// label, so it can follow getSqlAccount directly.
			String where_ano = "AND year = '" + year + "'";
			String where_category = "AND categoria = '" + category.replace("'", "''") + "'";
					
			// Aplicar filtros?
			if (filters) {
				// Todos mes
				if (nameMonth.equals(func.getstr(R.string.all))) {
					where_mes = "";	
				}
				
				// Todos año
				if (year.equals(func.getstr(R.string.all))) {
					where_ano = "";
				}
				
				// Todas las categorias
				if (category.equals(func.getstr(R.string.all))) {
					where_category = "";
				}
				
				// Todos los tipos de movimientos
				if (sign.equals("*")) {
					// With sign "*" the category clause is left out as well, and the total shows
					// the equal-sign icon.
					sql += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano + " ";
					sum += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano + " ";
					// Icono (Iguales)
					updateDrawable(R.drawable.small_sign_equal);
				} else {
					// E.g. month "3", a chosen year, category all and sign "-" give WHERE, the
					// account clause, AND mes = '3', the year clause and AND signo = '-'.
					sql += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano + " " + where_category + " AND signo = '" + sign + "'";
					sum += "WHERE " + func.getSqlAccount() + " " + where_mes + " " + where_ano + " " + where_category + " AND signo = '" + sign + "'";
					
					if (sign.equals("+")) {
						// Icono (Positivo)
						updateDrawable(R.drawable.small_sign_plus);
					} else {
						// Icono (Negativo)
						updateDrawable(R.drawable.small_sign_minus);
					}
				}
			} else sum += "WHERE 1 ";
		}
		
		
		// The total is recomputed only with a PRO license; otherwise textTotal keeps its previous
		// text.
		if (func.isPRO()) {
			// Obtener total en la consulta
			textTotal.setText(func.formatDouble(getTotal(sum)));
		}
		
		// insertar order by
		sql += " ORDER BY fecha_idx " + order;
		// The field now points to the new cursor, which is what the tap handlers and the export
		// read.
		cursor = database.getCursor(sql);
		adapter.changeCursor(cursor);
	    adapter.notifyDataSetChanged();
	}
	
	
	// Icono junto al total
	private void updateDrawable(int resource) {
		textTotal.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
	}
	
	
	// Obtener el total de cantidad en consulta
	private double getTotal(String sqlSum) {
		database.getCursor(sqlSum).close();
		// With sign "*" the total is income minus expenses from two SUM queries, e.g. 500 in and
		// 120 out give 380; with a single sign it is just that sign's SUM.
		double result = 0;
		double minus = 0;
		double plus = 0;
		Cursor c;
		
		// Dependiendo del signo
		if (sign.equals("*")) {
			// Sumar todos los positivos
			c = database.getCursor(sqlSum + " AND signo = '+'");
			if (c.moveToFirst()) {
				plus = c.getDouble(0);
			}
			c.close();
			
			// Sumar todos los negativos
			c = database.getCursor(sqlSum + " AND signo = '-'");
			if (c.moveToFirst()) {
				minus = c.getDouble(0);
			}
			c.close();
			
			// Sumas el resultado
			result = plus - minus;
		} else {
			// Solo un tipo de movimiento
			c = database.getCursor(sqlSum);
			if (c.moveToFirst()) {
				result = c.getDouble(0);
			}
			c.close();
		}
		return result;
	}


	// Actualizar balance de cuenta (solo en tablet horizontal)
	private void updateMainBalance() {
		// The main activity's balance is refreshed only in tablet landscape.
		if (func.isTabletLandscape()) {
			ActivityMain.updateBalance();
		}
	}
	
	// Guardar cambios en la busqueda
	private void saveChanges() {
		// Stores every filter field under the same keys onCreateView reads; commit writes
		// synchronously before returning.
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("list_name_month", nameMonth);
		edit.putString("list_month", month);
		edit.putString("list_year", year);
		edit.putString("list_sign", sign);
		edit.putString("list_sign_plus", signPlus);
		edit.putString("list_sign_minus", signMinus);
		edit.putString("list_order", order);
		edit.putString("list_category", category);
		edit.commit();
	}
	
	// obtener string cursor
	private String getString(String colName) {
		// Both helpers read the cursor's current row, so callers must position the cursor first,
		// as editMovement does.
		return cursor.getString(cursor.getColumnIndex(colName));
	}
	
	// obtener un double del cursor
	private double getDouble(String colName) {
		return cursor.getDouble(cursor.getColumnIndex(colName));
	}
	
}
