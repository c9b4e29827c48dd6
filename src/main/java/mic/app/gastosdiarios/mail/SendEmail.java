/*
 * Sends one email on a background thread through GmailSender, optionally showing a progress dialog
 * and a result toast. onPreExecute shows a dialog naming the recipient that cannot be cancelled,
 * and doInBackground stores the string returned by sendMail. onPostExecute then dismisses the
 * dialog and shows a success toast when that string is empty, or the error message followed by
 * that string.
 */
package mic.app.gastosdiarios.mail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import mic.app.gastosdiarios.R;

public class SendEmail extends AsyncTask<String, Void, String> {

    private ProgressDialog dlg;
    private String to;
    private GmailSender mail;

    private String messageSuccess;
    private String messageError;
    private Context context;

    /**
     * Read by both onPreExecute and onPostExecute, so setVisibility belongs before execute; when
     * false, neither a dialog nor a toast appears.
     */
    private boolean processVisibility = true;
    private String exceptionError = "";

    public SendEmail(final Context context, final String user, final String password, final String to, final String subject, final String body) {
        this.context = context;
        this.to = to;

        //El remitente es el mismo usuario
        mail = new GmailSender(user, password, user, to, subject, body);
        messageSuccess = context.getResources().getString(R.string.message_toast_15);
        messageError = context.getResources().getString(R.string.message_toast_16);
    }

    public void setVisibility(boolean visibility) {
        processVisibility = visibility;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (processVisibility) {
            //Preparar ventana tipo dialogo
            dlg = new ProgressDialog(context);
            dlg.setMessage(context.getResources().getString(R.string.message_progress_06) + "\n" + to);
            dlg.setCancelable(false);
            dlg.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Any error text travels through this field, and the task's own result is null.
        exceptionError = mail.sendMail();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (processVisibility) {
            dlg.dismiss();
            if (exceptionError.isEmpty()) {
                Toast.makeText(context, messageSuccess, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, messageError + "\n" + exceptionError, Toast.LENGTH_LONG).show();
            }
        }
    }
}
