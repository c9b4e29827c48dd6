/*
 * Shows the rows of the "automaticas" table in a list and lets the user create, edit and delete
 * them through dialogs built by CustomDialog. A second dialog lists the "registros" rows by
 * fecha_idx; each can be moved into a movement or deleted, or all can be cleared at once. The
 * shared field pointer carries the _id of the last tapped row from the list handlers to the edit,
 * delete, move and reset steps. The edit-dialog fields (switchValue, type, period, startDate,
 * accountName) are written by the edit dialog and its picker dialogs and read by updateDialog and
 * the save handler. onCreateView must run before any handler, since it creates the helpers and the
 * main cursor; each write ends by re-querying the affected list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.FrequentRecords;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterList;
import mic.app.gastosdiarios.adapters.AdapterOperations;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

public class FragmentFrequentRecords extends Fragment {

	private Activity activity;
	private Context context;
	/**
	 * cursor backs the main list and is also walked by editOperation through getText;
	 * cursorShedule backs the schedule dialog and is scanned by moveShedule. Each refresh replaces
	 * them.
	 */
	private Cursor cursor, cursorShedule;
	private AdapterOperations adapter;
	private AdapterList adapterShedule;
	private ImageView imageSwitch;
	private ImageButton imageButtonPlus, imageButtonMinus;
	private ListView listOperaciones;
	private Button buttonPeriod, buttonStartDate, buttonRepeat, buttonCategory, buttonAccount;
	private TextView textTitle;
	/* Other classes */
	private Database database;
	private CustomDialog dialog;
	private Function func;
	private Theme appTheme;
	private SharedPreferences preferences;
	/* cursor values */
	private String switchValue, type, period, startDate, accountName;
	/**
	 * _id of the row chosen in either list. It is 0 for a new automaticas row, which
	 * writeOperation receives and resetFrequentRecord treats as having no title to clear.
	 */
	private int pointer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every dialog method tests activity.isFinishing() before building a dialog, so the host
		// activity must be kept here.
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_frequent_records, container, false);
		context = container.getContext();
		// The helpers are created once here and shared by every click handler and dialog below.
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		preferences = func.getSharedPreferences();
		appTheme = new Theme(context, view);
		appTheme.setLayoutMain(R.id.layoutMain);
		/* Button */
		Button buttonNew = appTheme.setButtonNormal(R.id.buttonNewOperation);
		Button buttonShedule = appTheme.setButtonNormal(R.id.buttonShedule);
		buttonNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editOperation(true);
			}
		});
		buttonShedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sheduledRecords();
			}
		});
		/* ListView */
		cursor = database.getCursor("SELECT * FROM automaticas ORDER BY _id");
		adapter = new AdapterOperations(context, cursor);
		listOperaciones = (ListView) view.findViewById(R.id.listOperaciones);
		listOperaciones.setAdapter(adapter);
		listOperaciones.setClickable(true);
		listOperaciones.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
				// The item id is used as the row's _id and compared against the "_id" column
				// later.
				getListActions(rowView, id);
			}
		});
		return view;
	}

	private void getListActions(final View rowView, long id) {
		// Stored before the dialog opens because the option handlers run later and read pointer,
		// not this id.
		pointer = (int) id;
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			List<RowImageText> listImageText = func.getListActions(false);
			ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 edits and position 1 deletes, so the order of
					// func.getListActions(false) must match these cases. Any other position only
					// closes the dialog.
					switch(position) {
					case 0:
						editOperation(false);
						break;
					case 1:
						deleteOperation(rowView, "automaticas");
						break;
					}
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void sheduledRecords() {
		if(!activity.isFinishing()) {
			// The cursor of the schedule shown last is closed before it is replaced.
			if(cursorShedule != null) cursorShedule.close();
			cursorShedule = database.getCursor("SELECT * FROM registros ORDER BY fecha_idx");
			adapterShedule = new AdapterList(context, cursorShedule, R.layout.row_movements_2);
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);
			dialog.setTextDialog(R.id.textInfo);
			ListView listShedule = (ListView) dlg.findViewById(R.id.listShedule);
			listShedule.setAdapter(adapterShedule);
			final Button buttonCleanAll = dialog.setButtonDialog(R.id.buttonCleanAll);
			Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			// moveToFirst returns false on an empty result, so Clean-all starts disabled when
			// "registros" has no rows.
			if(!cursorShedule.moveToFirst()) buttonCleanAll.setEnabled(false);
			listShedule.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
					getListActions2(rowView, id);
				}
			});
			buttonCleanAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cleanAllRecords(buttonCleanAll);
				}
			});
			buttonClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void cleanAllRecords(final Button buttonCleanAll) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			text.setText(R.string.message_question_13);
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/* Reset scheduled operations */
					database.update("automaticas", "activo", "no", "activo = 'si'");
					/* Clean all */
					database.resetTable("registros");
					// The schedule dialog stays open behind this one, so its button is disabled to
					// match the now empty table.
					buttonCleanAll.setEnabled(false);
					func.toast(R.string.message_toast_09);
					// Both lists are refreshed: "registros" was emptied and the "activo" column of
					// "automaticas" rows changed from "si" to "no".
					updateAdapterShedules();
					updateAdapter();
					dlg.dismiss();
				}
			});
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Same flow as getListActions, but with a fixed two-item menu: position 0 moves the row into a
	 * movement and position 1 deletes it.
	 */
	private void getListActions2(final View rowView, long id) {
		pointer = (int) id;
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			List<RowImageText> listImageText = new ArrayList<RowImageText>();
			listImageText.add(new RowImageText(func.getstr(R.string.title_activity_movement_list), R.drawable.white_move));
			listImageText.add(new RowImageText(func.getstr(R.string.delete), R.drawable.white_delete));
			ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText));
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch(position) {
					case 0:
						dialogMove(rowView);
						break;
					case 1:
						deleteOperation(rowView, "registros");
						break;
					}
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void editOperation(boolean newOperation) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_edit_operation);
			// These controls go into fields because updateDialog and the picker dialogs change
			// them after this method has returned.
			imageSwitch = dialog.setImageDialog(R.id.imageSwitch);
			textTitle = dialog.setTitleDialog(R.id.titleDialog);
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			dialog.setTextDialog(R.id.text4);
			dialog.setTextDialog(R.id.text5);
			dialog.setTextDialog(R.id.text6);
			imageButtonPlus = (ImageButton) dlg.findViewById(R.id.imageButtonPlus);
			imageButtonMinus = (ImageButton) dlg.findViewById(R.id.imageButtonMinus);
			buttonPeriod = dialog.setSpinnerDialog(R.id.buttonPeriod);
			buttonStartDate = dialog.setSpinnerDialog(R.id.buttonStartDate);
			buttonRepeat = dialog.setSpinnerDialog(R.id.buttonRepeat);
			buttonCategory = dialog.setSpinnerDialog(R.id.buttonCategory);
			buttonAccount = dialog.setSpinnerDialog(R.id.buttonAccount);
			LinearLayout layoutAccount = (LinearLayout) dlg.findViewById(R.id.layoutAccount);
			final EditText editAmount = (EditText) dlg.findViewById(R.id.editAmount);
			final EditText editDetail = (EditText) dlg.findViewById(R.id.editDetail);
			Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			/* Disable "layoutAccount" if not PRO */
			if(!func.isScreenPRO()) layoutAccount.setVisibility(View.GONE);
			/* Cursor values */
			if(newOperation) {
				// pointer 0 marks the row as new for writeOperation and makes resetFrequentRecord
				// skip the title lookup.
				pointer = 0;
				switchValue = "no";
				type = func.getstr(R.string.expense);
				period = func.getstr(R.string.monthly);
				startDate = func.getDate();
				buttonCategory.setText(func.getElementFromResource(0, R.array.categories_expense));
				accountName = func.getCurrentAccount();
				editAmount.setText("");
				editDetail.setText("");
				buttonRepeat.setText(func.getstr(R.string.infinite_symbol));
				// The title takes the next id after the highest one, so a last id of 7 gives a
				// title ending in " 8".
				textTitle.setText(func.getstr(R.string.operations_text_03) + " " + (database.getLastId("automaticas") + 1));
				// Save starts disabled; the amount watcher attached below is given buttonSave and
				// is the only code here that can enable it again.
				buttonSave.setEnabled(false);
			} else {
				// These values are read from the tapped row, found in the cursor by its _id.
				cursor.moveToFirst();
				while(cursor.getInt(cursor.getColumnIndex("_id")) != pointer && cursor.moveToNext());
				// getText reads whatever row the loop above left the cursor on, so nothing may
				// move the cursor before these reads end.
				switchValue = getText("activo");
				type = getText("tipo");
				period = getText("periodo");
				startDate = getText("fecha_inicio");
				buttonCategory.setText(getText("categoria"));
				accountName = getText("cuenta");
				// The amount is read as a double and formatted by func.roundDouble before it is
				// shown.
				editAmount.setText(func.roundDouble(cursor.getDouble(cursor.getColumnIndex("cantidad"))));
				editDetail.setText(getText("detalle"));
				buttonRepeat.setText(getText("repetir"));
				textTitle.setText(getText("titulo"));
			}
			/* Update Dialog items */
			updateDialog();
			dialog.updateRealDate(startDate);
			buttonPeriod.setText(period);
			buttonStartDate.setText(func.getDateToDisplay(startDate));
			buttonAccount.setText(accountName);
			/* EditText amount */
			editAmount.addTextChangedListener(func.getWatcher(editAmount, buttonSave));
			/* imageSwitch */
			imageSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any value other than "si", including "no", becomes "si" on a tap.
					if(switchValue.equals("si")) {
						switchValue = "no";
					} else {
						switchValue = "si";
					}
					updateDialog();
				}
			});
			/* Plus button */
			imageButtonPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Categories are looked up by sign, so changing the type clears the category
					// to the placeholder; save refuses the placeholder until a new one is picked.
					type = func.getstr(R.string.income);
					buttonCategory.setText(R.string.spinner_text);
					updateDialog();
				}
			});
			/* Minus button */
			imageButtonMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					type = func.getstr(R.string.expense);
					buttonCategory.setText(R.string.spinner_text);
					updateDialog();
				}
			});
			/* Button (period) */
			buttonPeriod.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getListPeriods();
				}
			});
			/* Button (repeat) */
			buttonRepeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getListRepeats();
				}
			});
			/* ButtonStartDate */
			buttonStartDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen date goes to buttonStartDate. The save handler does not read that
					// button, only the "real_date" preference.
					dialog.Calendar(buttonStartDate);
				}
			});
			/* Button (category) */
			buttonCategory.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getListCategories();
				}
			});
			/* Button (account) (PRO only) */
			buttonAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getListAccounts();
				}
			});
			/* Button save */
			buttonSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = editAmount.getText().toString();
					String category = buttonCategory.getText().toString();
					boolean ok = true;
					/* Category not empty */
					if(category.equals(func.getstr(R.string.spinner_text))) {
						/* Warning dialog */
						dialog.createDialog(R.string.message_attention_02, "", R.layout.dialog_attention);
						// When ok is false nothing is written and the edit dialog stays open
						// behind the warning.
						ok = false;
					}
					if(ok) {
						// The date is taken from the "real_date" preference, falling back to
						// func.getDate(), not from startDate or the start-date button.
						String currentDate = preferences.getString("real_date", func.getDate());
						// period is read again from the button, which getListPeriods keeps in step
						// with the field.
						period = buttonPeriod.getText().toString();
						// pointer is 0 for a new row and the existing _id for an edited one, which
						// is how writeOperation receives the two cases.
						database.writeOperation(pointer, type, period, currentDate, buttonRepeat.getText().toString(), buttonAccount.getText().toString(),
								buttonCategory.getText().toString(), func.roundString(value), editDetail.getText().toString(), textTitle.getText().toString(),
								switchValue);
						if(switchValue.equals("si")) {
							func.toast(R.string.message_toast_14);
						} else {
							func.toast(R.string.message_toast_01);
						}
						// Runs after the write so that the title lookup sees the saved row. For a
						// new row pointer is 0, so no "registros" rows are deleted and the
						// progress update gets an empty filter.
						resetFrequentRecord(pointer);
						updateAdapter();
						dlg.dismiss();
					}
				}
			});
			/* Button cancel */
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Draws switchValue and type into the dialog's images. It is called after each change to
	 * either value.
	 */
	private void updateDialog() {
		if(switchValue.equals("si")) {
			imageSwitch.setImageResource(R.drawable.switch_on);
		} else {
			imageSwitch.setImageResource(R.drawable.switch_off);
		}
		// Any type other than the income string is drawn as an expense.
		if(type.equals((func.getstr(R.string.income)))) {
			imageButtonPlus.setImageResource(R.drawable.circular_plus);
			imageButtonMinus.setImageResource(R.drawable.circular_minus_off);
		} else {
			imageButtonPlus.setImageResource(R.drawable.circular_plus_off);
			imageButtonMinus.setImageResource(R.drawable.circular_minus);
		}
	}

	private void getListPeriods() {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<String> list = func.getListFromResource(R.array.periods);
			// The button's current text is passed so the list can mark the choice that is already
			// set.
			ListView listChoice = func.createListChoice(dlg, buttonPeriod.getText().toString(), list);
			listChoice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					period = list.get(position);
					buttonPeriod.setText(period);
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Builds 51 choices: the infinity symbol and then "0" to "49". For example, position 0 gives
	 * the symbol and position 5 gives "4".
	 */
	private void getListRepeats() {
		if(!activity.isFinishing()) {
			final List<String> list = new ArrayList<String>();
			list.add(func.getstr(R.string.infinite_symbol));
			for(int i = 0; i < 50; i++) {
				list.add(String.valueOf(i));
			}
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			ListView listChoice = func.createListChoice(dlg, buttonRepeat.getText().toString(), list);
			listChoice.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					buttonRepeat.setText(list.get(position));
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void getListCategories() {
		String signo;
		// Income maps to "+" and anything else to "-", matching the sign that
		// database.getCategories filters by.
		if(type.equals((func.getstr(R.string.income)))) {
			signo = "+";
		} else {
			signo = "-";
		}
		final List<String> list = database.getCategories(signo, accountName);
		if(!list.isEmpty()) {
			if(!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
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
		} else {
			// With no categories for this sign and account, a dialog to create categories opens
			// instead of an empty picker.
			dialog.dialogCreateCategories(accountName);
		}
	}

	private void getListAccounts() {
		// Choosing an account needs func.isPRO(); without it the license dialog opens instead.
		if(func.isPRO()) {
			if(!activity.isFinishing()) {
				final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
				final List<String> list = database.getAccounts();
				ListView listChoice = func.createListChoice(dlg, buttonAccount.getText().toString(), list);
				listChoice.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						accountName = list.get(position);
						buttonAccount.setText(accountName);
						// Categories depend on the account, so the category is reset to the first
						// one of the new account for the current sign.
						buttonCategory.setText(getFirstCategory());
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		} else {
			dialog.dialogLicenseRequired();
		}
	}

	/**
	 * Returns the first category for the current sign and account, or the placeholder when there
	 * is none. The save handler rejects that placeholder.
	 */
	private String getFirstCategory() {
		String category = func.getstr(R.string.spinner_text);
		String signo;
		if(type.equals((func.getstr(R.string.income)))) {
			signo = "+";
		} else {
			signo = "-";
		}
		List<String> list = database.getCategories(signo, accountName);
		if(!list.isEmpty()) {
			category = list.get(0);
		}
		return category;
	}

	private void deleteOperation(final View rowView, final String mode) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			// mode names the table the row comes from and chooses both the question text and the
			// delete path below.
			if(mode.equals("automaticas")) {
				text.setText(func.getstr(R.string.message_question_05));
			} else {
				text.setText(func.getstr(R.string.message_question_01));
			}
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mode.equals("automaticas")) {
						// Must run before the delete, because resetFrequentRecord looks up the
						// row's title in "automaticas" by pointer.
						resetFrequentRecord(pointer);
						database.delete("automaticas", "_id = '" + pointer + "'");
					} else {
						database.delete("registros", "_id = '" + pointer + "'");
					}
					func.toast(R.string.message_toast_02);
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);
					rowView.startAnimation(animation);
					// The refresh is held back 750 ms so the delete animation can play on the row
					// before the adapter rebinds the list.
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() {
							if(mode.equals("automaticas")) {
								updateAdapter();
							} else {
								updateAdapterShedules();
							}
							animation.cancel();
						}
					}, 750);
					dlg.dismiss();
				}
			});
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	private void dialogMove(final View rowView) {
		if(!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = dialog.setTextDialog(R.id.textBody);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
			text.setText(func.getstr(R.string.message_question_12));
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm dialog is closed first; the move and the delayed refresh then
					// run with it gone.
					dlg.dismiss();
					/* WRITE MOVEMENT */
					moveShedule();
					final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete);
					rowView.startAnimation(animation);
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						public void run() {
							updateAdapterShedules();
							animation.cancel();
						}
					}, 750);
				}
			});
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Scans cursorShedule, the cursor the schedule dialog shows, for the row whose _id equals
	 * pointer. It copies that row into a movement with id 0 and the current time, then deletes it
	 * from "registros". If no row matches, nothing is written.
	 */
	private void moveShedule() {
		Cursor c = cursorShedule;
		if(c.moveToFirst()) {
			do {
				int id = c.getInt(c.getColumnIndex("_id"));
				if(id == pointer) {
					String account = c.getString(c.getColumnIndex("cuenta"));
					String category = c.getString(c.getColumnIndex("categoria"));
					String amount = c.getString(c.getColumnIndex("cantidad"));
					String sign = c.getString(c.getColumnIndex("signo"));
					String detail = c.getString(c.getColumnIndex("detalle"));
					String date = c.getString(c.getColumnIndex("fecha"));
					func.toast(R.string.message_toast_01);
					database.writeMovement(0, account, category, amount, sign, detail, date, func.getTime());
					database.delete("registros", "_id = '" + pointer + "'");
					// _id values are unique, so the scan stops at the first match.
					break;
				}
			} while(c.moveToNext());
		}
	}

	/**
	 * For a nonzero id, deletes the "registros" rows that carry the row's title and limits the
	 * progress update to that title. For id 0 the filter stays empty, so FrequentRecords gets no
	 * WHERE clause. Callers always pass pointer, which the query also uses.
	 */
	private void resetFrequentRecord(int id) {
		String sql = "";
		if(id != 0) {
			Cursor c = database.getCursor("SELECT titulo FROM automaticas WHERE _id = '" + pointer + "'");
			if(c.moveToFirst()) {
				String title = c.getString(0);
				database.delete("registros", "titulo = '" + title + "'");
				sql = "WHERE titulo = '" + title + "'";
			}
			// Closed whether or not a row was found, since the cursor is only used inside this
			// method.
			c.close();
		}
		FrequentRecords frequentRecords = new FrequentRecords(context);
		frequentRecords.reset();
		frequentRecords.updateProgress(sql);
	}

	/**
	 * Reads a column from the row the main cursor is positioned on; editOperation positions it
	 * first.
	 */
	private String getText(String colName) {
		return cursor.getString(cursor.getColumnIndex(colName));
	}

	private void updateAdapter() {
		// Queries again instead of reusing the old cursor, so the list shows every write made
		// since the last load.
		cursor = database.getCursor("SELECT * FROM automaticas ORDER BY _id");
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	private void updateAdapterShedules() {
		// Re-reads "registros" with the same ordering as sheduledRecords, so moveShedule scans the
		// rows that are on screen.
		cursorShedule = database.getCursor("SELECT * FROM registros ORDER BY fecha_idx");
		adapterShedule.changeCursor(cursorShedule);
		adapterShedule.notifyDataSetChanged();
	}

}
