/*
 * Builds a shareable file from the app's data and sends it where the user picks. The file is
 * either a database backup or an XLS or CSV export of movements, reports, projections or the
 * agenda. Each public setFile method fills the shared fields (format, from, title, fileName,
 * headers and the two row lists), sets up the file paths, then opens the share dialog. In that
 * dialog the user picks a format and destination, and those choices are saved to
 * SharedPreferences. On Send, isEvrythingOK writes the export into a temp folder, and sendFile
 * then copies it to device storage or hands it to mail, Dropbox or Drive.
 */
package mic.app.gastosdiarios.files;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import mic.app.gastosdiarios.CustomDialog;
import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.drive.UploadToDrive;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.rows.RowExport;
import mic.app.gastosdiarios.rows.RowImageText;

/**
 * One instance holds the state of one share at a time: every setFile call overwrites the fields
 * below, and the dialog listeners read them later, when the user clicks.
 */
@SuppressLint("DefaultLocale")
public class FileShare {

    private Function func;
    private Activity activity;
    private Context context;
    private SharedPreferences preferences;
    private FileManager fileManager;
    private CustomDialog dialog;
    /**
     * Display name and last path segment for both sdFile and tmpFile; updateFileFormat rewrites
     * its extension when the format changes.
     */
    private String fileName;

    /**
     * Layout key ("movement_list", "report_category", "report_date", "report_date_day", "agenda"
     * or "projections") that chooses which RowExport getters fill each column in exportFileXLS.
     */
    private String from;
    /**
     * Its size sets how many columns the title and subtitle rows merge across, so it must match
     * the columns written for the current "from" layout.
     */
    private List<String> listHeaders;
    /**
     * Rows for the CSV export; each array is written in order as one line.
     */
    private List<String[]> listCSV = new ArrayList<String[]>();
    /**
     * Rows for the XLS export, read through the RowExport getters that the current "from" layout
     * selects.
     */
    private List<RowExport> listExport = new ArrayList<RowExport>();

    private TextView textFileName;
    private Button buttonSendTo;
    private Button buttonFormat;
    private ImageView imageFormat;
    private ImageView imageShare;

    /**
     * Either "XLS" or "CSV"; exports read it from the saved "share_format" preference, defaulting
     * to "XLS".
     */
    private String format;
    private String title;
    /**
     * Empty means "not set": writeSubTitle then fills it with the current date and keeps that
     * value in this field.
     */
    private String subtitle = "";
    private String sendTo;
    /**
     * Holds a SHARE_ constant, and it is also the clicked position in the list built by
     * getListWaysToShare, so that list's order must stay cellphone, mail, Dropbox, Drive.
     */
    private int shareWay = SHARE_CELLPHONE;
    private static final int SHARE_CELLPHONE = 0;
    private static final int SHARE_MAIL = 1;
    private static final int SHARE_DROPBOX = 2;
    private static final int SHARE_GOOGLE_DRIVE = 3;

    /**
     * Final copy in the app directory of external storage, written only by the cellphone option.
     */
    private File sdFile;
    private File sdDir;
    /**
     * Working file: exports are written here first, and the mail, Dropbox and Drive options send
     * this file directly.
     */
    private File tmpFile;
    private File tmpDir;
    private File root;
    /**
     * True for spreadsheet or CSV exports, so isEvrythingOK builds tmpFile; false for the database
     * backup, which skips that step.
     */
    private boolean exportFile;


    /**
     * Restores the destination label and share way last saved by saveChanges; if nothing was saved
     * yet, it uses the first entry of the ways_to_share array and the cellphone option.
     */
    public FileShare(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.func = new Function(context);
        this.dialog = new CustomDialog(context, activity);
        this.preferences = func.getSharedPreferences();
        this.sendTo = preferences.getString("share_send_to", getShareDefault());
        this.shareWay = preferences.getInt("share_way", SHARE_CELLPHONE);
        this.fileManager = new FileManager(context, activity);
        this.root = Environment.getExternalStorageDirectory();
    }

    /**
     * Prepares the database backup and opens the dialog; because exportFile is false, Send writes
     * nothing here and works with the files at tmpFile and sdFile as they stand.
     */
    public void setFileBackup() {
        fileManager.tempBackupDatabase();
        fileName = "database.db";
        sdFile = new File(root, getAppDirectory() + "/" + fileName);
        sdDir = new File(root, getAppDirectory());
        tmpFile = new File(root, getAppDirectory() + "/temp/" + fileName);
        tmpDir = new File(root, getAppDirectory() + "/temp");
        exportFile = false;
        // Stored in preferences under "file_mime_type" so code outside this class can read the
        // type of the file being shared.
        setMimeType("application/x-sqlite3");
        dialogShare();
    }

    /**
     * Exports the cursor's movements using the eight-column movement layout; both row lists are
     * built from the same cursor so the XLS and CSV files hold the same rows.
     */
    public void setFileExcelFromMovementList(Cursor c) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_movement_list);
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        listExport = getListExport(c);
        listCSV = getListCSV(c);
        setFileExcel();
        dialogShare();
    }

    /**
     * Report by date uses two layouts, chosen by countRows: when it is 0, headers become "",
     * category, income, expense, description (five columns) and from is "report_date_day";
     * otherwise they stay "", period, income, expense (four columns) under "report_date".
     */
    public void setFileExcelFromReportByDate(String title, int countRows,
                                             List<String[]> listCSV, List<RowExport> listExport) {
        String[] headers = {"", getHeader(R.string.add_period), getHeader(R.string.add_income), getHeader(R.string.add_expense)};
        List<String> listHeaders = new ArrayList<String>(Arrays.asList(headers));
        if (countRows == 0) {
            listHeaders.set(1, getHeader(R.string.add_category));
            listHeaders.add(getHeader(R.string.add_description));
            from = "report_date_day";
        } else {
            from = "report_date";
        }
        format = preferences.getString("share_format", "XLS");
        this.title = title;
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        this.listHeaders = listHeaders;
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Category report: three columns (row number, category, amount), with rows passed in ready
     * built by the caller.
     */
    public void setFileExcelFromReportByCategory(String title, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "report_category";
        this.title = title;
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        String[] headers = {"", getHeader(R.string.add_category), getHeader(R.string.add_amount)};
        listHeaders = new ArrayList<String>(Arrays.asList(headers));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Projections layout: period, date, average and amount headers; exportFileXLS fills column 2
     * from getIncome and column 3 from getExpense.
     */
    public void setFileExcelFromProjections(List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "projections";
        title = func.getstr(R.string.title_activity_projections);
        fileName = func.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        String[] headers = {getHeader(R.string.add_period), getHeader(R.string.add_date), getHeader(R.string.add_average), getHeader(R.string.add_amount)};
        listHeaders = new ArrayList<String>(Arrays.asList(headers));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Agenda month summary in four columns (day, income, expense, balance); the subtitle passed in
     * replaces the default date line.
     */
    public void setFileExcelFromAgenda(String subtitle, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "agenda";
        title = func.getstr(R.string.title_activity_agenda);
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.month) + "_" + getDateTimeName() + "." + format.toLowerCase();
        String[] headers = {getHeader(R.string.day), getHeader(R.string.add_income), getHeader(R.string.add_expense), getHeader(R.string.add_balance)};
        listHeaders = new ArrayList<String>(Arrays.asList(headers));
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Agenda detail from a cursor: it reuses the "movement_list" layout and the cursor converters,
     * and changes only the title, the subtitle and the file-name prefix.
     */
    public void setFileExcelAgendaDetail1(String subtitle, Cursor c) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_agenda) + " (" + func.getstr(R.string.detail) + ")";
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        listExport = getListExport(c);
        listCSV = getListCSV(c);
        setFileExcel();
        dialogShare();
    }

    /**
     * Same as setFileExcelAgendaDetail1, except the caller supplies the rows instead of a cursor.
     */
    @SuppressWarnings("unused")
    public void setFileExcelAgendaDetail2(String subtitle, List<String[]> listCSV, List<RowExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = "movement_list";
        title = func.getstr(R.string.title_activity_agenda) + " (" + func.getstr(R.string.detail) + ")";
        this.subtitle = subtitle;
        fileName = func.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        this.listExport = listExport;
        this.listCSV = listCSV;
        setFileExcel();
        dialogShare();
    }

    /**
     * Derives all four paths from fileName under root plus the app directory, e.g. "<root>/<app
     * name>/temp/<fileName>" for tmpFile; it must run again whenever fileName changes so the paths
     * follow the new name.
     */
    private void setFileExcel() {
        sdFile = new File(root, getAppDirectory() + "/" + fileName);
        sdDir = new File(root, getAppDirectory());
        tmpFile = new File(root, getAppDirectory() + "/temp/" + fileName);
        tmpDir = new File(root, getAppDirectory() + "/temp");
        exportFile = true;
        setMimeType("application/vnd.ms-excel");
    }

    /**
     * Eight headers in the same order as the arrays from getListCSV and the "movement_list"
     * columns in exportFileXLS; the first is blank because that column holds the row counter.
     */
    private List<String> getHeaders() {
        List<String> listHeaders = new ArrayList<String>();
        listHeaders.add("");
        listHeaders.add(getHeader(R.string.add_date));
        listHeaders.add(getHeader(R.string.add_time));
        listHeaders.add(getHeader(R.string.add_account));
        listHeaders.add(getHeader(R.string.add_category));
        listHeaders.add(getHeader(R.string.add_income));
        listHeaders.add(getHeader(R.string.add_expense));
        listHeaders.add(getHeader(R.string.add_description));
        return listHeaders;
    }

    /**
     * Walks the cursor from its first row and numbers the rows from 1. The amount goes in index 5
     * when signo is "+" and in index 6 otherwise, so one of the two stays "". For example, row 3
     * with signo "-" gives {"3", fecha, hora, cuenta, categoria, "", formatted amount, detalle}.
     * An empty cursor gives an empty list, and the cursor is left wherever moveToNext stopped.
     */
    private List<String[]> getListCSV(Cursor c) {
        List<String[]> listCSV = new ArrayList<String[]>();
        int counter = 1;
        if (c.moveToFirst()) {
            do {
                String sign = c.getString(c.getColumnIndex("signo"));
                String amount = func.formatDouble(c.getDouble(c.getColumnIndex("cantidad")));
                String[] data = {
                        String.valueOf(counter),
                        c.getString(c.getColumnIndex("fecha")),
                        c.getString(c.getColumnIndex("hora")),
                        c.getString(c.getColumnIndex("cuenta")),
                        c.getString(c.getColumnIndex("categoria")),
                        "",
                        "",
                        c.getString(c.getColumnIndex("detalle"))
                };
                if (sign.equals("+")) {
                    data[5] = amount;
                } else {
                    data[6] = amount;
                }
                listCSV.add(data);
                counter++;
            } while (c.moveToNext());
        }
        return listCSV;
    }

    /**
     * Same walk as getListCSV but keeps the amounts as doubles: any sign other than "+" counts as
     * an expense, and the counter becomes the row's period.
     */
    private List<RowExport> getListExport(Cursor c) {
        List<RowExport> listExport = new ArrayList<RowExport>();
        int current = c.getPosition();
        int counter = 1;
        if (c.moveToFirst()) {
            do {
                String date = c.getString(c.getColumnIndex("fecha"));
                String time = c.getString(c.getColumnIndex("hora"));
                String account = c.getString(c.getColumnIndex("cuenta"));
                String category = c.getString(c.getColumnIndex("categoria"));
                String sign = c.getString(c.getColumnIndex("signo"));
                double amount = c.getDouble(c.getColumnIndex("cantidad"));
                String detail = c.getString(c.getColumnIndex("detalle"));
                double earnings = 0;
                double expenses = 0;
                if (sign.equals("+")) {
                    earnings = amount;
                } else {
                    expenses = amount;
                }
                listExport.add(new RowExport(counter, date, time, account, category, detail, earnings, expenses));
                counter++;
            } while (c.moveToNext());
        }
        // Puts the cursor back where the caller had it, so a list or adapter still using the
        // cursor is not moved by the export.
        c.moveToPosition(current);
        Log.i("GastosDiarios", "listExport.size(): " + listExport.size());
        return listExport;
    }

    /**
     * The file icon depends on fileName first, so the database case never reads format; for
     * exports it picks the XLS or CSV icon, and any other format keeps the attention icon.
     */
    private void dialogShare() {
        int resource = R.drawable.white_attention;
        if (fileName.equals("database.db")) {
            resource = R.drawable.database;
        } else {
            if (format.equals("XLS")) {
                resource = R.drawable.xls_file;
            }
            if (format.equals("CSV")) {
                resource = R.drawable.csv_file;
            }
        }
        // Skips the dialog if the activity is finishing, because showing a dialog on a closing
        // activity fails; in that case the share simply does nothing.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);
            textFileName = (TextView) dlg.findViewById(R.id.textFileName);
            buttonSendTo = dialog.setSpinnerDialog(R.id.buttonSendTo);
            buttonFormat = dialog.setSpinnerDialog(R.id.buttonFormat);
            imageFormat = (ImageView) dlg.findViewById(R.id.imageFile);
            imageShare = (ImageView) dlg.findViewById(R.id.imageShare);
            LinearLayout layoutShare = (LinearLayout) dlg.findViewById(R.id.layoutShare);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonSendTo.setText(sendTo);
            buttonFormat.setText(format);
            textFileName.setText(fileName);
            imageFormat.setImageResource(resource);
            imageShare.setImageResource(getShareResource());

            // For the backup the share row is hidden and the format icon disabled, so neither the
            // format nor the destination can be changed for a database file.
            if (resource == R.drawable.database) {
                layoutShare.setVisibility(View.GONE);
                imageFormat.setEnabled(false);
            }

            buttonSendTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListWaysToShare();
                }
            });
            imageFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListFormats();
                }
            });
            buttonFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListFormats();
                }
            });
            imageShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListWaysToShare();
                }
            });
            // The dialog closes whether or not the checks pass; isEvrythingOK and the export
            // methods show their own error dialogs.
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEvrythingOK()) {
                        sendFile();
                    }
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
     * Offers the two formats; the clicked position indexes listImageText directly, so the text
     * passed on is exactly "XLS" or "CSV", as isEvrythingOK expects.
     */
    private void getListFormats() {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            final List<RowImageText> listImageText = new ArrayList<RowImageText>();
            listImageText.add(new RowImageText("XLS", R.drawable.xls_file));
            listImageText.add(new RowImageText("CSV", R.drawable.csv_file));
            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
            listChoice.setAdapter(new AdapterImageText(context, listImageText));
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RowImageText row = listImageText.get(position);
                    updateFileFormat(row.getText(), row.getResource());
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Switches to the picked format and renames the file to match, then saves the choice and
     * rebuilds the paths so the next export writes the new name.
     */
    private void updateFileFormat(String text, int resource) {
        this.format = text;
        imageFormat.setImageResource(resource);
        // Keeps everything up to and including the first dot and replaces the rest, e.g.
        // "list_1.xls" with CSV becomes "list_1.csv".
        int dot = fileName.indexOf(".");
        fileName = fileName.substring(0, dot + 1) + format.toLowerCase();
        saveChanges();
        // setFileExcel must come after the rename, since it builds sdFile and tmpFile from
        // fileName; it also sets exportFile back to true and the Excel MIME type.
        setFileExcel();
        textFileName.setText(fileName);
        buttonFormat.setText(format);
    }

    /**
     * Builds the destination list from entries 0, 2, 3 and 4 of the ways_to_share array, so the
     * array needs at least five entries. The list position is stored as shareWay, which lines up
     * with the SHARE_ constants 0 to 3.
     */
    private void getListWaysToShare() {
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            List<String> list = func.getListFromResource(R.array.ways_to_share);
            final List<RowImageText> listImageText = new ArrayList<RowImageText>();
            listImageText.add(new RowImageText(list.get(0), R.drawable.cellphone));
            listImageText.add(new RowImageText(list.get(2), R.drawable.gmail));
            listImageText.add(new RowImageText(list.get(3), R.drawable.dropbox));
            listImageText.add(new RowImageText(list.get(4), R.drawable.drive));
            ListView listChoice = (ListView) dlg.findViewById(R.id.listChoice);
            listChoice.setAdapter(new AdapterImageText(context, listImageText));
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    shareWay = position;
                    RowImageText row = listImageText.get(shareWay);
                    imageShare.setImageResource(row.getResource());
                    sendTo = row.getText();
                    buttonSendTo.setText(sendTo);
                    saveChanges();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Saves the file name, label, format and share way together; commit writes synchronously, so
     * the next FileShare created reads these values back.
     */
    private void saveChanges() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("share_file_name", fileName);
        editor.putString("share_send_to", sendTo);
        editor.putString("share_format", format);
        editor.putInt("share_way", shareWay);
        editor.commit();
    }

    /**
     * Maps shareWay to its icon; any value outside 0 to 3 returns 0.
     */
    private int getShareResource() {
        int resource = 0;
        if (shareWay == SHARE_CELLPHONE) {
            resource = R.drawable.cellphone;
        }
        if (shareWay == SHARE_MAIL) {
            resource = R.drawable.gmail;
        }
        if (shareWay == SHARE_DROPBOX) {
            resource = R.drawable.dropbox;
        }
        if (shareWay == SHARE_GOOGLE_DRIVE) {
            resource = R.drawable.drive;
        }
        return resource;
    }

    /**
     * Runs only for PRO users; others get the license dialog. Each way works from tmpFile, and
     * only the cellphone option copies it on to sdFile.
     */
    private void sendFile() {
        if (!func.isPRO()) {
            dialog.dialogLicenseRequired();
        } else {
            switch (shareWay) {
                case SHARE_CELLPHONE:
                    saveTempFile();
                    break;
                case SHARE_MAIL:
                    attachToGmail(tmpFile);
                    break;
                case SHARE_DROPBOX:
                    uploadToDropbox(tmpFile);
                    break;
                case SHARE_GOOGLE_DRIVE:
                    uploadToDrive(tmpFile);
                    break;
            }
            // Written after any of the four ways is dispatched, exports included, and before any
            // upload the call may have started finishes.
            preferences.edit().putString("date_last_backup", func.getDate()).commit();

        }
    }

    /**
     * Copies the temp file to its final place and tells the user the result, showing the
     * destination path either way.
     */
    private void saveTempFile() {
        if (fileManager.copyFile(tmpFile, sdFile)) {
            dialog.createDialog(R.string.message_information_04, sdFile.toString(), R.layout.dialog_information);
        } else {
            dialog.createDialog(R.string.message_attention_21, sdFile.toString(), R.layout.dialog_attention);
        }
    }

    /**
     * For the backup it returns true without checks. For exports it requires root to be writable
     * and creates the app directory and then its temp folder, one level each, before writing the
     * file in the chosen format. A format other than "XLS" or "CSV" writes nothing yet still
     * returns true.
     */
    private boolean isEvrythingOK() {
        boolean result = true;
        if (exportFile) {
            if (!root.canWrite()) {
                dialog.createDialog(R.string.message_attention_07, "", R.layout.dialog_attention);
                return false;
            }
            // mkdir creates only the last folder, so sdDir must be created before tmpDir, which
            // lives inside it.
            if (!sdDir.exists()) {
                if (!sdDir.mkdir()) {
                    dialog.createDialog(R.string.message_attention_05, sdDir.getAbsolutePath().toString(), R.layout.dialog_attention);
                    return false;
                }
            }
            if (!tmpDir.exists()) {
                if (!tmpDir.mkdir()) {
                    dialog.createDialog(R.string.message_attention_05, tmpDir.getAbsolutePath().toString(), R.layout.dialog_attention);
                    return false;
                }
            }
            if (format.equals("XLS")) {
                result = exportFileXLS();
            } else if (format.equals("CSV")) {
                result = exportFileCSV();
            }

        }
        return result;
    }

    /**
     * Writes UTF-8 text: the title, a blank line, the header line, then one line per row. Every
     * value is wrapped in double quotes and followed by a comma, e.g. headers "" and Date give
     * "","Date", and each line ends with CRLF. On IOException it shows an error dialog and returns
     * false.
     */
    private boolean exportFileCSV() {
        boolean result = false;
        try {
            tmpFile.createNewFile();
            FileOutputStream fileOutput = new FileOutputStream(tmpFile);
            OutputStreamWriter writerOutput = new OutputStreamWriter(fileOutput, "UTF8");
            writerOutput.append(title).append("\r\n").append("\r\n");
            for (int i = 0; i < listHeaders.size(); i++) {
                writerOutput.append("\"" + listHeaders.get(i) + "\"").append(',');
            }
            writerOutput.append("\r\n");
            for (int i = 0; i < listCSV.size(); i++) {
                String[] data = listCSV.get(i);
                for (int j = 0; j < data.length; j++) {
                    writerOutput.append("\"" + data[j] + "\"").append(',');
                }
                writerOutput.append("\r\n");
            }
            writerOutput.flush();
            writerOutput.close();
            fileOutput.close();
            result = true;
        } catch (IOException e) {
            dialog.createDialog(R.string.message_attention_21, fileName, R.layout.dialog_attention);
        }
        return result;
    }

    /**
     * Writes an XLS workbook into tmpFile and returns whether it succeeded. Row 0 holds the title,
     * row 1 the subtitle, row 2 stays empty, row 3 the headers, and data starts at row 4. Each
     * caught error, out-of-memory included, shows a dialog and returns false instead of letting
     * the error escape.
     */
    private boolean exportFileXLS() {
        boolean result;
        try {
            WorkbookSettings workbookSettings = new WorkbookSettings();
            // The workbook locale is built from the network's country ISO code (see getIsoCode).
            workbookSettings.setLocale(new Locale(getIsoCode()));

            WritableWorkbook workbook = Workbook.createWorkbook(tmpFile, workbookSettings);
            WritableSheet sheet = workbook.createSheet(title, 0);
            SheetSettings settingsheet = sheet.getSettings();
            settingsheet.setShowGridLines(false);
            settingsheet.setDefaultColumnWidth(12);

            WritableCellFormat cellText = getCellFormat("text", 0);
            WritableCellFormat cellMoney = getCellFormat("money", 0);
            WritableCellFormat cellDate = getCellFormat("date", 0);
            WritableCellFormat cellTime = getCellFormat("time", 0);
            // A separate instance from cellText, so centring the period column does not centre the
            // text cells too.
            WritableCellFormat cellPeriod = getCellFormat("text", 0);
            cellPeriod.setAlignment(Alignment.CENTRE);

            int row = 4;

            writeTitle(sheet);
            writeSubTitle(sheet);
            writeHeaders(sheet);

            if (!listExport.isEmpty()) {
                for (int i = 0; i < listExport.size(); i++) {
                    RowExport data = listExport.get(i);
                    // Each branch writes the columns that match the headers set by the setFile
                    // method that chose this "from" value. With an unrecognized value no cells are
                    // written, but the row counter still moves on.
                    if (from.equals("movement_list")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new DateTime(1, row, data.getDate(), cellDate));
                        sheet.addCell(new DateTime(2, row, data.getTime(), cellTime));
                        sheet.addCell(new Label(3, row, data.getAccount(), cellText));
                        sheet.addCell(new Label(4, row, data.getCategory(), cellText));
                        sheet.addCell(new Number(5, row, data.getIncome(), cellMoney));
                        sheet.addCell(new Number(6, row, data.getExpense(), cellMoney));
                        sheet.addCell(new Label(7, row, data.getDetail(), cellText));
                        Log.i("GastosDiarios", i + " - " + data.getAccount());
                    } else if (from.equals("report_category")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new Label(1, row, data.getConcept(), cellText));
                        sheet.addCell(new Number(2, row, data.getAmount(), cellMoney));
                    } else if (from.equals("report_date")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new Label(1, row, data.getConcept(), cellText));
                        sheet.addCell(new Number(2, row, data.getIncome(), cellMoney));
                        sheet.addCell(new Number(3, row, data.getExpense(), cellMoney));
                    } else if (from.equals("report_date_day")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new Label(1, row, data.getConcept(), cellText));
                        sheet.addCell(new Number(2, row, data.getIncome(), cellMoney));
                        sheet.addCell(new Number(3, row, data.getExpense(), cellMoney));
                        sheet.addCell(new Label(4, row, data.getDetail(), cellText));
                    } else if (from.equals("agenda")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new Number(1, row, data.getIncome(), cellMoney));
                        sheet.addCell(new Number(2, row, data.getExpense(), cellMoney));
                        sheet.addCell(new Number(3, row, data.getBalance(), cellMoney));
                    } else if (from.equals("projections")) {
                        sheet.addCell(new Number(0, row, data.getPeriod(), cellPeriod));
                        sheet.addCell(new DateTime(1, row, data.getDate(), cellDate));
                        sheet.addCell(new Number(2, row, data.getIncome(), cellMoney));
                        sheet.addCell(new Number(3, row, data.getExpense(), cellMoney));
                    }
                    row++;
                }
            }
            workbook.write();
            workbook.close();
            result = true;
        } catch (IOException e) {
            dialog.createDialog(R.string.message_attention_21, fileName + "\n error: " + e.getMessage(), R.layout.dialog_attention);
            result = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            dialog.createDialog(R.string.message_attention_29, "ArrayIndexOutOfBoundsException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            result = false;
        } catch (WriteException e) {
            dialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            result = false;
        } catch (OutOfMemoryError e) {
            dialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            result = false;
        }
        return result;
    }

    /**
     * Picks a number format by type ("date", "time", "number" or "money" with two decimals), or
     * keeps a plain font format for any other type. Every result then gets a thin gray border on
     * all sides and Arial 10. A WriteException is only printed, and the format built so far is
     * returned.
     */
    private WritableCellFormat getCellFormat(String type, double amount) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
        WritableCellFormat format = new WritableCellFormat(font);
        try {
            if (type.equals("date")) {
                format = new WritableCellFormat(DateFormats.FORMAT1);
            }
            if (type.equals("time")) {
                format = new WritableCellFormat(DateFormats.FORMAT7);
            }
            if (type.equals("number")) {
                format = new WritableCellFormat(NumberFormats.FLOAT);
            }
            if (type.equals("money")) {
                format = new WritableCellFormat(new NumberFormat("0.00"));
            }
            format.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            format.setFont(font);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Returns the country code of the current mobile network as the telephony service reports it.
     */
    private String getIsoCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * Centres the title in 14-point bold over row 0, merged across one cell per header, e.g.
     * columns 0 to 7 for the eight movement headers. Errors are only printed, so the export
     * carries on without a title.
     */
    private void writeTitle(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
        WritableCellFormat cell = new WritableCellFormat(font);
        try {
            cell.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 0, listHeaders.size() - 1, 0);
            sheet.addCell(new Label(0, 0, title, cell));
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 1 in 11-point bold, merged like the title. The empty-string test must come first: it
     * stores the date subtitle in the field, so later exports from this instance reuse it.
     */
    private void writeSubTitle(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
        WritableCellFormat cell = new WritableCellFormat(font);
        try {
            if (subtitle.equals("")) {
                subtitle = func.getCompleteDate(func.getDate());
            }
            cell.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 1, listHeaders.size() - 1, 1);
            sheet.addCell(new Label(0, 1, subtitle, cell));
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one bold, centred, pale-blue bordered label per header in row 3, one column each,
     * starting at column 0.
     */
    private void writeHeaders(WritableSheet sheet) {
        WritableFont font = new WritableFont(WritableFont.ARIAL, 11, WritableFont.BOLD);
        WritableCellFormat cell = new WritableCellFormat(font);
        try {
            cell.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            cell.setAlignment(Alignment.CENTRE);
            cell.setBackground(Colour.PALE_BLUE);
            for (int i = 0; i < listHeaders.size(); i++) {
                sheet.addCell(new Label(i, 3, listHeaders.get(i), cell));
            }
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the file through an explicit intent to the Gmail compose activity, addressed to the
     * email account found on the device, with the app name and file name as subject. If that
     * activity is not installed, it shows an attention dialog instead of crashing.
     */
    @SuppressLint("InlinedApi")
    public void attachToGmail(File file) {
        Uri uri = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        String[] TO = {getAccount()};
        i.putExtra(Intent.EXTRA_EMAIL, TO);
        i.putExtra(Intent.EXTRA_SUBJECT, func.getstr(R.string.app_name) + " -> " + file.getName());
        i.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            dialog.createDialog(R.string.message_attention_12, "", R.layout.dialog_attention);
        }
    }

    public void uploadToDropbox(File file) {
        DropboxApi dropbox = new DropboxApi(context, activity);
        dropbox.uploadFile(file);
    }

    /**
     * Saves the file's name and absolute path under "file_drive" and "file_device" before starting
     * UploadToDrive, so the values are stored by the time that activity is launched.
     */
    public void uploadToDrive(File file) {
        preferences.edit().putString("file_drive", file.getName()).commit();
        preferences.edit().putString("file_device", file.getAbsolutePath()).commit();
        context.startActivity(new Intent(activity, UploadToDrive.class));
    }

    /**
     * Scans every account on the device and keeps the last name that matches the email pattern; it
     * returns "" when none matches, and the mail intent then gets an empty recipient.
     */
    public String getAccount() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        String result = "";
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            String email = account.name;
            if (emailPattern.matcher(email).matches()) {
                result = email;
            }
        }
        return result;
    }

    /**
     * Default destination label: the first entry of the ways_to_share array, the same text the
     * cellphone row shows.
     */
    private String getShareDefault() {
        List<String> listShare = func.getListFromResource(R.array.ways_to_share);
        return listShare.get(0);
    }

    /**
     * Builds the time stamp as year, month, day, hour, minutes and seconds run together, each part
     * after the year passed through func.doubleDigit. Calendar.HOUR is the 12-hour field (0 to
     * 11), and MONTH is zero-based, hence the +1.
     */
    private String getDateTimeName() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = func.doubleDigit(calendar.get(Calendar.MONTH) + 1);
        String day = func.doubleDigit(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = func.doubleDigit(calendar.get(Calendar.HOUR));
        String minutes = func.doubleDigit(calendar.get(Calendar.MINUTE));
        String seconds = func.doubleDigit(calendar.get(Calendar.SECOND));
        return year + month + day + hour + minutes + seconds;
    }

    private void setMimeType(String mimeType) {
        preferences.edit().putString("file_mime_type", mimeType).commit();
    }

    /**
     * True only when external storage is mounted read-write.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * True when external storage is mounted either read-write or read-only.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    private String getHeader(int resource) {
        return func.getHeader(resource);
    }

    /**
     * Leading slash plus the app name; new File(root, ...) adds it under root.
     */
    private String getAppDirectory() {
        return "/" + func.getstr(R.string.app_name);
    }


}
