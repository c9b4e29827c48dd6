/*
 * Manages the income or expense categories of one sign in a dialog, listing rows of the categorias
 * table for the current account or, when the account equals the localized "all" string, for every
 * account. The constructor builds the dialog and wires its listeners. A tap on a row opens an
 * edit-or-delete action list, or, in select mode, flips the row's "selecto" flag. Selection lives
 * in the table rather than in memory, so copy, delete and the listing read it back through
 * getCursor, and unselectAllCategories clears it on open and when select mode is left. Each write
 * from the dialogs ends in updateAdapter, which re-queries with the current account; renames are
 * also carried into the movimientos, automaticas and registros tables.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.adapters.AdapterCursor;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;

public class EditCategories
{
	/**
	 * Checked for isFinishing before any dialog is built, so nothing is shown once the activity is
	 * finishing.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Helper that builds each Dialog and returns its views; inside listeners the name dialog
	 * refers to the local Dialog, so the helper is reached as EditCategories.this.dialog.
	 */
	private CustomDialog dialog;
	private Function func;
	private Database database;	
	/**
	 * sign is "+" for incomes and anything else for expenses; account is the filter for the
	 * listing and may hold the localized "all" text; oldCategory keeps the name shown before a
	 * rename so updateRecords can find the rows to change.
	 */
	private String oldCategory, sign, account;
	private ListView listCategorias;
	/**
	 * Cursor currently bound to the adapter; updateAdapter replaces it with a fresh query after
	 * every change.
	 */
	private Cursor cursor;
	/**
	 * Row id of the last tapped or long-pressed category, used as the categorias _id; editCategory
	 * sets it to 0 when a new category is being created.
	 */
	private int pointer;
	/**
	 * When true, taps toggle selection instead of opening the action list.
	 */
	private boolean selectMode = false;
	private AdapterCursor adapter;
	private Button buttonCategory, buttonCuenta;
	private ImageButton buttonAdd, buttonCopy, buttonDelete, buttonBack;
	
	public EditCategories(String sign, String cuenta, Button buttonCategory, Context context, Activity activity)
	{
		this.activity = activity;
		this.context = context;
		this.func = new Function(context);
		this.dialog = new CustomDialog(context, activity);		
		this.database = new Database(context);
		this.sign = sign;
		this.account = cuenta;
		this.buttonCategory = buttonCategory;
		
            if (!activity.isFinishing())
            {
		// Local Dialog deliberately shadows the helper field, so the anonymous listeners below
		// dismiss this window rather than the helper.
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_categories);
		final TextView titleDialog = this.dialog.setTitleDialog(R.id.titleDialog);
		this.dialog.setTextDialog(R.id.text1);
		this.buttonCuenta = this.dialog.setSpinnerDialog(R.id.buttonAccount);		
		this.listCategorias = (ListView)dialog.findViewById(R.id.listCategorias);
		final Button buttonClose = this.dialog.setButtonDialog(R.id.buttonClose);
		this.buttonAdd = this.dialog.setImageButtonDialog(R.id.buttonAdd);
		this.buttonCopy = this.dialog.setImageButtonDialog(R.id.buttonCopy);
		this.buttonDelete = this.dialog.setImageButtonDialog(R.id.buttonDelete);
		this.buttonBack = this.dialog.setImageButtonDialog(R.id.buttonBack);
		LinearLayout layoutAccount = (LinearLayout)dialog.findViewById(R.id.layoutAccount);
		
		// The account selector row is only visible on PRO screens; otherwise the list stays on the
		// account passed in.
		if (!this.func.isScreenPRO()) layoutAccount.setVisibility(View.GONE);
		
		// Only "+" gives the incomes title; every other sign value is treated as expenses.
		if (this.sign.equals("+")) titleDialog.setText(this.func.getstr(R.string.dialog_categories_incomes));
		else titleDialog.setText(this.func.getstr(R.string.dialog_categories_expenses));

		// The query must exist before the adapter is created, because the adapter is built around
		// this cursor.
		this.cursor = this.getCursor();
		this.adapter = new AdapterCursor(context, this.cursor);
		
		// When the listing spans all accounts the adapter is told so, which updateAdapter repeats
		// on each refresh because the account can change later.
		if (this.account.equals(this.func.getstr(R.string.all)))
		{
			this.adapter.setAllAccounts(true);
		}
		
		this.listCategorias.setAdapter(this.adapter);
		this.buttonCuenta.setText(this.account);
		
		// Starts in normal mode and resets any "selecto" flags left in the table from an earlier
		// session, so old selections are not copied or deleted.
		setSelectMode(false);
		unselectAllCategories();
		
		this.buttonAdd.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				editCategory(true);
			}
		});
		
		this.buttonCopy.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				copyDialog();
			}
		});
		
		this.buttonDelete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				deleteDialog();
			}
		});
		
		this.buttonBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				setSelectMode(false);
				unselectAllCategories();
			}
		});
				
		this.listCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
			{
				// The id argument, not the position, is kept, since later queries look the row up
				// by _id.
				pointer = (int)id;
				if (selectMode) selectCategory();
				else getListActions();
			}
		});
		
		// Long press, the only way into select mode, is registered only for PRO users.
		if (this.func.isPRO())
		{
			this.listCategorias.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id)
				{
					pointer = (int)id;
					
					// In all-accounts mode a long press is ignored, yet it still returns true so
					// the event is consumed and no ordinary click follows.
					if (!account.equals(func.getstr(R.string.all)))
					{
						setSelectMode(true);
						selectCategory();
					}
					
					return true;
				}
			});
		}
		
		this.buttonCuenta.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// "normal" mode offers the extra "all" entry and makes the choice the new listing
				// account.
				getListAccounts(buttonCuenta, "normal");
			}
		});
		
		buttonClose.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				// Closes the list's cursor along with the dialog.
				adapter.changeCursor(null);
				dialog.dismiss();
			}
		});
		
		dialog.show();
             }
	}
	
	/**
	 * Toggles the toolbar between the add button and the copy, delete and back buttons; copy
	 * appears only on PRO screens, and the account button is disabled while selecting, so the
	 * listed account stays fixed until select mode ends.
	 */
	private void setSelectMode(boolean flag)
	{
		this.selectMode = flag;

		if (this.selectMode)
		{
			this.buttonAdd.setVisibility(View.GONE);
			if (this.func.isScreenPRO()) this.buttonCopy.setVisibility(View.VISIBLE);
			this.buttonDelete.setVisibility(View.VISIBLE);
			this.buttonBack.setVisibility(View.VISIBLE);
			this.buttonCuenta.setEnabled(false);
		}
		else
		{
			this.buttonAdd.setVisibility(View.VISIBLE);
			this.buttonCopy.setVisibility(View.GONE);
			this.buttonDelete.setVisibility(View.GONE);
			this.buttonBack.setVisibility(View.GONE);
			this.buttonCuenta.setEnabled(true);
		}
	}
	
	/**
	 * Muestra el listado de acciones disponible para una categoria
	 */
	private void getListActions()
	{
            if (!activity.isFinishing())
            {
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_list_choice);
		// Position 0 of this list edits the tapped category and position 1 deletes it; any other
		// position just closes the list.
		List<RowImageText> listImageText = this.func.getListActions(false);
		ListView listView = (ListView)dialog.findViewById(R.id.listChoice);
		listView.setAdapter(new AdapterImageText(this.context, listImageText));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				switch (position)
				{
					case 0:
					editCategory(false);
					break;
							
					case 1:
					deleteCategory();
					break;
					
					default:
					break;
				}
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
             }
	}
	
	/**
	 * Alterna el estado de selección de la categoria indicada por pointer
	 */
	private void selectCategory()
	{
		// Loads the tapped row and writes it back unchanged except for the flag: "si" becomes
		// "no", and any other value, "no" included, becomes "si"; if no row has this _id nothing
		// is written.
		Cursor c = this.database.getCursor("SELECT * FROM categorias WHERE _id = '" + this.pointer + "'");
			
		if (c.moveToFirst())
		{
			int id = c.getInt(c.getColumnIndex("_id"));
			String category = c.getString(c.getColumnIndex("categoria"));
			String sign = c.getString(c.getColumnIndex("signo"));
			String account = c.getString(c.getColumnIndex("cuenta"));
			String select;
			
			if (c.getString(c.getColumnIndex("selecto")).equals("si"))
			{
				select = "no";
			}
			else select = "si";
			
			this.database.writeCategory(id, category, sign, account, select);
			
			this.updateAdapter();
		}
		
		c.close();		
	}
	
	private void unselectAllCategories()
	{
		// Resets selection through selectAllCategories with "no", then reloads so no row shows as
		// selected.
		this.database.selectAllCategories("no", "");
		updateAdapter();
	}
	
	/**
	 * Shared by add and rename: newCategory chooses whether the row is written with id 0 or with
	 * the tapped row's id.
	 */
	private void editCategory(final boolean newCategory)
	{
            if (!activity.isFinishing())
            {
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_edit_category);
                final EditText editCategory = (EditText)dialog.findViewById(R.id.editCategory);
                final Button buttonSave = this.dialog.setButtonDialog(R.id.buttonSave);
		Button buttonCancel = this.dialog.setButtonDialog(R.id.buttonCancel);
                this.dialog.setTextDialog(R.id.text1);
				
            if (newCategory)
            {
                // Id 0 is what writeCategory receives for a new row; save stays disabled until the
                // watcher attached below reacts to typed text.
                this.pointer = 0;
                editCategory.setText("");
                buttonSave.setEnabled(false);
            }
            else
            {
		// getCategory returns "" when no row with this id has the current sign, and that empty
		// text is then shown for editing.
		this.oldCategory = this.getCategory(this.pointer);
		editCategory.setText(this.oldCategory);
            }
			
            editCategory.addTextChangedListener(this.func.getWatcher(editCategory, buttonSave));
            // A renamed row stays in its own account, which in all-accounts mode is not the current one.
            final String target = newCategory ? this.account : this.getAccount(this.pointer);
            
            buttonSave.setOnClickListener(new View.OnClickListener()
            {
		public void onClick(View view)
		{
                    // Three checks in order, each showing its own warning and keeping the dialog
                    // open: a leading space (" Food"), an apostrophe ("Kid's"), and a name already
                    // present for the same sign in the target account.
                    boolean flag = true;
                    String category = editCategory.getText().toString();
                    String space = "";
                    if (category.length() >= 1) space = category.substring(0, 1);
                    
                    if (space.equals(" "))
                    {
                        EditCategories.this.dialog.createDialog(R.string.message_attention_03, "", R.layout.dialog_attention);
                        flag = false;
                    }
                    else if (category.indexOf("'") > -1)
                    {
                        EditCategories.this.dialog.createDialog(R.string.message_attention_19, "", R.layout.dialog_attention);
                        flag = false;
                    }
                    else if (isExist(category, target))
                    {
                        EditCategories.this.dialog.createDialog(R.string.message_attention_14, "", R.layout.dialog_attention);
                        flag = false;
                    }
                    
                    if (flag)
                    {
                        // In all-accounts mode a new category gets one row for each account
                        // returned by getAccounts.
                        if (target.equals(func.getstr(R.string.all)))
			{
                            addCategoryAllAccounts(category);
			}
			else
                        {
                            // A rename keeps the row's id and its own account; the written row
                            // always goes back unselected.
                            database.writeCategory(pointer, category, sign, target, "no");
			}
			
			// Only a rename rewrites the dependent tables, matching the old name within target.
			if (!newCategory)
			{
                            //Actualiza las categorias en otras tablas relacional
                            updateRecords(oldCategory, category, target);
                        }
			
			//Actualiza el texto del botón de categorias
			if (buttonCategory != null) buttonCategory.setText(category);
			func.toast(R.string.message_toast_01);
			updateAdapter();
			dialog.dismiss();
                    }
		}
            });
			
            buttonCancel.setOnClickListener(new View.OnClickListener()
            {
		public void onClick(View view)
		{
                    dialog.dismiss();
		}
            });
			
            dialog.show();
            }
	}
	
	/** 
         * Actualiza el nombre de las categorias cuando ha sufrido una modificación
	 */
	protected void updateRecords(String oldCategory, String newCategory, String account)
	{
            // Builds the WHERE clause for the three tables; for oldCategory "Food" and account
            // "Cash" it is categoria = 'Food' AND cuenta = 'Cash', while for the "all" text the
            // account clause is dropped and every account's rows are renamed.
            String sqlAccount = "";
            if (!account.equals(this.func.getstr(R.string.all)))
            {
		sqlAccount = " AND cuenta = '" + account + "'";
            }
				
            this.database.update("movimientos", "categoria", newCategory, "categoria = '" + oldCategory + "'" + sqlAccount);
            this.database.update("automaticas", "categoria", newCategory, "categoria = '" + oldCategory + "'" + sqlAccount);
            this.database.update("registros", "categoria", newCategory, "categoria = '" + oldCategory + "'" + sqlAccount);
	}
	
	/**
	 * Devuelve una categoria por el parametro ID
	 * @param id
	 * @return String
	 */
	private String getCategory(int id)
	{
            String category = "";
            // Matching on sign as well means an id whose row has the other sign yields "".
            String sql = "SELECT categoria FROM categorias WHERE _id = '" + id + "' AND signo = '" + this.sign + "'";
            Cursor cursor = this.database.getCursor(sql);
		
            if (cursor.moveToFirst())
            {
                category = cursor.getString(0);
            }
		
		cursor.close();
		return category;
	}
	
	/**
	 * Devuelve la cuenta de una categoria por el parametro ID
	 */
	private String getAccount(int id)
	{
            // Falls back to the current listing account when no row has this id; unlike the other
            // lookups the id is passed as a bound argument.
            String account = this.account;
            Cursor cursor = this.database.getCursor("SELECT cuenta FROM categorias WHERE _id = ?", String.valueOf(id));
		
            if (cursor.moveToFirst())
            {
                account = cursor.getString(0);
            }
		
		cursor.close();
		return account;
	}
	
	/**
	 * Elimina la categoria indicada por pointer
	 */
	private void deleteCategory()
	{
            // Confirms first, then deletes the single row at pointer and resets buttonCategory to
            // the placeholder text.
            if (!activity.isFinishing())
            {
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_confirm);
		TextView text = this.dialog.setTextDialog(R.id.textBody);
                Button buttonOk = this.dialog.setButtonDialog(R.id.buttonOk);
		Button buttonCancel = this.dialog.setButtonDialog(R.id.buttonCancel);
		text.setText(this.func.getstr(R.string.message_question_01));
		
		buttonOk.setOnClickListener(new View.OnClickListener()
		{
                    public void onClick(View view)
                    {
			//Actualiza el texto del botón de categorias
			if (buttonCategory != null) buttonCategory.setText(func.getstr(R.string.spinner_text));
			database.delete("categorias", "_id = '" + pointer + "'");
			func.toast(R.string.message_toast_02);
			updateAdapter();
			dialog.dismiss();
                    }
		});
			
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
                    public void onClick(View view)
                    {
			dialog.dismiss();
                    }
		});
                        
                dialog.show();
            }
	}
	
	/**
         * Obtiene una lista con las cuentas disponible
         * @param button
         * @param mode
	 */
	private void getListAccounts(final Button button, final String mode)
	{
            // Non-PRO users get the license dialog instead of the account list.
            if (this.func.isPRO())
            {
		if (!activity.isFinishing())
                {
                    final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_list_choice);
                    final List<RowImageText> listImageText = this.database.getAccountsImagesText();
                    
                    //Agrega la opción Todos al listado
                    if (mode.equals("normal"))
                    {
			// The "all" entry is appended after the accounts from the database, so it is always
			// the last choice.
			listImageText.add(new RowImageText(this.func.getstr(R.string.all), R.drawable.creditcards));
                    }
                    
                    // "short" mode is used for copy targets: the current account is removed so
                    // selections cannot be pasted onto their own account, e.g. [Cash, Bank] with
                    // account Bank becomes [Cash].
                    if (mode.equals("short"))
                    {
			//Obtiene la posición de una cuenta de una lista de imagenes y textos
			int result = -1;
			result = search(listImageText);
			if (result > -1) listImageText.remove(result);
                    }
                    
                    final ListView listChoice = (ListView)dialog.findViewById(R.id.listChoice);
		listChoice.setAdapter(new AdapterImageText(this.context, listImageText));

                listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
                    {
							// Only "normal" mode changes the listing account and reloads; "short"
							// mode just writes the chosen name onto the caller's button.
							if (mode.equals("normal"))
							{
                                account = listImageText.get(position).getText();
                                button.setText(account);
                                updateAdapter();
							}
							else button.setText(listImageText.get(position).getText());
                            
                            dialog.dismiss();
                    }
                });
							
                dialog.show();
             }
            }
            else
            {
		dialog.dialogLicenseRequired();
            }
	}
	
	private void copyDialog()
	{
            // getSelectedItems itself warns and returns "" when nothing is selected, in which case
            // no copy dialog opens.
            String items = getSelectedItems();
            
            if (!activity.isFinishing() && !items.isEmpty())
            {
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_paste);
		final Button buttonTarget = this.dialog.setSpinnerDialog(R.id.buttonTarget);
		final TextView text = this.dialog.setTextDialog(R.id.textBody);
		Button buttonOk = this.dialog.setButtonDialog(R.id.buttonOk);
		Button buttonCancel = this.dialog.setButtonDialog(R.id.buttonCancel);
		this.dialog.setTextDialog(R.id.text1);
		
		text.setText(items);
		
		buttonTarget.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
					getListAccounts(buttonTarget, "short");
                    }
                });
		
		buttonOk.setOnClickListener(new View.OnClickListener()
		{
                    public void onClick(View view)
                    {
			String target = buttonTarget.getText().toString();
                    
                        // The target button still showing the placeholder means no account was
                        // picked; a warning appears and the dialog stays open.
                        if (target.equals(func.getstr(R.string.spinner_text)))
			{
                            EditCategories.this.dialog.createDialog(R.string.message_attention_17, "", R.layout.dialog_attention);
			}
			else
			{
                            copyItems(target);
                            dialog.dismiss();
			}
                    }
		});
			
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
                    public void onClick(View view)
                    {
			dialog.dismiss();
                    }
		});
		
		dialog.show();
            }
	}
	
	private void deleteDialog()
	{
            // Same empty-selection rule as copyDialog; the confirmation text lists the selected
            // names under the question.
            String items = getSelectedItems();
            
            if (!activity.isFinishing() && !items.isEmpty())
            {
		final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_confirm);
		TextView text = this.dialog.setTextDialog(R.id.textBody);
		Button buttonOk = this.dialog.setButtonDialog(R.id.buttonOk);
		Button buttonCancel = this.dialog.setButtonDialog(R.id.buttonCancel);
		text.setText(this.func.getstr(R.string.message_question_11) + " \n \n" + items);
		
		buttonOk.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
			deleteItems();
			dialog.dismiss();
                    }
                });
			
		buttonCancel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
			dialog.dismiss();
                    }
                });
			
		dialog.show();
            }
	}
	
	/**
	 * Devuelve la posición de la cuenta actual en la lista, o -1 si no está
	 */
	private int search(List<RowImageText> list)
	{
            // Returns the index of the first entry whose text equals the current account, or -1.
            if (!list.isEmpty())
            {
                RowImageText row;
                
		for (int x=0; x < list.size(); x++)
		{
                    row = list.get(x);
				
                    if (row.getText().equals(this.account))
                    {
                        return x;
                    }
		}
            }
		
            return -1;
	}
	
	/**
	 * Devuelve los nombres de las categorias seleccionadas separados por comas
	 */
	private String getSelectedItems()
	{
            // Walks the current listing and joins the selected names with ", ", then trims the
            // last two characters: "Food, Rent, " becomes "Food, Rent".
            Cursor c = this.getCursor();
            int counter = 0;
            String text = "";
			
            if (c.moveToFirst())
            {
                do
                {
                    if (c.getString(c.getColumnIndex("selecto")).equals("si"))
                    {
                        counter += 1;
                        text += c.getString(c.getColumnIndex("categoria")) + ", ";
                    }
                }
                while (c.moveToNext());
                    c.moveToFirst();
            }
		
            c.close();
            
            if (counter == 0)
            {
		this.dialog.createDialog(R.string.message_attention_30, "", R.layout.dialog_attention);
            }
            else if (counter > 0)
            {
		return text.substring(0, text.length() - 2);
            }
            
            return "";
	}
	
	private void copyItems(String pasteAccount)
	{
            // Each selected row of the listing is written as a new unselected row (id 0) in
            // pasteAccount, keeping its sign, unless that account already has the name; an empty
            // listing shows a warning instead.
            Cursor c = this.getCursor();
            int counter = 0;
			
            if (c.moveToFirst())
            {
                do
                {
                    String category = c.getString(c.getColumnIndex("categoria"));
                    String sign = c.getString(c.getColumnIndex("signo"));
						
                    if (c.getString(c.getColumnIndex("selecto")).equals("si"))
                    {
                        if (!isExist(category, pasteAccount))
			{
                            counter += 1;
                            this.database.writeCategory(0, category, sign, pasteAccount, "no");
			}
                    }
                }
                while (c.moveToNext());
            }
            else this.dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
		
            c.close();
            
            // The view switches to the pasted account before the selection is cleared and
            // reloaded, so the refresh shows the copied rows; the toast appears only if at least
            // one row was written.
            this.account = pasteAccount;
            this.buttonCuenta.setText(this.account);
            unselectAllCategories();
		
            setSelectMode(false);
            updateAdapter();
		
            if (counter > 0)
            {
		this.func.toast(R.string.message_toast_01);
            }
	}
	
	private void deleteItems()
	{
            // Deletes each selected row of the current listing by _id, then leaves select mode;
            // the toast appears only when something was deleted.
            Cursor c = this.getCursor();
            int counter = 0;
			
            if (c.moveToFirst())
            {
                do
                {
                    int id = c.getInt(c.getColumnIndex("_id"));
						
                    if (c.getString(c.getColumnIndex("selecto")).equals("si"))
                    {
                        counter += 1;
                        this.database.delete("categorias", "_id = '" + id + "'");
                    }
				}
				while (c.moveToNext());
			}
            else 
            {
		this.dialog.createDialog(R.string.message_attention_23, "", R.layout.dialog_attention);
            }
			
            c.close();
            
            setSelectMode(false);
            updateAdapter();
		
            if (counter > 0)
            {
		this.func.toast(R.string.message_toast_02);
            }
	}
	
	private void updateAdapter()
	{
            // The all-accounts flag is recomputed here because account can change through the
            // account list or after a copy.
            if (this.account.equals(this.func.getstr(R.string.all)))
            {
		this.adapter.setAllAccounts(true);
            }
            else this.adapter.setAllAccounts(false);
		
            // Re-queries with the current account and sign, and hands the new cursor to the
            // adapter in place of the old one.
            this.cursor = getCursor();
            this.adapter.changeCursor(this.cursor);
            this.adapter.notifyDataSetChanged();
	}
	
	private boolean isExist(String category, String account)
	{
            // True only for an exact match of account, name and the current sign, so "Food" under
            // "+" does not block "Food" under another sign.
            Cursor c = this.database.getCursor("SELECT categoria FROM categorias WHERE cuenta = '" + account + "' AND categoria = '" + category + "' AND signo = '" + this.sign + "'");
            
            if (c.moveToFirst())
            {
		c.close();
		return true;
            }
		
            c.close();
            return false;
	}
	
	/**
	 * Rows of the current sign, sorted by name, for one account or, with the "all" text, for all
	 * of them; callers other than updateAdapter close the cursor they receive.
	 */
	private Cursor getCursor()
	{
            String sql = "";
            
            if (this.account.equals(this.func.getstr(R.string.all)))
            {
		sql = "SELECT * FROM categorias WHERE signo = '" + this.sign + "' ORDER BY categoria";
            }
            else sql = "SELECT * FROM categorias WHERE cuenta = '" + this.account + "' AND signo = '" + this.sign + "' ORDER BY categoria";
		
            return this.database.getCursor(sql);
	}
	
	private void addCategoryAllAccounts(String category)
	{
            String account;
            // Iterates the accounts from getAccounts in order; an account that already has the
            // name is skipped, so repeating the save adds no duplicates.
            List<String> list = this.database.getAccounts();
		
            //Recorre el listado de cuentas y agrega la categoria a cada cuenta
            for (int x=0; x < list.size(); x++)
            {
		account = list.get(x);
		// The category is written as a new, unselected row in each account that lacks it.
		if (!isExist(category, account)) this.database.writeCategory(0, category, this.sign, account, "no");
            }
	}
	
        /**
         * Returns the activity passed to the constructor.
         */
        public Activity getActivity()
        {
            return activity;
        }
        
}
