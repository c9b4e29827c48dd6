/*
 * Wraps a Dropbox session for the app. It builds the session from stored OAuth token keys,
 * finishes the login flow and saves the new keys, and starts upload and download tasks for an app
 * folder named after the app. logIn opens the authentication screen, and
 * completeAuthenticationDropbox must be called when control returns so the token is kept in shared
 * preferences; logOut removes it. Upload and download first check isLinked, a separate "dropbox"
 * preference flag, and show a not-linked dialog when it is off. getEntries lists a folder on a
 * background task and reports back through OnGetEntries callbacks on the UI thread.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

import java.io.File;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.Theme;

public class DropboxApi {
	
    /**
     * onStarting fires before the listing and onFinished after it, both on the UI thread. The list
     * is null on failure or when the path isn't a folder.
     */
    public interface OnGetEntries {
        void onStarting();
        void onFinished(List<Entry> response);
    }
	/**
	 * With APP_SECRET, forms the AppKeyPair used by buildSession.
	 */
	private static final String APP_KEY       = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET    = "YOUR_DROPBOX_APP_SECRET";
    /**
     * Preference names under which the token key and secret are saved and read.
     */
    private static final String ACCESS_KEY_NAME    = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    /**
     * The tag takes the library class's simple name, DropboxAPI, not this class's name.
     */
    private static final String LOGCAT = DropboxAPI.class.getSimpleName();
    /**
     * The most entries one metadata call returns for a folder listing.
     */
    private static final int DROPBOX_FILE_LIMIT = 1000;

    private Context context;
    private Activity activity;
    private Function func;
	private SharedPreferences preferences;
    private DropboxAPI<AndroidAuthSession> dropboxAPI;
    private String dropboxFolder;
    
    public DropboxApi(Context context, Activity activity) {
        this.context  = context;
        this.activity = activity;
	    func = new Function(this.context);
	    preferences = func.getSharedPreferences();
        // Remote folder path with a slash on both sides; an app_name of "Budget" gives "/Budget/",
        // so a file name can be appended directly.
        this.dropboxFolder = "/" + func.getstr(R.string.app_name) + "/";
        AndroidAuthSession session = buildSession();
        this.dropboxAPI = new DropboxAPI<AndroidAuthSession>(session);
    }

    /**
     * Reuses a stored token only when both key and secret are present. Otherwise the session
     * starts without a token and needs logIn.
     */
    private AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
        AndroidAuthSession session;

        /* check if the token authentication exists in the preferences */
        String[] keys = getKeysToken();
        if (keys != null) {
        	/* reuse the stored access token */
            AccessTokenPair accessTokenPair = new AccessTokenPair(keys[0], keys[1]);
            // AccessType.DROPBOX requests access to the whole Dropbox rather than an app-only
            // folder.
            session = new AndroidAuthSession(appKeyPair, Session.AccessType.DROPBOX, accessTokenPair);
        } else {
        	/* new session without a previous token */
            session = new AndroidAuthSession(appKeyPair);
        }
        return session;
    }
    
    /**
     * Does nothing unless the session reports that the authentication flow succeeded.
     */
    public void completeAuthenticationDropbox() {
    	AndroidAuthSession session = dropboxAPI.getSession();
    	/* check whether the Dropbox authentication was completed */
        if (session.authenticationSuccessful()) {
            try {
                /* finish the OAuth authentication and get the token */
                session.finishAuthentication();
                /* store the access token keys in shared preferences */
                TokenPair accessTokenPair = session.getAccessTokenPair();
                // Saving the pair lets buildSession reuse it on a later run without a new login.
                storeKeysToken(accessTokenPair.key, accessTokenPair.secret);
            } catch (IllegalStateException e) {
                // finishAuthentication throws IllegalStateException when the flow can't be
                // completed; its message is appended to the toast.
                showToast(func.getstr(R.string.message_dropbox_01) + " " + e.getMessage());
            }
        }
    }
    
    public void getEntries(OnGetEntries onGetEntries) {
        // Lists the Dropbox root.
        getEntries("/", onGetEntries);
    }

    public void getEntries(final String path, final OnGetEntries callbacks) {
    	AsyncTask<String, Long, List<Entry>> asyncTask = new AsyncTask<String, Long, List<Entry>>() {
    		
    			// Lets onCancelled stop the loop. It is volatile because the UI thread sets it and
    			// the worker reads it.
    			volatile boolean running = true;
    			
    			@Override
    			protected void onPreExecute() {
    				super.onPreExecute();
                    if (callbacks != null) {
                    	callbacks.onStarting();
                    }
    			}
    			
    			@Override
    			protected List<Entry> doInBackground(String... params) { 				
					/* read the folder; a failure or a cancel ends with null */
					while (running) {
						try {
							/* set "get" changes in the dropbox files */
                            Entry dirEntries = dropboxAPI.metadata(params[0], DROPBOX_FILE_LIMIT, null, true, null);
                            // Returns on the first successful call, with null for a path that
                            // isn't a folder. After an exception, running is false, so the loop
                            // ends and null is returned, which makes each failure a single
                            // attempt.
                            return dirEntries.isDir ? dirEntries.contents : null;
						} catch (DropboxException e) {
							Log.e(LOGCAT, "" + e.getMessage());
							running = false;
						}
					}
    				return null;
    			}
    			
    			@Override
    			protected void onPostExecute(List<Entry> result) {
    				super.onPostExecute(result);
                    if (callbacks != null) {
                    	callbacks.onFinished(result);
                    }
    			}
    			
    			@Override
    			protected void onCancelled() {
    				super.onCancelled();
    				running = false;
    			}
    			
    	};
    	// This path becomes params[0] in doInBackground.
    	asyncTask.execute(path);
    }    
    
    /**
     * True only when the int preference "dropbox" equals 1; a missing value reads as 0, meaning
     * not linked. This flag is separate from the stored token keys.
     */
    public boolean isLinked() {
    	int option = preferences.getInt("dropbox", 0);
    	return (option == 1) ? true : false;
    }    
    
    /*** Start the OAuth authentication process. ***/
    public void logIn() {
    	// Opens the Dropbox login flow; completeAuthenticationDropbox later picks up the result.
    	dropboxAPI.getSession().startAuthentication(context);
    	showToast(func.getstr(R.string.message_dropbox_02));
    }
    
    /*** Logout from the user's Dropbox account. ***/
    public void logOut() {
    	// Removing the keys first means a later buildSession starts without a token; unlink then
    	// drops the token held by the live session.
    	clearKeysToken();
        dropboxAPI.getSession().unlink();
    	showToast(func.getstr(R.string.message_dropbox_03));
    }
    
    /* Reads the access keys stored in the shared preferences */
    private String[] getKeysToken() {
    	// Returns {key, secret}, or null if either is missing, so a half-stored pair counts as no
    	// token.
    	String[] ret = null;
        String key = preferences.getString(ACCESS_KEY_NAME, null);
        String secret = preferences.getString(ACCESS_SECRET_NAME, null);
        if (key != null && secret != null) {
        	ret = new String[2];
        	ret[0] = key;
        	ret[1] = secret;
        } else {
        	ret = null;
        }
        return ret;
    }
    
    /* Removes the access keys from the shared preferences */
    private void clearKeysToken() {
        // Each remove is its own commit, and commit writes synchronously before returning.
        preferences.edit().remove(ACCESS_KEY_NAME).commit();
        preferences.edit().remove(ACCESS_SECRET_NAME).commit();    	
    }    
    
    /* Saves the access keys to the shared preferences, for later sessions */
    private void storeKeysToken(String key, String secret) {
        preferences.edit().putString(ACCESS_KEY_NAME, key).commit();
        preferences.edit().putString(ACCESS_SECRET_NAME, secret).commit();
    }
    
    /*** Upload file to Dropbox ***/
    public void uploadFile(File file) {
    	if (isLinked()) {
            // Uploads into dropboxFolder under the file's own name, replacing any remote file with
            // that name.
            new UploadToDropbox(context, dropboxAPI, dropboxFolder, file).execute();
    	} else {
    		dialogNoLinked();
    	}
    }
    
    /*** Download file from Dropbox ***/
    public void downloadFile(String fileName) {
    	if (isLinked()) {
    		/* get the path to sdcard */
    		File sdcard = Environment.getExternalStorageDirectory();
    		/* to this path add a new directory path */
    		File dirApp = new File(sdcard, "/" + func.getstr(R.string.app_name));
    		/* be sure the folder exists on the sdcard */
    		if (dirApp.exists() || dirApp.mkdir()) {
                // Runs only when the app folder on external storage exists or could be created.
                // The download itself goes to the cache path chosen by DownloadFromDropbox.
                new DownloadFromDropbox(context, activity, dropboxAPI, dropboxFolder, fileName).execute();    			
    		} else {
    			showToast(func.getstr(R.string.message_dropbox_04));
    		}			
    	} else {
    		dialogNoLinked();
    	}
    }
    
    /*** Get file info from drop box ***/
    public String[] getFileInfoDropbox(String mFileName) {
        // Slots hold the name, then two entries set to "?".
        String[] infoFiles = new String[3];
    	
        // The metadata call runs on the calling thread, so this method blocks until Dropbox
        // answers.
        try {
    		/* set "get" changes in the dropbox files */
			Entry dirDropbox = dropboxAPI.metadata(dropboxFolder, DROPBOX_FILE_LIMIT, null, true, null);
		
			/* get files from directory dropbox */
			if (dirDropbox.isDir && dirDropbox.contents != null) {
				for (Entry fileDropbox : dirDropbox.contents) {
					if (mFileName.equals(fileDropbox.fileName())) {
						/* get file info */
						infoFiles[0] = fileDropbox.fileName();
						infoFiles[1] = "?";
						infoFiles[2] = "?";
						return infoFiles;						
					}					
				}
			} else {
				/* no entries in dropbox */
				showToast(func.getstr(R.string.message_dropbox_05));
			}					
		} catch (DropboxException e) {
			e.printStackTrace();
		}				
		// Null covers three cases: no matching name, a listing with no folder contents (after a
		// toast), or a Dropbox error.
		return null;
    }
    
    /*** Custom dialog connection (dropbox) ***/
    private void dialogNoLinked() {
    	// Themed dialog saying Dropbox is not linked; its button only dismisses it.
    	final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_attention);

		// Theme styles views found under the dialog's content view, so setContentView has to run
		// first.
		Theme applyTheme = new Theme(context, dlg.getWindow().getDecorView()
				.findViewById(android.R.id.content));
		applyTheme.setTitleDialog(R.id.titleDialog);
		applyTheme.setLayoutDialog(R.id.layoutMain);
		applyTheme.setRelativeLayoutDialog(R.id.relativeLayoutMain);
		TextView    textLine1 = applyTheme.setTextDialog(R.id.textLine1);
		TextView    textLine2 = applyTheme.setTextDialog(R.id.textLine2);
		Button    buttonClose = applyTheme.setButtonDialog(R.id.buttonOk);

		textLine1.setText(R.string.message_dropbox_07);
		textLine2.setText(R.string.message_dropbox_18);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
    	dlg.show();
    }
    
    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
