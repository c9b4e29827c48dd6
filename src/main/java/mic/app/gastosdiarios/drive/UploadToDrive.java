/*
 * Uploads a local file to a Drive folder named after the app once the inherited client connects.
 * onConnected reads the Drive title, local path and MIME type from shared preferences, then a
 * chain of asynchronous callbacks finds or creates the folder at the root, looks in it for a
 * non-trashed item with that title, and either overwrites its contents and commits or creates a
 * new file. Both write paths stream the local file through uploadOutputSream and report success
 * only once Drive confirms the commit or creation; any failure ends the chain with a message
 * through updateMessage.
 */
package mic.app.gastosdiarios.drive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;

/**
 * Connection handling comes from GoogleDriveApi; each resume that reaches onConnected runs a fresh
 * upload.
 */
public class UploadToDrive extends GoogleDriveApi {

	/**
	 * These view fields hide the base class's private fields of the same names and are bound to
	 * the layout inflated again in onConnected.
	 */
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	private boolean update = Boolean.FALSE;
	/**
	 * These three are set in onConnected before any search starts; the file search,
	 * uploadOutputSream and createMetadata read them.
	 */
	private String fileName;
	private String fileSource;
	private String mimeType;
	
	@Override
	public void onConnected(Bundle bundle) {

		// Called first so the base class writes its connected message before the layout is
		// replaced.
		super.onConnected(bundle);
		
		// Inflating again replaces the base class's views; the lookups below take the new ones, so
		// later messages appear there.
		setContentView(R.layout.dialog_connection_drive);
		
		Function func = new Function(this);
		
		SharedPreferences properties = func.getSharedPreferences();
		
		// With no stored preferences, the local path "database.db" is uploaded under the Drive
		// title "database.db" as text/plain.
		this.fileName = properties.getString("file_drive", "database.db");
		this.fileSource = properties.getString("file_device", "database.db");
		this.mimeType = properties.getString("file_mime_type", "text/plain");
		
		progressAction = (ProgressBar) findViewById(R.id.progressAction);
		textMessage = (TextView) findViewById(R.id.textMessage);
		buttonClose = (Button) findViewById(R.id.buttonClose);
		
		buttonClose.setVisibility(View.GONE);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String nombreCarpeta = func.getstr(R.string.app_name);
		
		searchFolderOnRoot(nombreCarpeta);
	}
	
	/**
	 * Matches root children by exact title; the first non-trashed folder is used, and without one
	 * the folder is created.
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
				
				for (int i = 0; i < metaBuffer.getCount(); i++) {
					
					Metadata metadata = metaBuffer.get(i);
					
					if (metadata.isFolder()){
						if (!metadata.isTrashed()){
							
							idEncontrado = metadata.getDriveId();
							
							exist = Boolean.TRUE;
							
							break;
						}
					}
				}
				
				if (exist){
					
					searchFileOnFolder(idEncontrado);
					
				}else{	
					
					// A newly created folder holds nothing, so createFolder goes straight to
					// creating the file without a file search.
					createFolder(folderName, root);
				}
			}
		});
	}
	
	/**
	 * Creates the folder under the given root with only a title set; a failure ends the chain with
	 * message_drive_04.
	 */
	private void createFolder(String folderName, DriveFolder root){
		
		Log.i("GastosDiarios", "Folder doesn't exist, App will create the Folder");
		
		MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
		.setTitle(folderName)
		.build();

		root.createFolder(getClient(), changeSet)
		.setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {

			@Override
			public void onResult(DriveFolder.DriveFolderResult result) {
				
				if (!result.getStatus().isSuccess()){
					
					updateMessage(R.string.message_drive_04);
					return;
				}

				// The new folder's id comes from the result, so the file is created inside it.
				newFileInFolder(result.getDriveFolder().getDriveId());
				
			}
		});
	}
	
	/**
	 * Takes the first non-trashed child with the configured title; the loop does not check
	 * isFolder, so a folder with that title would also be chosen.
	 */
	private void searchFileOnFolder(DriveId folderId){
		
		Log.i("GastosDiarios", "Folder exist, App will create a File inside");
		
		DriveFolder folder = Drive.DriveApi.getFolder(getClient(), folderId);
		
		Query query = new Query.Builder()
		.addFilter(Filters.eq(SearchableField.TITLE, fileName))
		.build();
		
		folder.queryChildren(getClient(), query)
		.setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
			@Override
			public void onResult(DriveApi.MetadataBufferResult result) {
				
				if (!result.getStatus().isSuccess()){
					
					updateMessage(R.string.message_drive_05);
					return;
				}
				
				DriveId idEncontrado = null;
				
				boolean exist = Boolean.FALSE;
				
				MetadataBuffer metaBuffer = result.getMetadataBuffer();
				
				for (int i = 0; i < metaBuffer.getCount(); i++) {
					
					Metadata metadata = metaBuffer.get(i);
					
					if (!metadata.isTrashed()){
						
						idEncontrado = metadata.getDriveId();
						
						exist = Boolean.TRUE;
						
						break;
					}
				}
				
				if (exist){
					
					// An existing file is overwritten in place, so repeated uploads keep one file
					// instead of adding copies.
					overwriteFileInFolder(idEncontrado);
					
				}else{	
					
					newFileInFolder(folderId);
				}
			}
		});
	}
	
	/**
	 * Gets empty contents, fills their output stream from the local file, then hands the contents
	 * to createFile in the folder.
	 */
	private void newFileInFolder(DriveId folderId){
		
		Log.i("GastosDiarios", "File doesn't exist, App will create the file");
		
		Drive.DriveApi.newDriveContents(getClient())
		.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
			
			@Override
			public void onResult(DriveApi.DriveContentsResult result) {
				
				if (!result.getStatus().isSuccess()){
					updateMessage(R.string.message_drive_06);
					return;
				}
				
				// If writing fails the contents are never attached to a file and the chain ends
				// with message_drive_09.
				boolean success = uploadOutputSream(result.getDriveContents().getOutputStream());
				
				if (success){
					
					DriveFolder folder = Drive.DriveApi.getFolder(getClient(), folderId);
					
					// Success is shown only after the created file is reported.
					folder.createFile(getClient(),
							createMetadata(fileName), result.getDriveContents())
							.setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
								@Override
								public void onResult(DriveFolder.DriveFileResult fileResult) {
									if (!fileResult.getStatus().isSuccess()) {

										updateMessage(R.string.message_drive_06);
									} else {

										updateMessage(R.string.message_drive_10);
									}
								}
							});
				}else{
					
					updateMessage(R.string.message_drive_09);
				}
				
			}
		});
	}
	
	private void overwriteFileInFolder(DriveId fileId){

		Log.i("GastosDiarios", "File exist, App will update the file");
		
		DriveFile fileDrive =  Drive.DriveApi.getFile(getClient(), fileId);
		
		// Opened write-only, so the new bytes replace the old contents, which are never read.
		fileDrive.open(getClient(), DriveFile.MODE_WRITE_ONLY, null)
		.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
			
			@Override
			public void onResult(DriveApi.DriveContentsResult result) {
				if (!result.getStatus().isSuccess()){
					updateMessage(R.string.message_drive_07);	
					return;
				}

				boolean success = uploadOutputSream(result.getDriveContents().getOutputStream());

				if (success){

					// The commit also applies createMetadata, so title, MIME type and the star are
					// set again on every overwrite.
					result.getDriveContents().commit(getClient(), createMetadata(fileName))
							.setResultCallback(new ResultCallback<Status>() {
								@Override
								public void onResult(Status result) {
									// This parameter hides the outer result; the check is on the
									// commit status.
									if (!result.getStatus().isSuccess()) {

										updateMessage(R.string.message_drive_08);
									} else {

										updateMessage(R.string.message_drive_10);
									}
								}
							});
				}else{

					updateMessage(R.string.message_drive_09);
				}
			}
		});
	}
	
	/**
	 * Reads fileSource as a file path and copies it in 256-byte chunks until read returns -1,
	 * closing the input afterwards. It returns true only if the end of the file was reached
	 * without an exception; a missing file or a read error shows message_drive_09 and returns
	 * false, and the caller then shows that message again.
	 */
	private boolean uploadOutputSream(OutputStream out) {
		
		boolean success = Boolean.FALSE;
		
		try {
			
			File file = new File(this.fileSource);
			
			InputStream in=new FileInputStream(file);

			byte[] buffer = new byte[256];
											
				while (true) {
					int by=in.read(buffer);
					if(by==-1){
						break;
					}
					out.write(buffer, 0, by);
				}
				in.close();
				
				success = Boolean.TRUE;
		
			} catch (FileNotFoundException e) {
				updateMessage(R.string.message_drive_09);
				Log.i("GastosDiarios", e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				updateMessage(R.string.message_drive_09);
				Log.i("GastosDiarios", e.getMessage());
				e.printStackTrace();
			}		
		return success;
	}
	
	/**
	 * Builds metadata with the given title, the MIME type from preferences and the starred flag
	 * set, used for both new and overwritten files.
	 */
	private MetadataChangeSet createMetadata(String nombreArchivo){
		
		return new MetadataChangeSet.Builder()
		.setTitle(nombreArchivo)
		.setMimeType(this.mimeType)
		.setStarred(Boolean.TRUE).build();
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
