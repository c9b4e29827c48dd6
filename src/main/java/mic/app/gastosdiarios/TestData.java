/*
 * Fills the "movimientos" table with sample income and expense rows on a background thread, but
 * only when that table is empty. The constructor resolves account names, the income label, the
 * expense category list and the current time through Function, then shows a progress dialog at
 * once. doInBackground opens a writable database and writes rows for today's month and year, then
 * twelve monthly rows of each kind for the fixed years 2013 and 2014. Every row goes through
 * writeMovement, which shares the db field. onPostExecute reads the result flag to pick a toast,
 * refreshes the balance on success and closes the dialog.
 */
package mic.app.gastosdiarios;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

/**
 * With all three type arguments Void, the task takes no input and publishes no progress or value,
 * so the outcome travels from the background thread to the UI thread through the result field.
 */
public class TestData extends AsyncTask<Void, Void, Void> {

    // Globales.
    private boolean result;
    private Context context;
    private Function func;
    private Database database;
    /**
     * Assigned only inside doInBackground, and only when the table is empty; writeMovement uses it
     * without a check, so every write must happen after that assignment.
     */
    private SQLiteDatabase db;
    /**
     * The initial empty list is replaced in the constructor; the methods below read indices 0 to
     * 7, so the categories_expense array needs at least eight entries or get throws
     * IndexOutOfBoundsException.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * time is captured once at construction, so every inserted row gets the same hour value
     * whatever date it carries.
     */
    private String time, account1, account2, account3, income;
    /**
     * Shown in the constructor and dismissed in onPostExecute, so it stays visible for the whole
     * background run.
     */
    private ProgressDialog progressDialog;

    /**
     * Creates and shows a dialog, so it must run on the UI thread with a context that can display
     * one; the work starts only when the caller executes the task.
     */
    public TestData(Context cxt) {
        context = cxt;
        func = new Function(context);
        database = new Database(context);

        account1 = func.getstr(R.string.cash);
        account2 = func.getstr(R.string.account_name_01);
        account3 = func.getstr(R.string.account_name_02);

        time = func.getTime();
        income = func.getstr(R.string.sales);
        list = func.getListFromResource(R.array.categories_expense);

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(func.getstr(R.string.dialog_progress));
        progressDialog.setMessage(func.getstr(R.string.message_progress_01));
        // If the task is never executed, nothing dismisses this dialog.
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // The emptiness check keeps repeated runs from duplicating sample rows; when rows already
        // exist, nothing is written and result is set to false.
        if (database.isEmpty("movimientos")) {
            db = database.getWritableDatabase();
            // Assumes getDate returns dd/MM/yyyy: characters 3 to 4 give the month and characters
            // 6 to 9 the year.
            String month = func.getDate().substring(3, 5);
            String year = func.getDate().substring(6, 10);

            // The month and the year come from today's date.
            getMonthIncomes(month, year);
            // Expenses land in the same month as the incomes above, so the current month shows
            // both sides of the balance.
            getMonthExpenses(month, year);

            // Each fixed year gets one income and one expense row per month, all on day 01, so
            // yearly reports have twelve months to show.
            getYearIncomes("2013");
            getYearExpenses("2013");
            getYearIncomes("2014");
            getYearExpenses("2014");
            // AsyncTask makes writes in doInBackground visible to onPostExecute on the UI thread,
            // so this plain field needs no synchronization.
            result = true;
        }
        else { result = false; }
        // Runs on both branches, so the helper is closed even when the table was not empty and no
        // writable handle was taken.
        database.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void resultado) {
        // Runs on the UI thread after doInBackground returns, so toasts and the static balance
        // refresh are allowed here.
        super.onPostExecute(resultado);

        if (result) {
            func.toast(R.string.message_toast_01); // Datos de prueba ingresados ok.
            // Called only on success, so the main screen's balance picks up the rows just
            // inserted.
            ActivityMain.updateBalance();
        }
        else { func.toast(R.string.message_attention_20); } // La tabla no esta vacia.

        // Dismissed whatever the outcome, after the toast has been queued.
        progressDialog.dismiss();
    }

    /**
     * Writes one "+" row per day from 01 to 30 of the given month, all to the cash account under
     * the sales label; the amounts sum to 31200.
     */
    private void getMonthIncomes(String month, String year) {
        writeMovement(account1, income, "3800", "+", "01" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1200", "+", "02" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "2500", "+", "03" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "04" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1600", "+", "05" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "06" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "600", "+", "07" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1200", "+", "08" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "400", "+", "09" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1100", "+", "10" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "500", "+", "11" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "12" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "700", "+", "13" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1300", "+", "14" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "15" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1300", "+", "16" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "400", "+", "17" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "500", "+", "18" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "600", "+", "19" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "700", "+", "20" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "21" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1900", "+", "22" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "23" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "900", "+", "24" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "600", "+", "25" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "26" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "500", "+", "27" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1300", "+", "28" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "1200", "+", "29" + "/" + month + "/" + year, time);
        writeMovement(account1, income, "800", "+", "30" + "/" + month + "/" + year, time);
    }

    /**
     * Writes three blocks of "-" rows for the given month, drawing categories from indices 0 to 7
     * of the expense list, across the three accounts.
     */
    private void getMonthExpenses(String month, String year) {
        // First block: days 01 to 30, mostly alternating between account1 and account2.
        writeMovement(account1, list.get(2), "50", "-", "01" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "150", "-", "02" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "500", "-", "03" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "250", "-", "04" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "50", "-", "05" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(3), "500", "-", "06" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "50", "-", "07" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "150", "-", "08" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(3), "550", "-", "09" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(2), "500", "-", "10" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "543", "-", "11" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "150", "-", "12" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "450", "-", "13" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(1), "10", "-", "14" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "150", "-", "15" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "250", "-", "16" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "990", "-", "17" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "650", "-", "18" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(3), "150", "-", "19" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "350", "-", "20" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(2), "250", "-", "21" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(3), "750", "-", "22" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(2), "150", "-", "23" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "550", "-", "24" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(2), "350", "-", "25" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "789", "-", "26" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(3), "450", "-", "27" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "350", "-", "28" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(2), "250", "-", "29" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "567", "-", "30" + "/" + month + "/" + year, time);

        // Second block covers days 01 to 30 again, so each of those days ends up with two expense
        // rows.
        writeMovement(account1, list.get(0), "50", "-", "01" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "950", "-", "02" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(6), "500", "-", "03" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(7), "250", "-", "04" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "550", "-", "05" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "500", "-", "06" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(6), "50", "-", "07" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(7), "150", "-", "08" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(4), "250", "-", "09" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "900", "-", "10" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(6), "150", "-", "11" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "150", "-", "12" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(4), "420", "-", "13" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "950", "-", "14" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "150", "-", "15" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(7), "250", "-", "16" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "1500", "-", "17" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "990", "-", "18" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(0), "150", "-", "19" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(7), "350", "-", "20" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(5), "2500", "-", "21" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(1), "10", "-", "22" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(6), "150", "-", "23" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(7), "550", "-", "24" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(4), "630", "-", "25" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(0), "150", "-", "26" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(6), "450", "-", "27" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(7), "350", "-", "28" + "/" + month + "/" + year, time);
        writeMovement(account2, list.get(5), "2500", "-", "29" + "/" + month + "/" + year, time);
        writeMovement(account1, list.get(1), "15", "-", "30" + "/" + month + "/" + year, time);

        // Third block: only days 25 to 30 and only account3, with amounts that carry cents as
        // decimal strings such as "350.25".
        writeMovement(account3, list.get(2), "350.25", "-", "25" + "/" + month + "/" + year, time);
        writeMovement(account3, list.get(4), "1500.44", "-", "26" + "/" + month + "/" + year, time);
        writeMovement(account3, list.get(3), "450.17", "-", "27" + "/" + month + "/" + year, time);
        writeMovement(account3, list.get(2), "350.56", "-", "28" + "/" + month + "/" + year, time);
        writeMovement(account3, list.get(2), "677.99", "-", "29" + "/" + month + "/" + year, time);
        writeMovement(account3, list.get(4), "150.81", "-", "30" + "/" + month + "/" + year, time);
    }

    /**
     * Twelve "+" rows dated the first of each month of the given year, with the month fixed in the
     * literal "01/MM"; the amounts sum to 147500 per year.
     */
    private void getYearIncomes(String year) {
        writeMovement(account1, income, "15000", "+", "01/01" + "/" + year, time);
        writeMovement(account3, income, "7500", "+", "01/02" + "/" + year, time);
        writeMovement(account3, income, "18000", "+", "01/03" + "/" + year, time);
        writeMovement(account3, income, "6000", "+", "01/04" + "/" + year, time);
        writeMovement(account3, income, "13000", "+", "01/05" + "/" + year, time);
        writeMovement(account1, income, "17000", "+", "01/06" + "/" + year, time);
        writeMovement(account3, income, "8000", "+", "01/07" + "/" + year, time);
        writeMovement(account3, income, "9000", "+", "01/08" + "/" + year, time);
        writeMovement(account3, income, "4000", "+", "01/09" + "/" + year, time);
        writeMovement(account3, income, "13000", "+", "01/10" + "/" + year, time);
        writeMovement(account2, income, "7000", "+", "01/11" + "/" + year, time);
        writeMovement(account1, income, "30000", "+", "01/12" + "/" + year, time);
    }

    /**
     * Twelve "-" rows, all in account1 under category index 5, dated the first of each month; they
     * total 43550, so each fixed year nets 147500 - 43550 = 103950.
     */
    private void getYearExpenses(String year) {
        writeMovement(account1, list.get(5), "3000", "-", "01/01" + "/" + year, time);
        writeMovement(account1, list.get(5), "1750", "-", "01/02" + "/" + year, time);
        writeMovement(account1, list.get(5), "2800", "-", "01/03" + "/" + year, time);
        writeMovement(account1, list.get(5), "1000", "-", "01/04" + "/" + year, time);
        writeMovement(account1, list.get(5), "2300", "-", "01/05" + "/" + year, time);
        writeMovement(account1, list.get(5), "7500", "-", "01/06" + "/" + year, time);
        writeMovement(account1, list.get(5), "2800", "-", "01/07" + "/" + year, time);
        writeMovement(account1, list.get(5), "3900", "-", "01/08" + "/" + year, time);
        writeMovement(account1, list.get(5), "3000", "-", "01/09" + "/" + year, time);
        writeMovement(account1, list.get(5), "2300", "-", "01/10" + "/" + year, time);
        writeMovement(account1, list.get(5), "8700", "-", "01/11" + "/" + year, time);
        writeMovement(account1, list.get(5), "4500", "-", "01/12" + "/" + year, time);
    }

    /**
     * Builds one row keyed by the table's column names and inserts it through the shared db
     * handle; the date is also broken into day, week, fortnight, month and year columns by
     * Function helpers so reports can group on them directly.
     */
    private void writeMovement(String account, String category, String amount, String sign, String date, String time) {
        // Reflects over every generated string resource field on each call, and a new Random is
        // built each time as well.
        Field[] fields = R.string.class.getFields();
        Random random = new Random();
        // Random string resource used as the movement's detail text.
        int id = random.nextInt(fields.length - 1);

        ContentValues cv = new ContentValues();
        cv.put("cuenta", account);
        cv.put("categoria", category);
        cv.put("cantidad", amount);
        cv.put("signo", sign);
        cv.put("hora", time);
        cv.put("fecha", date);
        // fecha_idx is derived from both the date and the shared time, while the other derived
        // columns use the date alone.
        cv.put("fecha_idx", func.getDateIdx(date, time));
        cv.put("dia", func.getDay(date));
        cv.put("semana", func.getWeek(date));
        cv.put("quincena", func.getBiweek(date));
        cv.put("mes", func.getMonth(date));
        cv.put("year", func.getYear(date));

        // The fields are static, so the object passed to getInt is ignored and the resource id is
        // read directly; if reflection fails, the stack trace is printed and the row is inserted
        // without a detalle value.
        try { cv.put("detalle", func.getstr(fields[id].getInt(R.string.class))); }
        catch (IllegalArgumentException e) { e.printStackTrace(); }
        catch (IllegalAccessException e) { e.printStackTrace(); }

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing; that return
        // value is ignored here, so a failed row is skipped silently.
        db.insert("movimientos", null, cv);
    }
}
