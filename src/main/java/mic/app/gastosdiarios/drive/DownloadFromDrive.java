/*
 * Restores the app's database from a Drive backup once the inherited Google API client connects.
 * onConnected inflates the status layout and starts a chain of asynchronous callbacks: a query on
 * the root folder for a folder titled with the app name, a query inside it for database.db,
 * opening that file read-only, streaming it to a temporary file on external storage, and finally a
 * yes/no dialog that copies the temporary file over the local database. Each step runs only from
 * the previous step's success callback, and any failure ends the chain with a message through
 * updateMessage.
 */
package mic.app.gastosdiarios.drive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;

/**
 * Connection handling comes from GoogleDriveApi, so every resume that reaches onConnected starts
 * the whole search again from the root folder.
 */
public class DownloadFromDrive extends GoogleDriveApi {

	/**
	 * Assigned in onConnected, so startDownload and copyFile, which use it, only run after that
	 * point.
	 */
	private Context context;
	/**
	 * These view fields hide the base class's private fields of the same names and are bound to
	 * the layout inflated again in onConnected.
	 */
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	private Function func;
	private boolean update = Boolean.FALSE;
	/**
	 * Drive title searched inside the app folder; getTempBackup builds its local file name
	 * separately.
	 */
	private String fileName = "database.db";

	@Override
	public void onConnected(Bundle bundle) {

		// Called first so the base class writes its connected message before this class replaces
		// the layout.
		super.onConnected(bundle);

		// Inflating the layout again replaces the views the base class bound in onCreate; the
		// lookups below take the new views, so all later messages appear there.
		setContentView(R.layout.dialog_connection_drive);

		context = this;
		func = new Function(this);

		progressAction = (ProgressBar) findViewById(R.id.progressAction);
		textMessage = (TextView) findViewById(R.id.textMessage);
		buttonClose = (Button) findViewById(R.id.buttonClose);

		// Kept hidden while work runs; updateMessage reveals it once an outcome is shown.
		buttonClose.setVisibility(View.GONE);

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Same app_name title that UploadToDrive searches for and creates, so a backup made there
		// is found here.
		String nombreCarpeta = func.getstr(R.string.app_name);

		searchFolderOnRoot(nombreCarpeta);
	}

	/**
	 * Matches root children by exact title; only a folder that is not trashed counts, and when
	 * several match the first in buffer order is used.
	 */
	private void searchFolderOnRoot(String folderName) {

		final DriveFolder root = Drive.DriveApi.getRootFolder(getClient());

		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.TITLE, folderName))
				.build();

		root.queryChildren(getClient(), query)
				.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {

					@Override
					public void onResult(DriveApi.MetadataBufferResult result) {

						if (!result.getStatus().isSuccess()){

							updateMessage(R.string.message_drive_03);
							return;
						}

						boolean exist = Boolean.FALSE;

						DriveId idEncontrado = null;

						MetadataBuffer metaBuffer = result.getMetadataBuffer();

						// Non-folder items with the same title and trashed folders are skipped;
						// break keeps the first usable match.
						for (int i = 0; i < metaBuffer.getCount(); i++) {

							Metadata metadata = metaBuffer.get(i);

							if (metadata.isFolder()) {
								if (!metadata.isTrashed()) {

									idEncontrado = metadata.getDriveId();

									exist = Boolean.TRUE;

									break;
								}
							}
						}

						if (exist){

							searchFileOnFolder(idEncontrado);

						}else {

						// A missing folder means nothing was ever uploaded, so it ends with
						// message_drive_11, the same message as a missing file.
						Log.i("GastosDiarios", "Folder doesn't exist, there is not backup!");
							updateMessage(R.string.message_drive_11);
						}
					}
				});
	}

	/**
	 * Unlike the folder search, this loop does not check isFolder, so any non-trashed child titled
	 * database.db is taken, the first one in buffer order.
	 */
	private void searchFileOnFolder(DriveId folderId){

		Log.i("GastosDiarios", "Folder exist, App will search backup");

		DriveFolder folder = Drive.DriveApi.getFolder(getClient(), folderId);

		Query query = new Query.Builder()
				.addFilter(Filters.eq(SearchableField.TITLE, fileName))
				.build();

		folder.queryChildren(getClient(), query)
				.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
					@Override
					public void onResult(DriveApi.MetadataBufferResult result) {

						boolean exist = Boolean.FALSE;

						if (!result.getStatus().isSuccess()) {

							updateMessage(R.string.message_drive_05);
							return;
						}

						DriveId idEncontrado = null;

						MetadataBuffer metaBuffer = result.getMetadataBuffer();

						for (int i = 0; i < metaBuffer.getCount(); i++) {

							Metadata metadata = metaBuffer.get(i);

							if (!metadata.isTrashed()) {

								idEncontrado = metadata.getDriveId();

								exist = Boolean.TRUE;

								break;
							}
						}

						// Only a found file leads on to the download; otherwise the chain ends
						// with message_drive_11.
						if (exist) {

							startDownload(idEncontrado);

						}else{
								Log.i("GastosDiarios", "File doesn't exist, there is not backup!");
								updateMessage(R.string.message_drive_11);
						}
					}
				});
	}
	private void startDownload(DriveId fileId){

		DriveFile fileDrive =  Drive.DriveApi.getFile(getClient(), fileId);

		// Opened read-only with no progress listener; the contents arrive in the callback below.
		fileDrive.open(getClient(), DriveFile.MODE_READ_ONLY, null)
				.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
					@Override
					public void onResult(DriveApi.DriveContentsResult result) {
						if (!result.getStatus().isSuccess()){
							updateMessage(R.string.message_drive_07);
							return;
						}
						try {

						// getTempBackup makes sure the folder and file exist; the FileOutputStream
						// below then truncates any earlier temporary copy.
						File fileFrom = getTempBackup();

						// The target is the database named "database" from getDatabasePath, not
						// database.db; it is only overwritten later, after the user confirms.
						File fileTo = new File(context.getDatabasePath("database").toString());

						InputStream in = result.getDriveContents().getInputStream();

						FileOutputStream out = new FileOutputStream(fileFrom);

						// On success the downloaded message is shown first and the confirmation
						// dialog is opened over it.
						boolean success = downloadOutputSream(in, out);

						if (success){

							updateMessage(R.string.message_drive_12);

							dialogConfirm(fileFrom, fileTo);

						}else{
							updateMessage(R.string.message_drive_09);
						}
					} catch (IOException e) {
						// Reached when the output stream cannot be opened; the error text is
						// toasted and the activity closes.
						Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
						finish();
					}
					}
				});
	}

	/**
	 * Copies in 256-byte chunks until read returns -1; when each read fills the buffer, a
	 * 1000-byte file takes four writes of 256, 256, 256 and 232 bytes. It closes the input stream
	 * and returns true only if the end of the stream was reached without an IOException.
	 */
	private boolean downloadOutputSream(InputStream in, OutputStream out) {

		boolean success = Boolean.FALSE;

		try {

			byte[] buf = new byte[256];
			while (true) {
				int by=in.read(buf);
				if(by==-1){
					break;
				}
				out.write(buf, 0, by);
			}
			in.close();

			success = Boolean.TRUE;

		} catch (IOException e) {
			// On false, startDownload shows this same message again.
			updateMessage(R.string.message_drive_09);
			e.printStackTrace();
		}

		return success; 
	}

	/**
	 * Builds <external storage>/<app name>/temp/database.db; with an app name of "App" that is
	 * <external storage>/App/temp/database.db.
	 */
	private File getTempBackup() {

		File sd = Environment.getExternalStorageDirectory();

		File dir = new File(sd, "/" + func.getstr(R.string.app_name) + "/temp");

		if (!dir.exists()) {

			// A failed mkdirs only shows message_attention_05; execution continues to
			// createNewFile, whose IOException is shown as a toast.
			if (!dir.mkdirs()) {
				updateMessage(R.string.message_attention_05);
			}
		}

		File backup = new File(sd, "/" + func.getstr(R.string.app_name) + "/temp/" + "database.db");

		try {

			// Leaves an existing file in place; the File is returned whether or not creation
			// succeeded.
			backup.createNewFile();

		} catch (IOException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return backup;
	}

	private void dialogConfirm(final File origen, final File destino) {

		CustomDialog customDialog = new CustomDialog(DownloadFromDrive.this, this);

		// If the activity is already finishing, for example closed while the download ran, no
		// dialog appears and the database is not replaced.
		if (!isFinishing()) {

			final Dialog dlg = customDialog.buildDialog(R.layout.dialog_confirm);

			TextView textview = customDialog.setTextDialog(R.id.textBody);
			Button buttonYes = customDialog.setButtonDialog(R.id.buttonOk);
			Button buttonNo = customDialog.setButtonDialog(R.id.buttonCancel);

			textview.setText(func.getstr(R.string.message_question_04));
			buttonYes.setText(func.getstr(R.string.button_yes));
			buttonNo.setText(func.getstr(R.string.button_no));

			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Yes dismisses and copies but keeps the activity open with the result
					// message; the user leaves through the close button.
					dlg.dismiss();

					boolean success = copyFile(origen, destino);

					if (success){
						updateMessage(R.string.message_information_02);
					}else{
						updateMessage(R.string.message_attention_04);
					}
				}
			});

			buttonNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No closes the activity and leaves the local database untouched, while the
					// temporary copy stays on external storage.
					dlg.dismiss();
					finish();
				}
			});
			dlg.show();
		}
	}


	/**
	 * Copies the whole file through channels, from offset 0 for src.size() bytes. It copies only
	 * when the target's folder can be written; otherwise it shows a toast and returns false.
	 * Any exception also returns false.
	 */
	public boolean copyFile(File origen, File destino) {

		boolean success = Boolean.TRUE;

		try {
			File folder = destino.getParentFile();

			if (folder.canWrite()) {
				if (!destino.exists()) {
					destino.createNewFile();
				}

				FileInputStream is = new FileInputStream(origen);

				FileChannel src = is.getChannel();

				// FileOutputStream truncates the destination, so the old database content is
				// replaced, not merged.
				FileOutputStream os = new FileOutputStream(destino);

				FileChannel dst = os.getChannel();

				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();

			}  else {
				showToast(R.string.message_attention_07);
				success = Boolean.FALSE;
			}
		}catch(Exception ex){
			ex.printStackTrace();

			Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
			success = Boolean.FALSE;
		}
		return success;
	}


	/**
	 * Replaces the status text; with update false as initialized, it also shows the close button
	 * and hides the progress bar, which marks the flow as finished.
	 */
	private void updateMessage(int res) {
		textMessage.setText(res);
		if (!update){
			buttonClose.setVisibility(View.VISIBLE);
			progressAction.setVisibility(View.GONE);
		}else{
			update = Boolean.TRUE;
		}
	}
}
