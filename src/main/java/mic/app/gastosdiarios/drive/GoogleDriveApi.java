/*
 * Base activity for the Drive backup screens: it shows a progress layout, owns the GoogleApiClient
 * and handles its connection lifecycle, while subclasses override onConnected to do the actual
 * work. The client is built once in onResume with the Drive API and file scope, connected on every
 * resume and disconnected on every pause, so onConnected can fire again after each return to the
 * foreground. A failure that has a resolution launches it and reconnects when it returns
 * RESULT_OK; other failures end in an error message and a visible close button.
 */
package mic.app.gastosdiarios.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import mic.app.gastosdiarios.R;

public class GoogleDriveApi extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code for auto Google Play Services error resolution.
	 */

	private static final int REQUEST_CODE_RESOLUTION = 1;

	/**
	 * Set in onCreate; getstr reads resources through it, so getstr is valid only after onCreate.
	 */
	private Context context;
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	private boolean update = Boolean.FALSE;
	/**
	 * Google API client.
	 */
	private GoogleApiClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_connection_drive);

		context = this;

		progressAction = (ProgressBar) findViewById(R.id.progressAction);
		textMessage = (TextView) findViewById(R.id.textMessage);
		// Initial text shown until the connection reports success or failure.
		textMessage.setText(R.string.message_progress_07);

		buttonClose = (Button) findViewById(R.id.buttonClose);

		buttonClose.setVisibility(View.GONE);

		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check builds the client once per activity instance; later resumes reuse it and
		// only reconnect.
		if (mClient == null) {
			// Create the API client and bind it to an instance variable.
			// We use this instance as the callback for connection and connection
			// failures.
			// Since no account name is passed, the user is prompted to choose.
			mClient = new GoogleApiClient.Builder(this)
					.addApi(Drive.API)
					.addScope(Drive.SCOPE_FILE)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
		// Connect the client.
		mClient.connect();
	}

	@Override
	protected void onPause() {
		if (mClient != null) {
			// Disconnecting here means any pending Drive callback chain in a subclass stops when
			// the screen leaves the foreground.
			mClient.disconnect();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == RESULT_OK) {
			mClient.connect();
		} else {
			// Any other request code, or a cancelled resolution, lands here; a user cancelling the
			// account picker gives "Error: requestCode=1, resultCode=0".
			String message = "Error: requestCode=" + requestCode + ", resultCode=" + resultCode;
			updateMessage(message);
		}
	}

	//OVERRIDED METHODS
	@Override
	public void onConnected(Bundle connectionHint) {

		// Subclasses call this through super before replacing the layout.
		updateMessage(getstr(R.string.message_drive_01));
		Log.i("GastosDiarios", "Conection succesfull!");
	}

	@Override
	public void onConnectionSuspended(int cause) {
		updateMessage(getstr(R.string.message_drive_02));
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		if (!result.hasResolution()) {

			// With no resolution, the Play Services error dialog is shown and the error code is
			// appended to the message.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			buttonClose.setText(R.string.button_close);
			updateMessage(getstr(R.string.message_drive_13) + " " + result.getErrorCode());

		} else {
			try {
				// The resolution activity reports back through onActivityResult with
				// REQUEST_CODE_RESOLUTION.
				result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	//METHODS
	private void updateMessage(String messageError) {
		textMessage.setText(messageError);
		if (!update) {
			buttonClose.setVisibility(View.VISIBLE);
			progressAction.setVisibility(View.GONE);
		} else {
			update = Boolean.TRUE;
		}
	}

	private String getstr(int res){

		return this.context.getResources().getString(res);

	}
	/**
	 * Null before the first onResume; subclasses call it only from onConnected and the callbacks
	 * that follow it.
	 */
	public GoogleApiClient getClient(){
		return mClient;
	}

	/**
	 * Used by DownloadFromDrive.copyFile to report a destination folder that cannot be written.
	 */
	public void showToast(int resource) {

		Toast.makeText(this, resource, Toast.LENGTH_LONG).show();
	}
}
