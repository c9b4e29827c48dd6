/*
 * Shows every row of the cuentas table in a list with a grand total, and opens dialogs to create,
 * edit, delete, inspect and transfer money between accounts. Balances are never typed in:
 * updateAccountBalances sums the movimientos rows for each account, writes the sums back into
 * cuentas, then re-queries the list cursor so the adapter shows them. Every flow that changes data
 * ends by calling it. A row tap stores the row id in pointer, and the edit, delete and details
 * flows read that shared field. onAttach and onCreateView must run before any dialog, since they
 * create activity, func, dialog and database.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.ImagesList;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterAccounts;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.adapters.AdapterImages;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

public class FragmentAccounts extends Fragment {

	/**
	 * Static, so all instances share it, but each onCreateView replaces it with a new Database for
	 * the current context.
	 */
	private static Database database;
	private Context context;
	private Activity activity;
	private Function func;
	private CustomDialog dialog;
	private TextView textTitle, textDate, textTime, textTotalBalance;
	private ListView listAccounts;
	private ImageView imageAccount;
	private EditText editName, editDetail, editLimitNegative,
			editLimitPositive;
	private CheckBox checkLimitPositive, checkLimitNegative, checkDelete;
	private RadioGroup radioType;
	private SharedPreferences preferences;
	private LinearLayout layoutNegative, layoutPositive;
	/**
	 * The list's current cursor over cuentas. updateAdapter swaps it for a fresh query, and
	 * editAccount reads the tapped row's fields from it through getText.
	 */
	private Cursor cursor;
	private AdapterAccounts adapter;

	/**
	 * cursorAccountName is shared by several flows. Edit keeps the account's old name in it,
	 * delete and details load it by id, and the transfer picker overwrites it with the chosen
	 * name. signAccount is "+" for income and "-" for expense. imageName is the icon name that
	 * ImagesList resolves.
	 */
	private String accountType, cursorAccountName, signAccount, realDate,
			imageName;
	/**
	 * typeAccount is 1 for income and 2 for expense. pointer is the tapped row's _id, or 0 while a
	 * new account is being created, and it is passed as the id to writeAccount on save.
	 */
	private int typeAccount, pointer;
	/**
	 * The first three are working sums set per account by updateAccountBalances. The last three
	 * are filled by getAccountInfo only for the details dialog.
	 */
	private double accountIncomes, accountExpenses, accountBalance,
			limitAccount, currentBalance, balanceAccount;
	private final ImagesList imagesList = new ImagesList();

	private Theme appTheme;

	/**
	 * The activity reference is kept here because every dialog method checks isFinishing on it
	 * before building a dialog.
	 */
	@Override
	public void onAttach(Activity activ) {
		super.onAttach(activ);
		activity = getActivity();
	}

	/**
	 * Order matters. func, dialog and database are built before anything queries, and the cursor
	 * and adapter exist before updateAccountBalances, because that method ends in updateAdapter,
	 * which calls adapter.changeCursor and writes to textTotalBalance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_accounts, container,
				false);

		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		database = new Database(context);
		appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();

		appTheme.setRelativeLayout(R.id.relativeLayoutMain);
		Button buttonNew = appTheme.setButtonNormal(R.id.buttonNewAccount);
		Button buttonTransfer = appTheme.setButtonNormal(R.id.buttonTransfer);
		textTotalBalance = appTheme.setTotalText(R.id.textTotalBalance);

		// query account list to cursor:
		cursor = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		adapter = new AdapterAccounts(context, cursor);
		listAccounts = (ListView) view.findViewById(R.id.listAccounts);
		listAccounts.setAdapter(adapter);
		listAccounts.setClickable(true);

		// Recomputes stored balances from movements right away, so the list and total are current
		// when first shown.
		updateAccountBalances();

		// The row id passed on is the one getListActions stores in pointer and later matches
		// against the cuentas _id column.
		listAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View rowView,
					int position, long longId) {
				getListActions(rowView, longId);
			}
		});

		buttonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editAccount(true);
			}
		});

		buttonTransfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogTransfer();
			}
		});

		return view;
	}

	/**
	 * Stores the id first, so whichever action is picked works on this row. The rowView is passed
	 * to the delete action so it can animate that row.
	 */
	private void getListActions(final View rowView, final long longId) {
		pointer = (int) longId;
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			List<RowImageText> listImageText = func.getListActions(true);
			ListView listView = (ListView) dlg.findViewById(R.id.listChoice);
			listView.setAdapter(new AdapterImageText(context, listImageText));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long longId) {
					// Positions must follow the order of the list from func.getListActions(true):
					// 0 edits, 1 deletes, 2 shows details. Any other position only closes the
					// menu.
					switch (position) {
					case 0:
						editAccount(false);
						break;
					case 1:
						deleteAccount(rowView);
						break;
					case 2:
						detailsAccount();
						break;
					}
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Builds the transfer form. Source and target are buttons that open an account picker, and the
	 * date and time open pickers. Save stays disabled until the amount watcher enables it, and it
	 * writes one transfer as a pair of movements.
	 */
	private void dialogTransfer() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_transfer);
			final Button buttonSource = dialog.setSpinnerDialog(R.id.buttonSource);
			final Button buttonTarget = dialog.setSpinnerDialog(R.id.buttonTarget);
			final EditText editAmount = (EditText) dlg.findViewById(R.id.editAmount);
			final EditText editAmountDetail = (EditText) dlg.findViewById(R.id.editDetail);
			dialog.setTextDialog(R.id.text1);
			dialog.setTextDialog(R.id.text2);
			dialog.setTextDialog(R.id.text3);
			textDate = dialog.setDateTimeDialog(R.id.textDate);
			textTime = dialog.setDateTimeDialog(R.id.textTime);
			final Button buttonSave = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

			// The form starts at the current date and time, and dialog.updateRealDate is given the
			// same date value.
			realDate = func.getDate();
			dialog.updateRealDate(realDate);
			textDate.setText(func.getDateToDisplay(realDate));
			textTime.setText(func.getTimeToDisplay(func.getTime()));

			// The watcher on the amount field controls buttonSave, and disabling it just after
			// means nothing can be saved before an amount is typed.
			editAmount.addTextChangedListener(func.getWatcher(editAmount,
					buttonSave));
			buttonSave.setEnabled(false);

			buttonSource.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getListAccounts(buttonSource);
				}
			});

			buttonTarget.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getListAccounts(buttonTarget);
				}
			});

			textDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.Calendar(textDate);
				}
			});

			textTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dialogTime(textTime, view);
				}
			});

			buttonSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order, and only the first failing one shows its attention
					// dialog.
					boolean ok = true;
					String source = buttonSource.getText().toString();
					String target = buttonTarget.getText().toString();
					String amount = editAmount.getText().toString();
					// The note is the user's detail followed by a bracketed tag with the transfer
					// label and the source and target names joined by an arrow. Both movements
					// carry the same note, so either side shows where the money went.
					String detailAccount = editAmountDetail.getText()
							.toString()
							+ " ("
							+ func.getstr(R.string.dialog_transfer)
							+ " "
							+ func.getstr(R.string.account_text_05)
							+ " "
							+ buttonSource.getText().toString()
							+ " -> "
							+ func.getstr(R.string.account_text_06)
							+ " "
							+ buttonTarget.getText().toString() + ")";
					// A button still showing the spinner_text placeholder means no account was
					// picked. Picking the same account for both sides is refused before the funds
					// test.
					if (source.equals(func.getstr(R.string.spinner_text))) {
						ok = false;
						dialog.createDialog(R.string.message_attention_16, "",
								R.layout.dialog_attention);
					} else if (target.equals(func
							.getstr(R.string.spinner_text))) {
						ok = false;
						dialog.createDialog(R.string.message_attention_17, "",
								R.layout.dialog_attention);
					} else if (source.equals(target)) {
						ok = false;
						dialog.createDialog(R.string.message_attention_18, "",
								R.layout.dialog_attention);
					} else if (isInsufficientFunds(source, amount)) {
						ok = false;
						dialog.createDialog(R.string.message_attention_32, "",
								R.layout.dialog_attention);
					}
					if (ok) {
						// The date is read from the "real_date" preference, falling back to
						// today's date, rather than parsed from textDate. The time is converted
						// from the displayed text by func.getTimeApp.
						realDate = preferences.getString("real_date",
								func.getDate());
						String timeApp = func.getTimeApp(textTime.getText()
								.toString());
						// Same amount, date and time on both sides, "-" on the source and "+" on
						// the target. The grand total shown after updateAccountBalances is
						// therefore unchanged by a transfer.
						database.writeMovement(0, buttonSource.getText()
								.toString(),
								func.getstr(R.string.dialog_transfer), amount,
								"-", detailAccount, realDate, timeApp);
						database.writeMovement(0, buttonTarget.getText()
								.toString(),
								func.getstr(R.string.dialog_transfer), amount,
								"+", detailAccount, realDate, timeApp);
						func.toast(R.string.message_toast_01);
						updateAccountBalances();
						dlg.dismiss();
					}
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Returns true, which makes the transfer refuse, only when the amount reaches or passes the
	 * source's balance (incomes minus expenses) and the source is an income account. Expense
	 * accounts never block. For example, a balance of 100 and an amount of 100 or 150 blocks;
	 * 99.99 passes.
	 */
	private boolean isInsufficientFunds(String account, String value) {
		boolean ok = false;
		double amount = func.strToDouble(value);
		// The balance comes from summing movements now, not from the stored saldo column. For
		// example, incomes of 250 and expenses of 150 give 100.
		double balance = getSum(account, "AND signo = '+'") - getSum(account, "AND signo = '-'");
		if (amount >= balance) {
			// checking account type:
			if (isIncomeAccount(account)) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * True only when a cuentas row with this exact name exists and its signo is "+". An unknown
	 * name gives false, so isInsufficientFunds never blocks for it.
	 */
	private boolean isIncomeAccount(String account) {
		boolean ok = false;
		Cursor c = database.getCursor("SELECT * FROM cuentas WHERE cuenta = "
				+ DatabaseUtils.sqlEscapeString(account));
		if (c.moveToFirst()) {
			if (c.getString(c.getColumnIndex("signo")).equals("+")) {
				ok = true;
			}
		}
		c.close();
		return ok;
	}

	/**
	 * One dialog serves both modes. When newAccount is true it starts from defaults. Otherwise it
	 * loads the row whose _id equals pointer. Save validates, writes through writeAccount with
	 * pointer as the id, and when editing also propagates a rename.
	 */
	private void editAccount(final boolean newAccount) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog
					.buildDialog(R.layout.dialog_edit_account);
			textTitle = dialog.setTitleDialog(R.id.titleDialog);
			editName = (EditText) dlg.findViewById(R.id.editName);
			radioType = (RadioGroup) dlg.findViewById(R.id.radioType);
			imageAccount = (ImageView) dlg.findViewById(R.id.imageAccount);
			editDetail = (EditText) dlg.findViewById(R.id.editDetail);
			dialog.setRadioButtonDialog(R.id.radioIncome);
			dialog.setRadioButtonDialog(R.id.radioExpense);
			// limits section:
			layoutNegative = (LinearLayout) dlg
					.findViewById(R.id.layoutNegative);
			editLimitNegative = (EditText) dlg
					.findViewById(R.id.editLimitNegative);
			editLimitPositive = (EditText) dlg
					.findViewById(R.id.editLimitPositive);
			layoutPositive = (LinearLayout) dlg
					.findViewById(R.id.layoutPositive);
			checkLimitPositive = dialog.setCheckBoxDialog(R.id.checkLimitPositive);
			checkLimitNegative = dialog.setCheckBoxDialog(R.id.checkLimitNegative);

			Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

			// Defaults for a new account: the "cash" icon, income type with "+" sign, both limits
			// off and empty, and Save disabled until the name watcher sees text.
			if (newAccount) {
				pointer = 0;
				imageName = "cash";
				signAccount = "+";
				textTitle.setText(R.string.account_text_01);
				editName.setText("");
				editDetail.setText("");
				typeAccount = 1;
				radioType.check(R.id.radioIncome);
				editLimitNegative.setText("");
				editLimitPositive.setText("");
				checkLimitNegative.setChecked(false);
				checkLimitPositive.setChecked(false);
				buttonSave.setEnabled(false);
				layoutNegative.setVisibility(View.GONE);
				editLimitNegative.setEnabled(false);
				editLimitPositive.setEnabled(false);
			} else {
				// The fields are read from the tapped row, found in the cursor by its _id.
				cursor.moveToFirst();
				while (cursor.getInt(cursor.getColumnIndex("_id")) != pointer && cursor.moveToNext());
				cursorAccountName = getText("cuenta");
				imageName = getText("icono");
				signAccount = getText("signo");
				textTitle.setText(R.string.account_text_02);
				editName.setText(cursorAccountName);
				// The type is stored as the localized income or expense string, so it is compared
				// to getstr(R.string.income) to recover 1 or 2.
				if (getText("tipo").equals(func.getstr(R.string.income))) {
					typeAccount = 1;
				} else {
					typeAccount = 2;
				}
				editDetail.setText(getText("detalle"));
				editLimitNegative.setText(getText("maximo_negativo"));
				editLimitPositive.setText(getText("maximo_positivo"));

				// The limit switches are stored as "si" or "no". Any other value counts as off,
				// and each edit field is enabled only when its switch is on.
				boolean min, max;
				if (getText("limite_negativo").equals("si")) {
					min = true;
				} else {
					min = false;
				}
				if (getText("limite_positivo").equals("si")) {
					max = true;
				} else {
					max = false;
				}
				checkLimitNegative.setChecked(min);
				editLimitNegative.setEnabled(min);
				checkLimitPositive.setChecked(max);
				editLimitPositive.setEnabled(max);
				// Applying the type clears and unchecks the limit that does not belong to it, so
				// an income account loses any negative limit just loaded, and an expense account
				// loses any positive one.
				updateAccount();
			}

			imageAccount.setImageResource(imagesList
					.getResourceByName(imageName));
			// In edit mode the name is already filled, so Save's starting state depends on what
			// this watcher does with existing text.
			editName.addTextChangedListener(func.getWatcher(editName,
					buttonSave));

			imageAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getListImages(imageAccount);
				}
			});

			// These two listeners keep each limit field editable only while its switch is checked,
			// matching how the fields were first enabled above.
			checkLimitNegative
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								editLimitNegative.setEnabled(true);
							} else {
								editLimitNegative.setEnabled(false);
							}
						}
					});

			checkLimitPositive
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								editLimitPositive.setEnabled(true);
							} else {
								editLimitPositive.setEnabled(false);
							}
						}
					});

			radioType
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.radioIncome:
								typeAccount = 1;
								updateAccount();
								break;
							case R.id.radioExpense:
								typeAccount = 2;
								updateAccount();
								break;
							}
						}
					});

			buttonSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ok = true;
					// "si" and "no" are the stored forms of the limit switches, and they default
					// to "no" when a switch is off.
					String minimum = "no", maximum = "no";
					String firstChar = "";

					String newAccountName = editName.getText().toString();
					if (newAccountName.length() >= 1) {
						firstChar = newAccountName.substring(0, 1);
					}

					if (checkLimitNegative.isChecked()) {
						minimum = "si";
						double limit = func.strToDouble(editLimitNegative
								.getText().toString());
						// A checked limit that parses to 0 is refused. An unchecked limit is not
						// validated at all.
						if (limit == 0d) {
							ok = false;
							dialog.createDialog(R.string.message_attention_01,
									"", R.layout.dialog_attention);
						}
					}

					if (checkLimitPositive.isChecked()) {
						maximum = "si";
						double limit = func.strToDouble(editLimitPositive
								.getText().toString());
						if (limit == 0d) {
							ok = false;
							dialog.createDialog(R.string.message_attention_01,
									"", R.layout.dialog_attention);
						}
					}

					// Every check runs, and each failing one opens its own attention dialog. The
					// existing-name test applies only to new accounts.
					if (newAccount && isExist(newAccountName, database)) {
						dialog.createDialog(R.string.message_attention_14, "",
								R.layout.dialog_attention);
						ok = false;
					}

					// Names containing an apostrophe are refused.
					if (newAccountName.indexOf("'") > -1) {
						dialog.createDialog(R.string.message_attention_27, "",
								R.layout.dialog_attention);
						ok = false;
					}

					// firstChar holds only the first character, so a leading space is refused. An empty
					// name leaves firstChar as "".
					if (firstChar.equals(" ")) {
						dialog.createDialog(R.string.message_attention_31, "",
								R.layout.dialog_attention);
						ok = false;
					}

					// The type is saved as the localized expense or income string, the same form
					// the edit path compares when loading.
					if (ok) {
						String type = func.getstr(R.string.expense);
						if (typeAccount == 1)
							type = func.getstr(R.string.income);
						// pointer is 0 for a new account and the row's _id when editing, and it is
						// passed as writeAccount's first argument. The limit texts are saved as
						// typed, even if their switch is off.
						database.writeAccount(pointer, newAccountName, type,
								editDetail.getText().toString(), signAccount,
								imageName,
								String.valueOf(accountIncomes),
								String.valueOf(accountExpenses),
								String.valueOf(accountBalance), minimum,
								editLimitNegative.getText().toString(),
								maximum, editLimitPositive.getText().toString());

						// Only on edit: a changed name is copied into the other tables that
						// reference accounts by name, then the main screen and saved preference
						// follow the renamed account.
						if (!newAccount) {
							if (!cursorAccountName.equals(newAccountName)) {
								updateAccountNameFromTables(newAccountName,
										cursorAccountName);
							}
							int iconResource = imagesList
									.getResourceByName(imageName);
							updateCurrentAccount(newAccountName, iconResource);
						}
						func.toast(R.string.message_toast_01);
						updateAccountBalances();
						dlg.dismiss();
					}
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

			dlg.show();
		}
	}

	/**
	 * Applies typeAccount to the form. Income: sign "+", the positive-limit section is shown, and
	 * the negative one is hidden and cleared. Expense is the mirror image. Called on load and
	 * whenever the radio selection changes.
	 */
	private void updateAccount() {
		if (typeAccount == 1) {
			signAccount = "+";
			radioType.check(R.id.radioIncome);
			editLimitNegative.setText("");
			checkLimitNegative.setChecked(false);
			layoutNegative.setVisibility(View.GONE);
			layoutPositive.setVisibility(View.VISIBLE);
		} else {
			signAccount = "-";
			radioType.check(R.id.radioExpense);
			editLimitPositive.setText("");
			checkLimitPositive.setChecked(false);
			layoutNegative.setVisibility(View.VISIBLE);
			layoutPositive.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads from wherever the shared cursor currently points. It is valid only after editAccount
	 * has moved the cursor to the tapped row.
	 */
	private String getText(String colName) {
		return cursor.getString(cursor.getColumnIndex(colName));
	}

	/**
	 * Keeps two places in step with a renamed or removed account: the main activity's current
	 * account, and the "account_name" preference, which defaults to the cash string. If the new
	 * name is the localized "all" string, as delete passes, the preference instead gets the
	 * alphabetically first remaining account.
	 */
	private void updateCurrentAccount(String newAccountName, int resource) {
		if (cursorAccountName.equals(func.getCurrentAccount())) {
			ActivityMain.setAccount(newAccountName, resource);
		}
		String savedAccount = preferences.getString("account_name",
				func.getstr(R.string.cash));
		if (cursorAccountName.equals(savedAccount)) {
			String account = newAccountName;
			if (newAccountName.equals(func.getstr(R.string.all))) {
				account = getFirstAccount();
			}
			preferences.edit().putString("account_name", account).commit();
		}
	}
	
	/**
	 * Returns the first name in alphabetical order, or "" when cuentas has no rows.
	 */
	private String getFirstAccount() {
		String account = "";
		Cursor c = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		if (c.moveToFirst()) {
			account = c.getString(c.getColumnIndex("cuenta"));
		}
		c.close();
		return account;
	}

	/**
	 * Counts the account's movements first. When there are any, the dialog warns and offers
	 * checkDelete to also remove linked rows. With none, the checkbox is hidden.
	 */
	private void deleteAccount(final View rowView) {
		if (!activity.isFinishing()) {
			int count = getAccountCount(pointer);
			final Dialog dlg = dialog
					.buildDialog(R.layout.dialog_delete_account);
			dialog.setTextDialog(R.id.textBody);
			TextView text1 = dialog.setTextDialog(R.id.textMessage1);
			TextView text2 = dialog.setTextDialog(R.id.textMessage2);
			checkDelete = dialog.setCheckBoxDialog(R.id.checkDelete);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

			if (count > 0) {
				text1.setText(func.getstr(R.string.message_attention_25));
				text2.setText(func.getstr(R.string.database_table_1) + " "
						+ count);
			} else {
				checkDelete.setVisibility(View.INVISIBLE);
				text1.setText(func.getstr(R.string.message_attention_24));
				text2.setText("");
			}

			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));

			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// delete reads checkDelete, which this dialog created, so it must run while
					// this dialog's checkbox is current.
					delete(pointer);
					func.toast(R.string.message_toast_02);
					dlg.dismiss();
					final Animation animation = AnimationUtils.loadAnimation(
							context, R.anim.delete);
					rowView.startAnimation(animation);
					// The refresh waits 750 ms so the row's delete animation plays before the
					// re-queried cursor drops the row from the list.
					Handler handle = new Handler();
					handle.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateAccountBalances();
							animation.cancel();
						}
					}, 750);
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Looks up the name for the given _id and does nothing if no row matches. It relies on
	 * checkDelete having been set by deleteAccount.
	 */
	public void delete(int id) {
		String currentAccount = "";
		Cursor c = database.getCursor("SELECT cuenta FROM cuentas WHERE _id = '" + id + "' ORDER BY cuenta");
		if (c.moveToFirst()) {
			cursorAccountName = c.getString(c.getColumnIndex("cuenta"));
			// delete main account
			database.delete("cuentas", "_id = '" + id + "'");
			// delete the account's categories, movements and records
			if (checkDelete.isChecked()) {
				// Linked rows are matched by the account name, not the id, which is why the name
				// is read before the cuentas row goes.
				String where = "cuenta = " + DatabaseUtils.sqlEscapeString(cursorAccountName);
				database.delete("categorias", where);
				database.delete("movimientos", where);
				database.delete("registros", where);
			}
			// Passing the localized "all" string lets updateCurrentAccount move the main screen
			// and saved preference off the deleted account when either pointed to it.
			currentAccount = func.getstr(R.string.all);
			updateCurrentAccount(currentAccount, R.drawable.creditcards);
		}
		c.close();
	}

	/**
	 * Shows every account with its icon. The chosen name becomes the button's text, which the
	 * transfer save reads back and compares with the placeholder.
	 */
	private void getListAccounts(final Button button) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<RowImageText> listImageText = database
					.getAccountsImagesText();
			ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
			listChoice.setAdapter(new AdapterImageText(context, listImageText));
			listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This also overwrites the shared cursorAccountName.
					cursorAccountName = listImageText.get(position).getText();
					button.setText(cursorAccountName);
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Lets the user pick an icon. The position indexes the same ImagesList for both the shown
	 * resource and the name kept in imageName, which editAccount's save writes.
	 */
	private void getListImages(final ImageView imageView) {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
			final List<Integer> list = imagesList.getListResources();
			AdapterImages adapterImages = new AdapterImages(context, list);
			ListView listImages = (ListView) dlg.findViewById(R.id.listChoice);
			listImages.setAdapter(adapterImages);
			listImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageView.setImageResource(imagesList
							.getResourceImage(position));
					imageName = imagesList.getNameImage(position);
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Renames the account in categorias, movimientos, automaticas and registros, leaving the
	 * cuentas row to writeAccount.
	 */
	private void updateAccountNameFromTables(final String newAccountName,
			final String oldAccountName) {

		final ProgressDialog dlg = ProgressDialog.show(context, func.getstr(R.string.dialog_progress), func.getstr(R.string.message_progress_03));

		// The four table updates run off the UI thread while the progress dialog is shown. The
		// dialog is dismissed whether they succeed or throw, and the balances are then summed
		// again on the UI thread, now that the movements carry the new name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Rows are matched on the old name, escaped with sqlEscapeString.
					String where = "cuenta =" + DatabaseUtils.sqlEscapeString(oldAccountName);
					database.update("categorias", "cuenta", newAccountName, where);
					database.update("movimientos", "cuenta", newAccountName, where);
					database.update("automaticas", "cuenta", newAccountName, where);
					database.update("registros", "cuenta", newAccountName, where);
				} catch (Exception e) {
				}
				dlg.dismiss();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateAccountBalances();
					}
				});
			}
		}).start();
	}

	/**
	 * Returns how many movimientos rows belong to the account with this _id, or 0 when there are
	 * none.
	 */
	public int getAccountCount(int id) {
		String account = "";
		int count = 0;
		Cursor c = database.getCursor("SELECT cuenta FROM cuentas WHERE _id = '" + id +"'");
		if (c.moveToFirst()) {
			account = c.getString(0);
		}
		c.close();

		// The second query reuses the variable c after the first cursor is closed. The count is
		// all rows for that name.
		c = database.getCursor("SELECT * FROM movimientos WHERE cuenta = "+ DatabaseUtils.sqlEscapeString(account));
		if (c.moveToFirst()) {
			count = c.getCount();
		}
		c.close();
		return count;
	}

	/**
	 * Static and given its own Database, so it can be called without a fragment instance. True
	 * when at least one cuentas row has exactly this name.
	 */
	public static boolean isExist(String accountName, Database database) {
		boolean exist = false;
		Cursor c = database
				.getCursor("SELECT cuenta FROM cuentas WHERE cuenta = "
						+ DatabaseUtils.sqlEscapeString(accountName) + " ORDER BY cuenta");
		if (c.moveToFirst()) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/**
	 * For each account, sums "+" and "-" movements, stores incomes, expenses and their difference
	 * back into cuentas, and adds the difference to the grand total. For example, A with 500 in
	 * and 200 out gives 300, B with 0 in and 50 out gives -50, and the total shown is 250.
	 */
	private void updateAccountBalances() {
		double totalBalance = 0;
		Cursor c = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		if (c.moveToFirst()) {
			do {
				// 1) query balances for account:
				String account = c.getString(c.getColumnIndex("cuenta"));
				accountIncomes = getSum(account, "AND signo = '+'");
				accountExpenses = getSum(account, "AND signo = '-'");
				// The balance can be negative when expenses exceed incomes.
				accountBalance = accountIncomes - accountExpenses;
				totalBalance = totalBalance + accountBalance;

				// 2) write data to accounts table to save them:
				database.writeAccount(account, String.valueOf(accountIncomes),
						String.valueOf(accountExpenses),
						String.valueOf(accountBalance));
			} while (c.moveToNext());
		}
		c.close();
		textTotalBalance.setText(func.formatDouble(totalBalance));

		// The list is refreshed only after the loop, so it shows the values just written.
		updateAdapter();
	}

	/**
	 * A fresh query is needed because the old cursor does not show rows written since it was
	 * opened. Replacing the field also keeps editAccount and getText reading current data.
	 */
	private void updateAdapter() {
		cursor = database.getCursor("SELECT * FROM cuentas ORDER BY cuenta");
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the account at pointer. Each row covers one period of its movements, with incomes,
	 * expenses and their difference. The bottom rows show the limit, the stored balance and the
	 * amount left.
	 */
	private void detailsAccount() {
		if (!activity.isFinishing()) {
			final Dialog dlg = dialog
					.buildDialog(R.layout.dialog_account_details);
			Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
			TextView textAccountName = dialog
					.setHeaderDialog(R.id.textAccountName);
			dialog.setHeaderDialog(R.id.details_header_1);
			dialog.setHeaderDialog(R.id.details_header_2);
			dialog.setHeaderDialog(R.id.details_header_3);
			dialog.setHeaderDialog(R.id.details_header_4);
			dialog.setCellDialog(R.id.details_name_1);
			dialog.setCellDialog(R.id.details_name_2);
			dialog.setCellDialog(R.id.details_name_3);
			dialog.setCellDialog(R.id.details_name_4);
			TextView textExpenses1 = dialog
					.setCellDialog(R.id.details_expenses_1);
			TextView textExpenses2 = dialog
					.setCellDialog(R.id.details_expenses_2);
			TextView textExpenses3 = dialog
					.setCellDialog(R.id.details_expenses_3);
			TextView textExpenses4 = dialog
					.setCellDialog(R.id.details_expenses_4);
			TextView textIncomes1 = dialog
					.setCellDialog(R.id.details_incomes_1);
			TextView textIncomes2 = dialog
					.setCellDialog(R.id.details_incomes_2);
			TextView textIncomes3 = dialog
					.setCellDialog(R.id.details_incomes_3);
			TextView textIncomes4 = dialog
					.setCellDialog(R.id.details_incomes_4);
			TextView textBalance1 = dialog
					.setCellDialog(R.id.details_balance_1);
			TextView textBalance2 = dialog
					.setCellDialog(R.id.details_balance_2);
			TextView textBalance3 = dialog
					.setCellDialog(R.id.details_balance_3);
			TextView textBalance4 = dialog
					.setCellDialog(R.id.details_balance_4);

			TextView textAccountInfo1 = dialog.setCellDialog(R.id.textName1);
			dialog.setCellDialog(R.id.textName2);
			TextView textAccountInfo3 = dialog.setCellDialog(R.id.textName3);
			TextView textValue1 = dialog.setCellDialog(R.id.textValue1);
			TextView textValue2 = dialog.setCellDialog(R.id.textValue2);
			TextView textValue3 = dialog.setCellDialog(R.id.textValue3);

			// Must run first: it sets cursorAccountName, accountType and the three limit values
			// used below.
			getAccountInfo();

			String today = func.getDate();
			double incomes, expenses, balance;

			textAccountName.setText(cursorAccountName);

			// Type of Account:
			if (accountType.equals(func.getstr(R.string.income))) {
				// For an income account the first label changes and the third label is blanked.
				textAccountInfo1.setText(func.getstr(R.string.account_text_04));
				textAccountInfo3.setText("");
			} else {
				textAccountInfo1.setText(func.getstr(R.string.account_text_03));
			}

			// Daily summary:
			incomes = getSum(cursorAccountName, "AND fecha = '" + today
					+ "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND fecha = '" + today
					+ "' AND signo = '-'");
			// Today only, matched on the fecha column. For example, 40 in and 15 out show 25.
			balance = incomes - expenses;

			textExpenses1.setText(func.formatDouble(expenses));
			textIncomes1.setText(func.formatDouble(incomes));
			textBalance1.setText(func.formatDouble(balance));

			// Weekly summary:
			incomes = getSum(cursorAccountName, "AND semana = '"
					+ func.getWeek(today) + "' AND year = '"
					+ func.getYear(today) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND semana = '"
					+ func.getWeek(today) + "' AND year = '"
					+ func.getYear(today) + "' AND signo = '-'");
			// The week is matched together with the year, so the same week number from another
			// year is excluded. The month below uses the same rule.
			balance = incomes - expenses;

			textExpenses2.setText(func.formatDouble(expenses));
			textIncomes2.setText(func.formatDouble(incomes));
			textBalance2.setText(func.formatDouble(balance));

			// Monthly summary:
			incomes = getSum(cursorAccountName, "AND mes = '"
					+ func.getMonth(today) + "' AND year = '"
					+ func.getYear(today) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND mes = '"
					+ func.getMonth(today) + "' AND year = '"
					+ func.getYear(today) + "' AND signo = '-'");
			balance = incomes - expenses;

			textExpenses3.setText(func.formatDouble(expenses));
			textIncomes3.setText(func.formatDouble(incomes));
			textBalance3.setText(func.formatDouble(balance));

			// Yearly summary:
			incomes = getSum(cursorAccountName, "AND year = '"
					+ func.getYear(today) + "' AND signo = '+'");
			expenses = getSum(cursorAccountName, "AND year = '"
					+ func.getYear(today) + "' AND signo = '-'");
			// The year row counts every movement whose year equals the current one.
			balance = incomes - expenses;

			textExpenses4.setText(func.formatDouble(expenses));
			textIncomes4.setText(func.formatDouble(incomes));
			textBalance4.setText(func.formatDouble(balance));

			// Values:
			textValue1.setText(func.formatDouble(limitAccount));
			// The stored saldo, as last written by updateAccountBalances.
			textValue2.setText(func.formatDouble(currentBalance));
			textValue3.setText(func.formatDouble(balanceAccount));

			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dlg.dismiss();
				}
			});
			dlg.show();
		}
	}

	/**
	 * Resets the figures first, so an id with no row shows an empty name and zeros. For example,
	 * an income account with a positive limit of 1000 and a balance of 300 has 700 left.
	 */
	private void getAccountInfo() {
		cursorAccountName = "";
		limitAccount = 0;
		currentBalance = 0;
		balanceAccount = 0;
		Cursor c = database.getCursor("SELECT * FROM cuentas WHERE _id = '"
				+ pointer + "'");
		if (c.moveToFirst()) {
			accountType = c.getString(c.getColumnIndex("tipo"));
			cursorAccountName = c.getString(c.getColumnIndex("cuenta"));
			// The negative limit is read by default and replaced below for income accounts.
			limitAccount = c.getDouble(c.getColumnIndex("maximo_negativo"));
			currentBalance = c.getDouble(c.getColumnIndex("saldo"));
			// gets balance by type account:
			if (accountType.equals(func.getstr(R.string.income))) {
				limitAccount = c.getDouble(c.getColumnIndex("maximo_positivo"));
				// Expense accounts add instead: with a negative limit of 500 and a balance of
				// -200, 300 remains.
				balanceAccount = limitAccount - currentBalance;
			} else {
				balanceAccount = limitAccount + currentBalance;
			}
		}
		c.close();
	}

	/**
	 * The sql fragment starts with "AND" and is appended right after the escaped name, so it
	 * narrows the movements by sign and by date fields.
	 */
	private double getSum(String account, String sql) {
		double total = 0;
		Cursor c = database
				.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE cuenta = "
						+ DatabaseUtils.sqlEscapeString(account) + sql);
		// SUM yields one row, whose first column is the total. total stays 0 only if no row comes
		// back.
		if (c.moveToFirst()) {
			total = c.getDouble(0);
		}
		c.close();
		return total;
	}

}
