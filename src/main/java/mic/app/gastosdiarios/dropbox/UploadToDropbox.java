/*
 * Uploads one local file to a Dropbox folder as a background task, overwriting any remote file
 * with the same name. The constructor shows a progress dialog at once, so it must run on the UI
 * thread. doInBackground opens the file, builds an overwrite request and sends it, storing a
 * message for each kind of failure. onPostExecute then shows either the success text or that
 * message, hides the spinner and reveals the Close button.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;

public class UploadToDropbox extends AsyncTask<Void, Long, Boolean> {
	
	private DropboxAPI<?> dropboxAPI;
	private String dropboxDir;
	private File file;
	/**
	 * Built by putFileOverwriteRequest; upload() then sends the bytes.
	 */
	private DropboxAPI.UploadRequest request;
	private String messageError;
	private Function func;
	private Dialog dlg;
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	private volatile boolean running = true;

	public UploadToDropbox(Context context, DropboxAPI<?> dropboxAPI, String dropboxDir, File file) {
		this.dropboxAPI = dropboxAPI;
		this.dropboxDir = dropboxDir;
		this.file = file;	
		
		func        = new Function(context);
		dlg         = new Dialog(context);		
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
			/* upload the file, overwriting the existing file with the same name in dropbox */
			while (running) {
				// Opening the stream first means a missing file ends in the FileNotFoundException
				// catch, whose message names the file.
				FileInputStream fileInput = new FileInputStream(file);
				// With DropboxApi's folder, which ends in a slash, "/Budget/" plus "backup.db"
				// gives "/Budget/backup.db".
				String path = dropboxDir + file.getName();
				// file.length() tells the request how many bytes to read from the stream.
				request = dropboxAPI.putFileOverwriteRequest(path, fileInput, file.length(), null);		
				/* upload */
				if (request != null) {
					// Blocks until the whole file is sent. Errors are thrown to the catches below,
					// and a successful send returns true at once.
					request.upload();
					running = false;
					return true;
				}			
			}
		} catch (DropboxUnlinkedException e01) {
			messageError = func.getstr(R.string.message_dropbox_07);
		} catch (DropboxFileSizeException e06) {
			messageError = func.getstr(R.string.message_dropbox_08);
		} catch (DropboxPartialFileException e02) {
			messageError = func.getstr(R.string.message_dropbox_09);
		} catch (DropboxServerException e03) {
			// Every listed code falls into default: use the response body's user-facing text, else
			// its raw error string.
			switch (e03.error){
				case DropboxServerException._401_UNAUTHORIZED:
				case DropboxServerException._403_FORBIDDEN:
				case DropboxServerException._404_NOT_FOUND:
				default:
					messageError = e03.body.userError;
                    if (messageError == null) {
                    	messageError = e03.body.error;
                    }
					break;
			}			
        } catch (DropboxIOException e04) {
        	messageError = func.getstr(R.string.message_dropbox_10);
        } catch (DropboxParseException e05) {
        	messageError = func.getstr(R.string.message_dropbox_11);
        } catch (DropboxException e) {
            // Unknown error
        	messageError = func.getstr(R.string.message_dropbox_12);
        } catch (FileNotFoundException e) {
        	messageError = func.getstr(R.string.message_attention_13) + " " + file.getName();        	
        }
		// Every catch falls through to here, so any failure returns false with messageError set
		// for onPostExecute.
		return false;
	}
	
	/**
	 * Runs on the UI thread in place of onPostExecute after a cancel, so the dialog is closed here
	 * rather than left spinning.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		running = false;
		dlg.dismiss();		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			textMessage.setText(func.getstr(R.string.message_dropbox_13));
		} else {
			textMessage.setText(messageError);
		}
		buttonClose.setVisibility(View.VISIBLE);
		progressAction.setVisibility(View.GONE);		
	}
}
