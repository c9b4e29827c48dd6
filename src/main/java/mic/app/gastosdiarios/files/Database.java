/*
 * Stores the app's finances in one SQLite file: category, movement, automatic operation, record,
 * account and balance tables, all created by onCreate. Most writers fill a ContentValues and pass
 * it to save, which inserts when the id is 0 and otherwise updates the row with that _id. Raising
 * the version passed to the constructor makes onUpgrade back the file up, add any missing columns,
 * recompute derived date columns and then create any missing tables. reset drops and recreates
 * tables, then seeds default categories, two automatic operations and up to three accounts.
 * Readers return plain lists or raw cursors that the caller must close.
 */
package mic.app.gastosdiarios.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.ImagesList;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.rows.RowImageText;

public class Database extends SQLiteOpenHelper {

    /**
     * Absolute path of the database file; backupDatabase copies this file to external storage.
     */
    private String path;
    /**
     * Helper for localized strings and for the date parts stored with movements and records.
     */
    private Function func;
    /**
     * Kept for resource arrays during seeding and for the FileManager used in backups.
     */
    private Context context;

    public Database(Context context) {
        // File name "database", version 25; opening a file with a lower stored version runs
        // onUpgrade, a new file runs onCreate.
        super(context, "database", null, 25);
        this.context = context;
        this.func = new Function(context);
        this.path = context.getDatabasePath("database").toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every table is created with IF NOT EXISTS, so onUpgrade and reset can call this again
        // without touching tables that are already there.
        String sql = "CREATE TABLE IF NOT EXISTS ";
        String colPK = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ";

        // Swaps in a writable handle when the given one is read-only, so the CREATE statements can
        // run.
        if (db.isReadOnly()) db = getWritableDatabase();

        // Creating Categories
        db.execSQL(sql + "categorias" + colPK + "categoria TEXT, signo TEXT, cuenta TEXT, selecto TEXT)");
        // Creating Movements
        db.execSQL(sql + "movimientos" + colPK + "cuenta TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha_idx TEXT, fecha TEXT, hora TEXT, dia TEXT, semana TEXT, quincena TEXT, mes TEXT, year TEXT)");
        // Creating Automatic Operations
        db.execSQL(sql + "automaticas" + colPK + "titulo TEXT, regla TEXT, periodo TEXT, repetir TEXT, activo TEXT, categoria TEXT, cantidad TEXT, tipo TEXT, detalle TEXT, cuenta TEXT, fecha_inicio TEXT)");
        // Creating Automatic Records
        db.execSQL(sql + "registros" + colPK + "titulo TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT, cuenta TEXT, fecha_idx TEXT)");
        // Creating Accounts
        db.execSQL(sql + "cuentas" + colPK + "cuenta TEXT, tipo TEXT, detalle TEXT, signo TEXT, icono TEXT, ingresos TEXT, gastos TEXT, saldo TEXT, limite_negativo TEXT, maximo_negativo TEXT, limite_positivo TEXT, maximo_positivo TEXT)");
        // Creating Balances
        db.execSQL(sql + "balances" + colPK + "cuenta TEXT, categoria TEXT, fecha TEXT, dia INTEGER, mes INTEGER, year INTEGER, ingreso REAL, gasto REAL, saldo_inicial REAL, saldo_final REAL)");
    }

    public void closeDatabase() {
        // getWritableDatabase opens the file if needed, so this always closes an open handle.
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) db.close();

        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The column work runs only when the version really rises; onCreate below runs on every
        // upgrade so that tables added in newer versions are created too.
        if (newVersion > oldVersion) {
            // Backup and add missing columns
            onDatabaseChanged(db);

            Log.i("GastosDiarios", "La base de datos se modificó con exito!");
        }

        onCreate(db);
    }

    public int getVersion() {
        SQLiteDatabase db = getReadableDatabase();
        return db.getVersion();
    }

    public void onDatabaseChanged(SQLiteDatabase db) {
        // Set when any column that movement dates depend on is added, so all movement rows are
        // recomputed once at the end rather than after each ALTER.
        boolean newDate = false;

        // The copy is taken before any ALTER runs, so it keeps the schema and data as they were
        // before the upgrade.
        backupDatabase();

        // Rows that predate the account columns are assigned to the localized cash account through
        // the column defaults below.
        String accountName = func.getstr(R.string.cash);

        // Checking the table - Automatic Operations
        if (!existsColumn(db, "automaticas", "repetir")) {
            // Existing operations get a fixed default repeat marker for the new column.
            db.execSQL("ALTER TABLE automaticas ADD COLUMN repetir TEXT DEFAULT '\u221E'");
        }

        if (!existsColumn(db, "automaticas", "cuenta")) {
            db.execSQL("ALTER TABLE automaticas ADD COLUMN cuenta TEXT DEFAULT '" + accountName + "'");
        }

        // Checking the table - Automatic Records
        if (!existsColumn(db, "registros", "cuenta")) {
            db.execSQL("ALTER TABLE registros ADD COLUMN cuenta TEXT DEFAULT '" + accountName + "'");
        }

        // Checking the table - Movements
        if (!existsColumn(db, "movimientos", "cuenta")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN cuenta TEXT DEFAULT '" + accountName + "'");
        }

        if (!existsColumn(db, "movimientos", "dia")) {
            // Added without a type or default, so old rows hold NULL here until
            // updateMovementDates fills them.
            db.execSQL("ALTER TABLE movimientos ADD COLUMN dia");
            newDate = true;
        }

        if (!existsColumn(db, "movimientos", "semana")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN semana");
            newDate = true;
        }

        if (!existsColumn(db, "movimientos", "quincena")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN quincena");
            newDate = true;
        }

        if (!existsColumn(db, "movimientos", "fecha_idx")) {
            db.execSQL("ALTER TABLE movimientos ADD COLUMN fecha_idx");
            newDate = true;
        }

        // Checking the table - Categories
        if (!existsColumn(db, "categorias", "cuenta")) {
            db.execSQL("ALTER TABLE categorias ADD COLUMN cuenta TEXT DEFAULT '" + accountName + "'");
        }

        // Records have no time column, so the new index is filled right away by updateRecordDates
        // using the current time.
        if (!existsColumn(db, "registros", "fecha_idx")) {
            db.execSQL("ALTER TABLE registros ADD COLUMN fecha_idx TEXT");
            updateRecordDates(db);
        }

        // Columna "Fecha de Inicio"
        if (!existsColumn(db, "automaticas", "fecha_inicio")) {
            // Older operations get today's date as their start date through the column default.
            db.execSQL("ALTER TABLE automaticas ADD COLUMN fecha_inicio TEXT DEFAULT '" + func.getDate() + "'");
            newDate = true;
        }

        // Columna "Selecto"
        if (!existsColumn(db, "categorias", "selecto")) {
            db.execSQL("ALTER TABLE categorias ADD COLUMN selecto TEXT DEFAULT 'no'");
        }

        // Recomputes day, week, fortnight, month and date index for every movement, including rows
        // whose values were already set.
        if (newDate) {
            updateMovementDates(db);
        }
    }

    /**
     * Reads column names from a full SELECT on the table; any exception, such as a missing table,
     * is swallowed and reported as false.
     */
    public boolean existsColumn(SQLiteDatabase db, String table, String column) {

        try {
            Cursor mCursor = db.rawQuery("SELECT * FROM " + table, null);
            if (mCursor.getColumnIndex(column) != -1) {
                mCursor.close();
                return true;
            } else {
                mCursor.close();
            }
        } catch (Exception Exp) {
        }

        return false;
    }

    /**
     * Returns true when the table has zero rows; the whole table is queried just to read the
     * count.
     */
    public boolean isEmpty(String table) {
        SQLiteDatabase db = getReadableDatabase();
        boolean res = false;

        String sql = "SELECT * FROM " + table;

        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.getCount() <= 0) {
            // table is empty
            res = true;
        }
        mCursor.close();

        return res;
    }

    private void backupDatabase() {
        // Falls back to the bare name "database" when the date string is not 10 characters long.
        String dbDate = "database";
        String currentDate = func.getDate();

        // Expects the day in characters 0-1, the month in 3-4 and the year in 6-9, skipping the
        // separators at 2 and 5, so a date in DD/MM/YYYY form yields database-YYYY-MM-DD.db.
        if (currentDate.length() == 10) {
            String day = currentDate.substring(0, 2);
            String month = currentDate.substring(3, 5);
            String year = currentDate.substring(6, 10);
            dbDate += "-" + year + "-" + month + "-" + day + ".db";
        }

        File sd = Environment.getExternalStorageDirectory();
        File currentDB = new File(path);

        // App Folder
        File folder = new File(sd, "/" + func.getstr(R.string.app_name));

        // File in Storage
        File backupDB = new File(sd, "/" + func.getstr(R.string.app_name) + "/" + dbDate);
        // Copies only when the app-named folder already exists or mkdir succeeds; otherwise no
        // backup is made and no error is raised.
        if ((folder.exists()) || (folder.mkdir())) {
            FileManager fm = new FileManager(this.context, null);
            fm.copyFile(currentDB, backupDB);
        }
    }

    /**
     * Metodo escribir categoria
     */
    public void writeCategory(int id, String category, String sign, String account, String select) {
        // Categories are stored per account; select holds "si" or "no" as the selection flag used
        // by selectCategory and selectAllCategories.
        ContentValues values = new ContentValues();

        values.put("categoria", category);
        values.put("signo", sign);
        values.put("cuenta", account);
        values.put("selecto", select);

        save("categorias", id, values);
    }

    /**
     * Metodo escribir movimiento
     */
    public void writeMovement(int id, String account, String category, String quantity, String sign, String detail, String date, String time) {

        ContentValues values = new ContentValues();

        // GENERALES
        values.put("cuenta", account);
        values.put("categoria", category);
        values.put("cantidad", quantity);
        values.put("signo", sign);
        values.put("detalle", detail);
        values.put("hora", time);
        values.put("fecha", date);
        // The date index is derived from date and time together so movements sort chronologically
        // within one day.
        values.put("fecha_idx", func.getDateIdx(date, time));

        // CALENDARIO (Referenciado a la fecha)
        values.put("dia", func.getDay(date));
        values.put("semana", func.getWeek(date));
        values.put("quincena", func.getBiweek(date));
        values.put("mes", func.getMonth(date));
        values.put("year", func.getYear(date));

        save("movimientos", id, values);
    }

    /**
     * Metodo escribir registro
     */
    public void writeRecord(int id, String account, String title, String category, String cantidad, String sign, String detail, String date) {
        ContentValues values = new ContentValues();

        values.put("cuenta", account);
        values.put("titulo", title);
        values.put("categoria", category);
        values.put("cantidad", cantidad);
        values.put("signo", sign);
        values.put("detalle", detail);
        values.put("fecha", date);
        // Records have no time of their own, so the index is built from their date and the time at
        // which they are written.
        values.put("fecha_idx", func.getDateIdx(date, func.getTime()));

        save("registros", id, values);
    }

    /**
     * Metodo escribir operacion automatica
     */
    public void writeOperation(int id, String type, String period, String startDate, String repeat, String account, String category, String amount, String detail, String title, String active) {

        ContentValues value = new ContentValues();

        // All values are stored as text; period and repeat hold the localized strings used when
        // seeding, such as weekly or the infinite symbol.
        value.put("tipo", type);
        value.put("periodo", period);
        value.put("fecha_inicio", startDate);
        value.put("repetir", repeat);
        value.put("cuenta", account);
        value.put("categoria", category);
        value.put("cantidad", amount);
        value.put("detalle", detail);
        value.put("titulo", title);
        value.put("activo", active);

        save("automaticas", id, value);
    }

    /**
     * Metodo escribir cuenta
     */
    public void writeAccount(int id, String accountName, String accountType,
                             String accountDetail, String accountSign,
                             String accountIcon, String income,
                             String expenses, String balance,
                             String negativeLimit,
                             String maxNegativeAmount,
                             String positiveLimit,
                             String maxPositiveAmount) {
        // Limits use "si"/"no" flags paired with maximum amounts as text; income, expenses and
        // balance start as empty strings when seeding.
        ContentValues value = new ContentValues();

        value.put("cuenta", accountName);
        value.put("tipo", accountType);
        value.put("detalle", accountDetail);
        value.put("signo", accountSign);
        value.put("icono", accountIcon);
        value.put("ingresos", income);
        value.put("gastos", expenses);
        value.put("saldo", balance);
        value.put("limite_negativo", negativeLimit);
        value.put("maximo_negativo", maxNegativeAmount);
        value.put("limite_positivo", positiveLimit);
        value.put("maximo_positivo", maxPositiveAmount);

        save("cuentas", id, value);
    }

    /**
     * Updates totals by account name rather than id and never inserts, so nothing is written when
     * no account has that name; every account sharing the name is changed.
     */
    public void writeAccount(String accountName, String income, String expenses, String balance) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("cuenta", accountName);
        values.put("ingresos", income);
        values.put("gastos", expenses);
        values.put("saldo", balance);

        db.update("cuentas", values, "cuenta = ?", new String[]{accountName});
    }

    /**
     * Metodo escribir balance
     */
    public void writeBalance(int id, String account, String category, String date, int day, int month, int year,
                             double income, double expenses, double initialBalance, double finalBalance) {
        // The only writer that stores numbers as INTEGER and REAL columns instead of text.
        ContentValues values = new ContentValues();

        values.put("cuenta", account);
        values.put("categoria", category);
        values.put("fecha", date);
        values.put("dia", day);
        values.put("mes", month);
        values.put("year", year);
        values.put("ingreso", income);
        values.put("gasto", expenses);
        values.put("saldo_inicial", initialBalance);
        values.put("saldo_final", finalBalance);


        save("balances", id, values);
    }

    /**
     * Metodo guardar.
     * Dependiendo del "id" se agrega o actualiza el registro
     */
    private void save(String table, int id, ContentValues values) {
        // An id of 0 means a new row; AUTOINCREMENT keys start at 1, so 0 never matches an
        // existing row.
        SQLiteDatabase db = getWritableDatabase();
        if (id == 0) {
            db.insert(table, null, values);
        } else {
            // With an id that matches no row, update changes nothing and no insert happens.
            db.update(table, values, "_id = '" + id + "'", null);
        }
    }

    /**
     * Metodo actualizar registro.
     * Se modifica un campo en especifico segun la condicion indicada
     */
    public void update(String table, String cells, String value, String where) {
        // Sets a single column on every row matching the raw where clause; a null where updates
        // every row in the table.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(cells, value);
        db.update(table, values, where, null);
    }

    /**
     * Metodo eliminar registro.
     * Se borra un registro segun la condicion indicada
     */
    public void delete(String Table, String Where) {
        // A null where deletes every row, the same as resetTable.
        getWritableDatabase().delete(Table, Where, null);
    }

    /**
     * Metodo resetear tabla.
     */
    public void resetTable(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table, null, null);
    }

    /**
     * Metodo obtener cursor
     */
    public Cursor getCursor(String sql, String... args) {
        // Returns an open cursor; the caller owns it and must close it.
        return getWritableDatabase().rawQuery(sql, args);
    }

    /**
     * Metodo getLastId
     */
    public int getLastId(String table) {
        int id = 0;

        // Takes the highest ROWID, which for these tables equals _id; returns 0 when the table is
        // empty.
        String sql = "SELECT ROWID FROM " + table + " ORDER BY ROWID DESC LIMIT 1";
        Cursor dataRow = getCursor(sql);

        if (dataRow != null && dataRow.moveToFirst()) {
            id = dataRow.getInt(0);
        }
        if (dataRow != null) dataRow.close();

        return id;
    }

    /**
     * Metodo obtener categorias
     *
     * @param sign    Separados por signo (Ingresos o Gastos)
     * @param account Especifica de una cuenta en especial o todos
     */
    public List<String> getCategories(String sign, String account) {
        String params = "";
        List<String> categories = new ArrayList<>();
        List<String> args = new ArrayList<>();

        // Comparing with the localized "all" string disables the account filter, leaving only the
        // sign condition.
        if (!account.equals(func.getstr(R.string.all))) {
            params = "cuenta = ? AND";
            args.add(account);
        }
        // The sign is added after the optional account so argument order matches the placeholders
        // in the query.
        args.add(sign);

        String sql = "SELECT categoria FROM categorias WHERE " + params + " signo = ? ORDER BY categoria";
        Cursor dataRow = getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));

        if (dataRow.moveToFirst()) {
            do {
                String category = dataRow.getString(0);
                // The same category name can exist under several accounts; duplicates are dropped
                // so each name appears once, keeping the alphabetical order from the query.
                if (categories.indexOf(category) == -1) {
                    categories.add(category);
                }
            } while (dataRow.moveToNext());
        }
        dataRow.close();

        return categories;
    }

    /**
     * Metodo obtener cuentas
     */
    public List<String> getAccounts() {
        List<String> ls = new ArrayList<>();

        Cursor dataRow = getCursor("SELECT cuenta FROM cuentas ORDER BY cuenta");
        if (dataRow.moveToFirst()) {
            do {
                ls.add(dataRow.getString(0));
            } while (dataRow.moveToNext());
        }
        dataRow.close();

        return ls;
    }

    /**
     * Metodo obtener cuentas (con imagenes e texto)
     */
    public List<RowImageText> getAccountsImagesText() {
        List<RowImageText> ls = new ArrayList<>();

        Cursor dataRow = getCursor("SELECT * FROM cuentas ORDER BY cuenta");

        ImagesList imagesList = new ImagesList();

        if (dataRow.moveToFirst()) {
            do {
                String accountIcon = dataRow.getString(dataRow.getColumnIndex("icono"));
                String accountName = dataRow.getString(dataRow.getColumnIndex("cuenta"));

                // The stored icon name, for example "cash" or "piggy_bank" from createAccounts, is
                // mapped to a drawable resource by ImagesList.
                ls.add(new RowImageText(accountName, imagesList.getResourceByName(accountIcon)));
            } while (dataRow.moveToNext());
        }
        dataRow.close();

        return ls;
    }

    /**
     * Metodo regenerar base de datos
     * Borra todo y vuelve a crear valores por defecto
     */
    public void reset() {
        // Only five tables are dropped; balances keeps its rows, and onCreate recreates it only if
        // it is missing.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS categorias");
        db.execSQL("DROP TABLE IF EXISTS movimientos");
        db.execSQL("DROP TABLE IF EXISTS automaticas");
        db.execSQL("DROP TABLE IF EXISTS registros");
        db.execSQL("DROP TABLE IF EXISTS cuentas");
        onCreate(db);


        // Default categories are attached to the cash account, which createAccounts creates a few
        // lines later.
        this.createCategories(func.getstr(R.string.cash));

        this.createOperations();

        this.createAccounts(true);
    }

    /**
     * Metodo agregar categorias dentro de la tabla categorias
     */
    public void createCategories(String accountName) {
        String[] category = context.getResources().getStringArray(R.array.categories_expense);

        // Expense categories get sign "-" and income categories "+", matching the sign values
        // getCategories filters on; all start unselected.
        for (String k : category) {
            writeCategory(0, k, "-", accountName, "no");
        }

        category = context.getResources().getStringArray(R.array.categories_income);
        for (String k : category) {
            writeCategory(0, k, "+", accountName, "no");
        }
    }

    /**
     * Metodo agregar operaciones automaticas
     */
    public void createOperations() {

        String type, period, startDate, account, category, amount, detail, title, num, repeat;

        type = func.getstr(R.string.expense);
        period = func.getstr(R.string.weekly);
        startDate = func.getDate();
        repeat = func.getstr(R.string.infinite_symbol);
        account = func.getstr(R.string.cash);

        // The first sample takes its category from the expense category array, so it matches a
        // category seeded by createCategories.
        category = func.getElementFromResource(3, R.array.categories_expense);

        amount = "300";
        detail = func.getstr(R.string.operations_text_05);

        title = func.getstr(R.string.operations_text_03);
        num = " 1";

        Log.i("GastosDiarios", "period: " + period);


        // Both sample operations are saved with active "no", and their titles share one text with
        // the suffixes " 1" and " 2".
        writeOperation(0, type, period, startDate, repeat, account, category, amount, detail, title + num, "no");

        period = func.getstr(R.string.monthly);
        amount = "599";
        // The second sample uses a plain string resource as its category instead of an element of
        // the category arrays.
        category = func.getstr(R.string.operations_text_04);
        num = " 2";

        Log.i("GastosDiarios", "period: " + period);

        writeOperation(0, type, period, startDate, repeat, account, category, amount, detail, title + num, "no");
    }

    /**
     * Metodo para agregar cuenta por defecto
     */
    public void createAccounts(boolean addMoreAccount) {

        // The cash account is always created; its name is the same string used as the column
        // default in onDatabaseChanged and by reset when seeding categories.
        writeAccount(0, func.getstr(R.string.cash), func.getstr(R.string.income), func.getstr(R.string.account_detail_01), "+", "cash", "", "", "", "no", "", "si", "50000");


        // Passing true adds a card account with a negative limit of 20000 and a savings account
        // with a positive limit of 100000.
        if (addMoreAccount) {
            writeAccount(0, func.getstr(R.string.account_name_01), func.getstr(R.string.expense), "1234-5678-9876-5432", "-", "credicard_blue", "", "", "", "si", "20000", "no", "");

            writeAccount(0, func.getstr(R.string.account_name_02), func.getstr(R.string.income), func.getstr(R.string.account_detail_02), "+", "piggy_bank", "", "", "", "no", "", "si", "100000");
        }
    }

    /**
     * Metodo que obtiene la cantidad de registros de una tabla especifica
     */
    public int getCount(String table, String element) {
        int res = 0;

        SQLiteDatabase db = getWritableDatabase();

        String sql = "SELECT * FROM " + table;

        Cursor mCursor = db.rawQuery(sql, null);

        // element "rows" returns the number of rows; any other value returns the number of
        // columns.
        if (element.equals("rows")) {
            res = mCursor.getCount();
        } else {
            res = mCursor.getColumnCount();
        }

        mCursor.close();

        return res;
    }

    /**
     * Metodo para actualizar las fechas dentro de "movimientos"
     */
    public void updateMovementDates(SQLiteDatabase db) {
        Cursor dataRow = db.rawQuery("SELECT * FROM movimientos", null);
        // One ContentValues is reused for every row; each pass overwrites the same five keys, so
        // no value leaks from one row to the next.
        ContentValues values = new ContentValues();

        if (dataRow.moveToFirst()) {
            do {
                String date = dataRow.getString(dataRow.getColumnIndex("fecha"));
                int id = dataRow.getInt(dataRow.getColumnIndex("_id"));

                String time = dataRow.getString(dataRow.getColumnIndex("hora"));

                values.put("dia", func.getDay(date));
                values.put("semana", func.getWeek(date));
                values.put("quincena", func.getBiweek(date));
                values.put("mes", func.getMonth(date));
                // Uses the row's stored time, so rebuilt indexes keep the original order within a
                // day.
                values.put("fecha_idx", func.getDateIdx(date, time));

                db.update("movimientos", values, "_id = '" + id + "'", null);
            } while (dataRow.moveToNext());
        }
        dataRow.close();
    }

    /**
     * Metodo para actualizar las fechas dentro de "registros"
     */
    public void updateRecordDates(SQLiteDatabase db) {
        Cursor dataRow = db.rawQuery("SELECT * FROM registros", null);
        ContentValues values = new ContentValues();

        if (dataRow.moveToFirst()) {
            do {
                String date = dataRow.getString(dataRow.getColumnIndex("fecha"));
                int id = dataRow.getInt(dataRow.getColumnIndex("_id"));

                // Every record gets the current time, so records on the same date end up with
                // indexes built from one time of day.
                String time = func.getTime();

                values.put("fecha_idx", func.getDateIdx(date, time));

                // Updates by the row's own _id, so only the date index column changes.
                db.update("registros", values, "_id ='" + id + "'", null);
            } while (dataRow.moveToNext());
        }
        dataRow.close();
    }

    /**
     * Metodo para obtener los anos
     * de los movimientos exitentes ordenados
     */
    public ArrayList<String> getYears(final String type) {
        // Se obtienen los valores agregados hasta ahora
        ArrayList<String> ls = new ArrayList<>();

        // Years come back as stored text; empty or null years are included like any other value.
        String sql = "SELECT DISTINCT year FROM movimientos ORDER BY year";
        Cursor dataRow = getCursor(sql);

        if (dataRow.moveToFirst()) {
            do {
                // Se guarda el año segun el registro
                String val = dataRow.getString(dataRow.getColumnIndex("year"));
                ls.add(val);
            } while (dataRow.moveToNext());
        } else {
            // Si no se obtuvieron valores, se toma el anio actual
            String todayYear = func.getYear(func.getDate());
            ls.add(todayYear);
        }

        // Ordenar el array
        Collections.sort(ls, new Comparator<String>() {
            @Override
            public int compare(String objRight, String objLeft) {
                // Any type other than "DESC" sorts ascending; text comparison orders four-digit
                // years the same as numbers.
                if (type.equals("DESC")) {
                    return objLeft.compareToIgnoreCase(objRight);
                } else {
                    return objRight.compareToIgnoreCase(objLeft);
                }
            }
        });
        dataRow.close();

        return ls;
    }

    public void selectCategory(int id) {
        ContentValues values = new ContentValues();
        // Sets only the selection flag on the row with this id, through save's update branch.
        values.put("selecto", "si");

        save("categorias", id, values);
    }


    /**
     * Metodo seleccionar todas las categorias segun el query
     */
    public void selectAllCategories(String val, String clause) {

        // The clause is appended as raw SQL, for example a WHERE on signo or cuenta; an empty
        // clause marks every category.
        Cursor dataRow = getCursor("SELECT * FROM categorias " + clause);
        if (dataRow.moveToFirst()) {
            do {
                int id = dataRow.getInt(dataRow.getColumnIndex("_id"));

                ContentValues values = new ContentValues();
                values.put("selecto", val);

                // Ids come from existing rows, so save always takes its update branch here and
                // writes only the selecto column.
                save("categorias", id, values);

            } while (dataRow.moveToNext());
        }
    }
}
