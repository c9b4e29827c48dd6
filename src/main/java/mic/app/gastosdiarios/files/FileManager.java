/*
 * Manages the app's SQLite database file and its copies in a folder named after the app on
 * external storage. Manual backups go to database.db, automatic dated backups go beside it as
 * other .db files, and temporary copies go to a temp subfolder. Every copy passes through
 * copyFile, and restoring copies a chosen backup back over the live database file. Dropbox and
 * Drive restores are handed to their own classes. It also fills the screen's table of row and
 * column counts. setDatabaseCounters must run before updateDatabaseCounters, or resetDatabase's
 * confirm path, because it binds the TextViews those methods write into.
 */
package mic.app.gastosdiarios.files;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.drive.DownloadFromDrive;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.rows.RowFileBackup;

public class FileManager {
	
	private Context context;
	private Activity activity;
	private CustomDialog dialog;
	private Function func;
	private SharedPreferences preferences;
	private File storageDirectory;
	/**
	 * Null until setDatabaseCounters binds them; row fields show row counts per table and col
	 * fields show column counts, in the same table order.
	 */
	private TextView row1, row2, row3, row4, row5, row6;
	private TextView col1, col2, col3, col4, col5, col6;
	
	public FileManager(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		this.dialog = new CustomDialog(context, activity);
		this.func = new Function(context);
		this.preferences = func.getSharedPreferences();
		// Root that getBackup, getTempBackup and the app-folder checks resolve their paths
		// against.
		this.storageDirectory = Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Asks for confirmation first; only the yes button resets the tables and then refreshes the
	 * on-screen counters, so those TextViews must already be bound.
	 */
	public void resetDatabase() {
		// esta función resetea todos los campos de la base de datos
		if (!activity.isFinishing()) {
			Dialog dialog = this.dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = this.dialog.setTextDialog(R.id.textBody);
			Button button_ok = this.dialog.setButtonDialog(R.id.buttonOk);
			Button button_cancel = this.dialog.setButtonDialog(R.id.buttonCancel);
			
			text.setText(R.string.message_question_03);
			button_ok.setText(this.func.getstr(R.string.button_yes));
			button_cancel.setText(this.func.getstr(R.string.button_no));
			
			button_ok.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Database database = new Database(context);
					func.toast(R.string.message_toast_04);
					database.reset();
					updateDatabaseCounters();
					dialog.dismiss();
				}
			});
	
			button_cancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * Path of the live database named "database" in the app's private database directory; restores
	 * overwrite this file.
	 */
	public File getDatabase() {
		return new File(this.context.getDatabasePath("database").toString());
	}
	
	/**
	 * Fixed name for manual backups; getListBackups labels this exact name "user", so every manual
	 * backup replaces the previous one.
	 */
	public File getBackup() {
		checkAppDir();
		return new File(this.storageDirectory, "/" + this.func.getstr(R.string.app_name) + "/database.db");
	}
	
	public File getTempBackup() {
		checkAppTempDir();
		return new File(this.storageDirectory, "/" + this.func.getstr(R.string.app_name) + "/temp/database.db");
	}
	
	/**
	 * Creates only the last path level with mkdir, and on failure shows an attention dialog and
	 * returns null instead of the directory.
	 */
	public File checkAppDir() {
		File dir = new File(this.storageDirectory, "/" + this.func.getstr(R.string.app_name));
		if (!dir.exists())
			if (!dir.mkdir()) {
				this.dialog.createDialog(R.string.message_attention_05, "", R.layout.dialog_attention);
				dir = null;
			}
		return dir;
	}

	public File checkAppTempDir() {
		File dir = new File(this.storageDirectory, "/" + this.func.getstr(R.string.app_name) + "/temp");
		if (!dir.exists())
			if (!dir.mkdir()) {
				this.dialog.createDialog(R.string.message_attention_05, "", R.layout.dialog_attention);
				dir = null;
			}
		return dir;
	}
	
	/**
	 * Records today's date as the last backup only when the copy succeeds; on failure copyFile may
	 * already have shown its own dialog before this one.
	 */
	public void createBackup() {
		File backup = getBackup();
		boolean result = copyFile(getDatabase(), backup);
		if (result) {
			this.dialog.createDialog(R.string.message_information_01, backup.toString(), R.layout.dialog_information);
			this.preferences.edit().putString("date_last_backup", this.func.getDate()).commit();
		} else
			this.dialog.createDialog(R.string.message_attention_06, "", R.layout.dialog_attention);
	}
	
	public void tempBackupDatabase() {
		copyFile(getDatabase(), getTempBackup());
	}
	
	/**
	 * The from value comes from RowFileBackup labels set in getListBackups: "user" and "device"
	 * rows are local files, while "dropbox" and "drive" rows ignore backup and fetch database.db
	 * remotely.
	 */
	public void restoreDatabase(File backup, String from) {
		if (from.equals("user") || from.equals("device"))
			restoreFromDevice(backup);
		else if (from.equals("dropbox"))
			new DropboxApi(this.context, this.activity).downloadFile("database.db");
		else if (from.equals("drive"))
			this.context.startActivity(new Intent(this.activity, DownloadFromDrive.class));
	}
	
	/**
	 * The confirm dialog is dismissed before copying so the result dialog replaces it; cancelling
	 * leaves the live database untouched.
	 */
	private void restoreFromDevice(final File backup) {
		if (!activity.isFinishing()) {
			final Dialog dialog = this.dialog.buildDialog(R.layout.dialog_confirm);
			TextView text = this.dialog.setTextDialog(R.id.textBody);
			Button button_ok = this.dialog.setButtonDialog(R.id.buttonOk);
			Button button_cancel = this.dialog.setButtonDialog(R.id.buttonCancel);
				
			text.setText(this.func.getstr(R.string.message_question_04));
			button_ok.setText(this.func.getstr(R.string.button_yes));
			button_cancel.setText(this.func.getstr(R.string.button_no));
				
			button_ok.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					if (copyFile(backup, getDatabase())) 
						FileManager.this.dialog.createDialog(R.string.message_information_02, "", R.layout.dialog_information);
					else
						FileManager.this.dialog.createDialog(R.string.message_attention_04, "", R.layout.dialog_attention);
				}
			});

			button_cancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}
	 
	/**
	 * Copies by byte transfer through FileChannels and returns false instead of throwing on any
	 * exception, showing its message as a long toast. It refuses with an attention dialog naming
	 * the folder when dest's parent folder is not writable.
	 */
	@SuppressWarnings("resource")
	public boolean copyFile(File source, File dest) {
		File directory;
		FileChannel src;
		FileChannel dst;
		boolean result = true;
		try {
			directory = dest.getParentFile();
			// The folder that dest lies in must be writable.
			if (directory.canWrite()) {
				if (!dest.exists())
					dest.createNewFile();
				// transferFrom writes src.size() bytes starting at position 0 of dest, replacing
				// the leading bytes of any existing file.
				src = new FileInputStream(source).getChannel();
				dst = new FileOutputStream(dest).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			} else {
				this.dialog.createDialog(R.string.message_attention_07, "" + directory.toString(), R.layout.dialog_attention);
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this.context, "" + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * Styles the header and name cells, keeps the row and column cells for later updates, and then
	 * fills them at once.
	 */
	public void setDatabaseCounters(Theme theme, View view) {
		// cabecera
		theme.setHeaderText(R.id.database_header_1);
		theme.setHeaderText(R.id.database_header_2);
		theme.setHeaderText(R.id.database_header_3);
		// tablas
		theme.setCellNormal(R.id.database_name_1);
		theme.setCellNormal(R.id.database_name_2);
		theme.setCellNormal(R.id.database_name_3);
		theme.setCellNormal(R.id.database_name_4);
		theme.setCellNormal(R.id.database_name_5);
		theme.setCellNormal(R.id.database_name_6);
		// filas
		row1 = theme.setCellNormal(R.id.database_row_1);
		row2 = theme.setCellNormal(R.id.database_row_2);
		row3 = theme.setCellNormal(R.id.database_row_3);
		row4 = theme.setCellNormal(R.id.database_row_4);
		row5 = theme.setCellNormal(R.id.database_row_5);
		row6 = theme.setCellNormal(R.id.database_row_6);
		// columnas
		col1 = theme.setCellNormal(R.id.database_col_1);
		col2 = theme.setCellNormal(R.id.database_col_2);
		col3 = theme.setCellNormal(R.id.database_col_3);
		col4 = theme.setCellNormal(R.id.database_col_4);
		col5 = theme.setCellNormal(R.id.database_col_5);
		col6 = theme.setCellNormal(R.id.database_col_6);
		updateDatabaseCounters();
	}
	
	/**
	 * Opens a fresh Database each call and reads each table's "rows" and "cols" counts; the sixth
	 * row and column are always shown as 0.
	 */
	public void updateDatabaseCounters() {
		Database database = new Database(this.context);
		row1.setText(getCount(database, "movimientos", "rows"));
		row2.setText(getCount(database, "categorias", "rows"));
		row3.setText(getCount(database, "automaticas", "rows"));
		row4.setText(getCount(database, "registros", "rows"));
		row5.setText(getCount(database, "cuentas", "rows"));
		row6.setText("" + 0);
		col1.setText(getCount(database, "movimientos", "cols"));
		col2.setText(getCount(database, "categorias", "cols"));
		col3.setText(getCount(database, "automaticas", "cols"));
		col4.setText(getCount(database, "registros", "cols"));
		col5.setText(getCount(database, "cuentas", "cols"));
		col6.setText("" + 0);
		if (func.isTabletLandscape())
			ActivityMain.updateBalance();
		// Flag for other screens, set on every counter refresh, including right after a reset.
		this.preferences.edit().putBoolean("agenda_read_database", true).commit();
	}
	
	private String getCount(Database database, String table, String type) {
		return "" + database.getCount(table, type) + "";
	}
	
	/**
	 * Because the stored date is blanked just before it is read, the text always comes from the
	 * newest backup file's modification time, or the no-backup message when the folder has no .db
	 * files. If that newest file has vanished, an empty string is returned.
	 */
	public String getDateLastBackup() {
		SharedPreferences preferences = this.func.getSharedPreferences();
		preferences.edit().putString("date_last_backup", "").commit();
		String date = preferences.getString("date_last_backup", "");
		if (date.isEmpty()) {
				List<RowFileBackup> list = getListBackups(false);
				if (!list.isEmpty()) {
					// Index 0 is the newest file, because getListBackups sorts newest first and
					// adds no cloud rows when called with false.
					File file = list.get(0).getFile();
					if (file.exists()) {
						Date dateLastModified = new Date(file.lastModified());
						date = this.func.getstr(R.string.database_backup_date)+" "+dateLastModified.toString();
					}
				} else
					date = this.func.getstr(R.string.database_no_backup);
		} else
			date = this.func.getstr(R.string.database_backup_date)+" "+this.func.getDateToDisplay(date);			
		return date;
	}
	
	/**
	 * Runs only when the "backup_automatic" preference is "si", which VerifyUpdatesOnDatabase
	 * turns on, and makes at most one file per day because an existing dest is never overwritten.
	 */
	public void createAutomaticBackup() {
		boolean auto = this.preferences.getString("backup_automatic", "no").equals("si");
		if (auto) {
			// creamos el nombre del archivo con fecha incluida
			String name = "database";
			String date = this.func.getDate();
			// Assumes a dd?mm?yyyy date, so for example dd-mm-yyyy becomes database-yyyy-mm-dd.db;
			// any other length leaves the name as "database" with no .db extension.
			if (date.length() == 10) {
				String dd = date.substring(0, 2);
				String mm = date.substring(3, 5);
				String yy = date.substring(6, 10);
				name = name + "-" + yy + "-" + mm + "-" + dd + ".db";
			}
			// procedemos a copiar el archivo
			File storage = Environment.getExternalStorageDirectory();
			File source = new File(this.context.getDatabasePath("database").toString());
			File directory = new File(storage, "/" + this.func.getstr(R.string.app_name));
			File dest = new File(storage, "/" + this.func.getstr(R.string.app_name) + "/" + name);
			if (directory.exists() || directory.mkdir())
				if (!dest.exists()) {
					copyFile(source, dest);
					this.preferences.edit().putString("date_last_backup", this.func.getDate()).commit();
				}
		}
	}

	/**
	 * Each local .db file becomes a row, newest first: database.db is labelled "user" and any
	 * other .db file "device". With addButtons on a PRO build, two rows with no file are appended
	 * for Dropbox and Drive.
	 */
	public List<RowFileBackup> getListBackups(boolean addButtons) {
		List<RowFileBackup> list = new ArrayList<RowFileBackup>();
		File storage = Environment.getExternalStorageDirectory();
		File directory = new File(storage, "/" + this.func.getstr(R.string.app_name));
		File [] files = sortFilesByDate(directory.listFiles());
		if (directory.exists() && files.length > 0)
			for (File file : files)
				if (file.isFile()) {
					String name = file.getName();
					String path = file.getAbsolutePath();
					// Text after the last dot of the full path; a name with no dot yields the
					// whole path and is skipped.
					String extension = path.substring(path.lastIndexOf(".")+1);
					if (name.equals("database.db"))
						list.add(new RowFileBackup(file, "user"));
					else if (extension.equals("db"))
						list.add(new RowFileBackup(file, "device"));
				}
		if (addButtons && this.func.isPRO()) {
			list.add(new RowFileBackup("", "", "?", "dropbox"));
			list.add(new RowFileBackup("", "", "?", "drive"));
		}
		return list;
	}

	public void cleanBackupDir() {
		File storage = Environment.getExternalStorageDirectory();
		File directory = new File(storage, "/" + this.func.getstr(R.string.app_name));
		// After a failed mkdir the inner check is false, so nothing is deleted.
		if (directory.exists() || directory.mkdir()) {
			if (directory.exists()) {
				File [] files = sortFilesByDate(directory.listFiles());
				// Files are newest first, so the eight newest automatic backups (the .db files other
				// than the manual database.db) are kept; other files and folders stay.
				if (files.length > 0)
					for (int a = 0, kept = 0; a < files.length; a++)
						if (files[a].isFile() && files[a].getName().endsWith(".db") && !files[a].getName().equals("database.db") && ++kept > 8)
							files[a].delete();
			}
		}
	}
	
	/**
	 * Deletes only plain files in temp; subfolders and their contents stay.
	 */
	public void cleanTempDir() {
		this.func.createAppFolder();
		File storage = Environment.getExternalStorageDirectory();
		File directory = new File(storage, "/" + this.func.getstr(R.string.app_name) + "/temp");
		if (directory.exists())
			for (File file : directory.listFiles())
				if (file.isFile())
					file.delete();
	}
	
	/**
	 * Removes every entry in the app folder, including the manual database.db, but File.delete
	 * leaves any non-empty subfolder such as temp in place.
	 */
	public void deleteAllBackups() {
		File storage = Environment.getExternalStorageDirectory();
		File directory = new File(storage, "/" + this.func.getstr(R.string.app_name));
		File [] files = directory.listFiles();
		if (directory.exists() && files != null && files.length > 0)
			for (File file : files)
				file.delete();
	}
	
	/**
	 * Sorts the given array in place, newest lastModified first, by comparing f2 against f1.
	 */
	private File[] sortFilesByDate(File[] files) {
		// listFiles() returns null when the directory is missing or unreadable
		if (files == null)
			return new File[0];
		if (files.length > 0)
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
		return files;
	}
}
