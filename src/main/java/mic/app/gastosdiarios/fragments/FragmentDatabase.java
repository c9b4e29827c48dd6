/*
 * Runs the database maintenance screen: a checkbox for automatic backups, the database version,
 * counters, the last backup date, and buttons to back up, restore and reset. The automatic-backup
 * flag is stored as the string "si" or "no" under "backup_automatic". Backup, restore, reset and
 * the counters are all handled by FileManager. The restore dialog lists backup files and restores
 * the one tapped; its Close button runs updateDatabase, which reruns the database change hook and
 * refreshes the counters.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowFileBackup;

public class FragmentDatabase extends Fragment {
	
	private Activity activity;
	private Context context;
	private SharedPreferences preferences;
	private CustomDialog dialog;
	private Theme appTheme;
	private FileManager fileManager;
	private Function func;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // The activity is kept for the isFinishing checks before each dialog and for the helpers
	    // built in onCreateView.
	    this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_database, container, false);
		context = container.getContext();
		func = new Function(context);
		dialog = new CustomDialog(context, activity);
		appTheme = new Theme(context, view);
		preferences = func.getSharedPreferences();
        // A single FileManager is built here and shared by every handler below, so onCreateView
        // must run before any of them.
        fileManager = new FileManager(context, activity);
       
        appTheme.setScrollMain(R.id.scrollMain);
        appTheme.setTextNormal(R.id.text1);
        
        CheckBox checkBackup = appTheme.setCheckBoxNormal(R.id.checkBackup);
        // Any stored value other than "si", including a missing one that defaults to "no", leaves
        // the box unchecked.
        if (preferences.getString("backup_automatic", "no").equals("si")){
        	checkBackup.setChecked(true);
        }else {
        	checkBackup.setChecked(false);
        }

        // Fills the counter views in this layout; updateDatabase refreshes them later, when the
        // restore dialog closes.
        fileManager.setDatabaseCounters(appTheme, view);
        
        Button buttonBackUp = appTheme.setButtonNormal(R.id.buttonBackup);
        Button buttonRestore = appTheme.setButtonNormal(R.id.buttonRestore);
        Button buttonReset = appTheme.setButtonNormal(R.id.buttonReset);
        
        TextView textVersion = appTheme.setTextNormal(R.id.textVersion);
        textVersion.setText(func.getDatabaseVersion());
        
        final TextView textLastBackup = appTheme.setTextNormal(R.id.textLastBackup);
        textLastBackup.setText(fileManager.getDateLastBackup());
        
        // Each toggle is written immediately with commit, so the flag is stored even if the screen
        // is left straight after.
        checkBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String value = "no";
				if (isChecked){
					value = "si";
				}
				preferences.edit().putString("backup_automatic", value).commit();
			}
		});
        
        buttonBackUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBackup(textLastBackup);
			}
		});
        
        buttonRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogListBackups();
			}
		});
        
        buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset goes straight to FileManager, with no confirmation dialog shown in this
				// class.
				fileManager.resetDatabase();
			}
		});
        
        return view;
	}
	
	
	/**
	 * PRO users back up through FileShare. Others get a simpler dialog, whose Send re-reads the
	 * last-backup text after the backup. In both cases the text is also re-read once the call
	 * returns.
	 */
	private void dialogBackup(TextView textLastBackup){
		if(func.isPRO()){
			FileShare fileShare = new FileShare(context, activity);
			fileShare.setFileBackup();
		}else {
			dialogShare(textLastBackup);
		}
		textLastBackup.setText(fileManager.getDateLastBackup());
	}
	
	
	/**
	 * Backup dialog for non-PRO users: it shows a fixed file name and the database icon, with the
	 * format and share choices hidden; Send creates the backup, updates the last-backup text and
	 * closes, while Cancel only closes.
	 */
	private void dialogShare(final TextView textLastBackup){
		
		if (!activity.isFinishing()){
    		final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);    		
    		dialog.setTextDialog(R.id.text1);
    		dialog.setTextDialog(R.id.text2);
    		dialog.setTextDialog(R.id.text3);
    		
    		TextView textFileName = (TextView) dlg.findViewById(R.id.textFileName);
    		ImageView imageFormat = (ImageView) dlg.findViewById(R.id.imageFile);
    		ImageView imageShare = (ImageView) dlg.findViewById(R.id.imageShare);
    		LinearLayout layoutFormat = (LinearLayout) dlg.findViewById(R.id.layoutFormat);
    		LinearLayout layoutShare = (LinearLayout) dlg.findViewById(R.id.layoutShare);
    		Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
    		Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
    		
    		textFileName.setText("database.db");
    		imageFormat.setImageResource(R.drawable.database);
    		imageShare.setImageResource(R.drawable.cellphone);
    		layoutFormat.setVisibility(View.GONE);
    		layoutShare.setVisibility(View.GONE);
    		imageFormat.setEnabled(false);
    	    		
    		buttonSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fileManager.createBackup();
					textLastBackup.setText(fileManager.getDateLastBackup());
					dlg.dismiss();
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
	
	private void dialogListBackups(){
		if (!activity.isFinishing()){
    		// The list is loaded once when the dialog opens; afterwards only deleteAllBackups
    		// replaces the adapter.
    		final List<RowFileBackup> list = fileManager.getListBackups(true);
    		final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);	    		
    		
    		TextView titleDialog = dialog.setTitleDialog(R.id.titleDialog);
    		TextView textInfo = dialog.setTextDialog(R.id.textInfo);
    		final ListView listBackups = (ListView) dlg.findViewById(R.id.listShedule);
    		Button buttonCleanAll = dialog.setButtonDialog(R.id.buttonCleanAll);
    		Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
    		       
    		textInfo.setVisibility(View.GONE);
            titleDialog.setText(R.string.dialog_backup);
    		listBackups.setAdapter(new AdapterFileBackup(context, list));
    		listBackups.setClickable(false);
    		
    		listBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long _id) {
    				// The tapped row supplies both the file and its type to restoreDatabase; the
    				// dialog stays open after a restore.
    				RowFileBackup row = list.get(position);
    				fileManager.restoreDatabase(row.getFile(), row.getType());				
    			}
    		});
    		

    		buttonCleanAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllBackups(listBackups);
				}
			});
    		
    		buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close reruns the database hook before dismissing, so the counters reflect
					// whatever was restored while the dialog was open.
					updateDatabase();
					dlg.dismiss();
				}
			});
    		
    		dlg.show();
    	}

	}
	
	/**
	 * Asks for confirmation; Yes deletes all backups through FileManager, reloads the list and
	 * sets a new adapter on the restore dialog's list so it shows the result, while No only
	 * closes.
	 */
	private void deleteAllBackups(final ListView listBackups){
    	
		if (!activity.isFinishing()){

			final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);						
			TextView text = dialog.setTextDialog(R.id.textBody);
			Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
			Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

			text.setText(func.getstr(R.string.message_question_10));
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonCancel.setText(func.getstr(R.string.button_no));

			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fileManager.deleteAllBackups();
					List<RowFileBackup> list = fileManager.getListBackups(true);
					listBackups.setAdapter(new AdapterFileBackup(context, list));
					dlg.dismiss();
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
	 * Opens its own Database helper, runs onDatabaseChanged on a writable handle and closes it,
	 * then refreshes the counters shown on this screen.
	 */
	private void updateDatabase(){		
		Database database = new Database(context);
		SQLiteDatabase db = database.getWritableDatabase();
		database.onDatabaseChanged(db);
		database.close();
		fileManager.updateDatabaseCounters();
	}

}
