/*
 * Downloads one named file from a Dropbox folder into a scratch file in the app cache. After the
 * user confirms, it copies that file over the app's database file. The constructor builds and
 * shows a progress dialog at once, so it must run on the UI thread. doInBackground lists the
 * folder, finds the entry with the matching name and streams it into the file from getTempBackup,
 * setting messageError on each failure path. onPostExecute swaps the spinner for the Close button
 * and either shows the error or opens the confirm dialog, whose Yes button passes the downloaded
 * file to copyFile.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;

public class DownloadFromDropbox extends AsyncTask<Void, Long, Boolean> {
	
	private DropboxAPI<?> dropboxAPI;
	/**
	 * Set by doInBackground once the file is found. The Yes handler in dialogConfirm later reads
	 * it as the copy source, so it stays null when no download happened.
	 */
	private File tmpBackup;
	private Context context;
	private String dropboxDir;
	private String mFileName;
	/**
	 * Set on each failing path in doInBackground and shown by onPostExecute when the result is
	 * false. A server error leaves it null if the response body carries neither userError nor
	 * error.
	 */
	private String messageError;
	private Function func;
	private Dialog dlg;
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	/**
	 * Cleared by onCancelled and on each exit from doInBackground. It is volatile so the worker
	 * thread sees a change made on the UI thread.
	 */
	private volatile boolean running = true;
	private Activity activity;
	private FileOutputStream fileOutput;
	
	/**
	 * Builds the dialog views and shows the dialog before execute is called. Close stays hidden
	 * until onPostExecute reveals it.
	 */
	public DownloadFromDropbox(Context context, Activity activity, DropboxAPI<?> dropboxAPI,
								String dropboxDir, String fileName) {
		this.context = context;
		this.activity = activity;
		this.dropboxAPI = dropboxAPI;
		this.dropboxDir = dropboxDir;
		this.mFileName  = fileName;
		
		func = new Function(context);
		dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_connection_dropbox);
		
		progressAction = (ProgressBar)dlg.findViewById(R.id.progressAction);		
		textMessage    = (TextView)dlg.findViewById(R.id.textMessage);
		buttonClose    = (Button)dlg.findViewById(R.id.buttonClose);
		buttonClose.setVisibility(View.GONE);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
		dlg.show();		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Every path through the body returns or breaks, so the loop runs at most once. After
			// the break, control falls through to the not-found message below.
			while(running) {
				// Asks for the folder's metadata together with its child list, capped at 1000
				// entries.
				Entry dirDropbox = dropboxAPI.metadata(dropboxDir, 1000, null, true, null);
			
				/* get files from directory dropbox */
				if (dirDropbox.isDir && dirDropbox.contents != null) {
					for (Entry fileDropbox : dirDropbox.contents) {
						// Matches on the bare file name, so with dropboxDir "/Budget/" and
						// mFileName "database.db" the entry "/Budget/database.db" is picked.
						// String.equals is case-sensitive, so "Database.db" would not match.
						if (mFileName.equals(fileDropbox.fileName())) {
							Log.i("GastosDiarios", "exist!");
							// Get the file.
							try {								
								tmpBackup = getTempBackup();	
								fileOutput = new FileOutputStream(tmpBackup);
							    // Writes the remote file's bytes into tmpBackup through
							    // fileOutput. A network or server failure is thrown out to the
							    // Dropbox catches below, not to the FileNotFoundException catch.
							    dropboxAPI.getFile(fileDropbox.path, null, fileOutput, null);							    
							    running = false;
								return true;
							} catch (FileNotFoundException e01) {
								messageError = func.getstr(R.string.message_dropbox_15);
								running = false;
								return false;
							}
						}
					}
					/* dropbox file doesn't exist */
					break;
				} else {
					/* no backup files in dropbox */
					messageError = func.getstr(R.string.message_dropbox_05);
					running = false;
					return false;				
				}
			}
			// Reached only after the break, when the folder listed fine but held no entry with the
			// wanted name.
			messageError = func.getstr(R.string.message_dropbox_19);
		} catch (DropboxUnlinkedException e) {
            messageError = func.getstr(R.string.message_dropbox_07);			
		} catch (DropboxPartialFileException ex) {
			messageError = func.getstr(R.string.message_dropbox_16);
		} catch (DropboxServerException ex) {
            // Every listed code falls into default, so all server errors take one branch: prefer
            // the user-facing text from the response body, else its raw error string.
            switch (ex.error) {
                case DropboxServerException._304_NOT_MODIFIED:
                case DropboxServerException._401_UNAUTHORIZED:
                case DropboxServerException._403_FORBIDDEN:
                case DropboxServerException._404_NOT_FOUND:
                case DropboxServerException._406_NOT_ACCEPTABLE:
                case DropboxServerException._415_UNSUPPORTED_MEDIA:
                default:
                    messageError = ex.body.userError;
                    if (messageError == null) {
                    	messageError = ex.body.error;
                    }
                    break;
            }
        } catch (DropboxIOException ex) {
        	messageError = func.getstr(R.string.message_dropbox_10);
        } catch (DropboxParseException ex) {
        	messageError = func.getstr(R.string.message_dropbox_11);
        } catch (DropboxException ex) {
            // Unknown error
        	messageError = func.getstr(R.string.message_dropbox_12);
        }		
		// Every catch ends here, so any exception yields false with messageError already chosen.
		return false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		running = false;
		dlg.dismiss();		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			textMessage.setText(func.getstr(R.string.message_dropbox_17));
			dialogConfirm();
		} else {
			textMessage.setText(messageError);
		}
		buttonClose.setVisibility(View.VISIBLE);
		progressAction.setVisibility(View.GONE);
	}
	
	/**
	 * Returns cache/temp/database.db, creating the folder and an empty file if they are missing.
	 * The same path is reused, and each download overwrites it. If the folder can't be made, it
	 * writes a notice to the dialog text and returns null. An IOException from createNewFile is
	 * only shown as a toast, and the File is still returned.
	 */
	private File getTempBackup() {
		/* get the app's private cache folder */
		File cacheDir = context.getCacheDir();
		/* to this path add a temp directory */
		final File dirTemp = new File(cacheDir, "temp");
		File tmpBackup;
		/* be sure the temp folder exists in the cache folder */
		if (dirTemp.exists() || dirTemp.mkdirs()) {
			tmpBackup = new File(dirTemp, "database.db");
			try {
				tmpBackup.createNewFile();
			} catch (IOException e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else {
			textMessage.setText(func.getstr(R.string.message_attention_05));
			tmpBackup = null;
		}
		return tmpBackup;
	}
	
	/**
	 * Asks whether to replace the database with the download. It is skipped when the activity is
	 * finishing, which leaves only the success text in the progress dialog.
	 */
	private void dialogConfirm() {
		CustomDialog customDialog = new CustomDialog(context, activity);
		if (!activity.isFinishing()) {
			// This local dlg shadows the progress-dialog field, so the handlers below close only
			// the confirm dialog.
			final Dialog dlg = customDialog.buildDialog(R.layout.dialog_confirm);
			TextView    textBody = customDialog.setTextDialog(R.id.textBody);
			Button    buttonOk   = customDialog.setButtonDialog(R.id.buttonOk);
			Button    buttonNo   = customDialog.setButtonDialog(R.id.buttonCancel);
	
			textBody.setText(func.getstr(R.string.message_question_04));
			buttonOk.setText(func.getstr(R.string.button_yes));
			buttonNo.setText(func.getstr(R.string.button_no));
			
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// getDatabasePath resolves the app's private database file named "database",
					// which is the file overwritten below.
					File dest = new File(context.getDatabasePath("database").toString());
					// The result text goes into the still-open progress dialog, which the user
					// then closes with its Close button.
					if (copyFile(tmpBackup, dest))
						textMessage.setText(func.getstr(R.string.message_information_02));
					else
						textMessage.setText(func.getstr(R.string.message_attention_04));
				}
			});
			
			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});					
			dlg.show();
		}
	}
	
	/**
	 * Returns true only when the whole copy ran without an exception and the database folder was
	 * writable; otherwise it shows a message and returns false.
	 */
	public boolean copyFile(File source, File dest){
		boolean confirm = true;
		try {
			File folder = dest.getParentFile();
		    // A missing database folder also reports canWrite as false, so that case ends in the
		    // not-writable message too.
		    if (folder.canWrite()) {
		    	if (!dest.exists())
		    		dest.createNewFile();
		        FileChannel src = new FileInputStream(source).getChannel();
		        FileChannel dst = new FileOutputStream(dest).getChannel();
		        // Copies src.size() bytes from position 0 in one transferFrom call.
		        // FileOutputStream truncates dest when it opens, so a shorter backup leaves no old
		        // tail behind.
		        dst.transferFrom(src, 0, src.size());
		        src.close();
		        dst.close();
		    } else {      
		    	textMessage.setText(func.getstr(R.string.message_attention_07));
		    	confirm = false;
		    }
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	        Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
	        confirm = false;
	    }
		return(confirm);
	}
}
