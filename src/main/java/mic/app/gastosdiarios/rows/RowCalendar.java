/*
 * Holds one calendar entry's account, category, date parts and money totals for display. The
 * constructor fills everything except the two extra amounts, which stay 0 until setAmounts runs.
 * The setters let the totals change after the row is built, one at a time or in pairs and triples.
 */
package mic.app.gastosdiarios.rows;

public class RowCalendar {
    private String account;
    private String category;
    private String date;
    private int day;
    private int month;
    private int year;
    private double income;
    private double expense;
    private double initialBalance;
    private double finalBalance;
    private double amount1;
    private double amount2;


    public RowCalendar(final String account, final String category, final String date, final int day,
                       int month, int year, double income, double expense, double initialBalance, double finalBalance) {
        this.account = account;
        this.category = category;
        this.date = date;
        this.day = day;
        this.month = month;
        this.year = year;
        this.income = income;
        this.expense = expense;
        this.initialBalance = initialBalance;
        this.finalBalance = finalBalance;
    }

    public String getAccount() {
        return account;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() { return date; }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() { return expense; }

    public double getInitialBalance() {
        return initialBalance;
    }

    public double getFinalBalance() {
        return finalBalance;
    }

    public double getAmount1() {
        return amount1;
    }

    public double getAmount2() {
        return amount2;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    /**
     * Replaces income, expense and the closing balance together and leaves the opening balance as
     * it was; setBalances replaces both balances instead.
     */
    public void setValues(double income, double expense, double balance) {
        this.income = income;
        this.expense = expense;
        this.finalBalance = balance;
    }

    public void setBalances(double initial, double finalBalance) {
        this.initialBalance = initial;
        this.finalBalance = finalBalance;
    }

    /**
     * Only stored here and handed back by getAmount1 and getAmount2, with no calculation tied to
     * them.
     */
    public void setAmounts(double amount1, double amount2) {
        this.amount1 = amount1;
        this.amount2 = amount2;
    }
}
