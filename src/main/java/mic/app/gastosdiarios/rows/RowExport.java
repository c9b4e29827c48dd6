/*
 * Carries one row of exported data, with one constructor per row shape. The shapes are a full
 * movement, a concept with totals and detail, a dated total, a concept with one amount, and a
 * period summary. Fields a constructor does not set stay null or 0. getDate and getTime rebuild a
 * Date from the text date and time, so they need a row whose date and time are both set in the
 * expected layout.
 */
package mic.app.gastosdiarios.rows;

import java.util.Calendar;
import java.util.Date;

public class RowExport {
    private int period;
    private String date;
    private String time;
    private String concept;
    private String account;
    private String category;
    private String detail;
    private double amount;
    private double income;
    private double expense;
    private double balance;

    /**
     * amount receives the income value and balance receives the expense value, so getAmount and
     * getBalance return those two for this shape.
     */
    public RowExport(final int period, final String date, final String time, final String account, final String category, final String detail, final double income, final double expense) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.account = account;
        this.category = category;
        this.detail = detail;
        this.amount = income;
        this.balance = expense;
        this.income = income;
        this.expense = expense;
    }

    /**
     * date receives the concept text, so getDate would parse the concept; time stays null.
     */
    public RowExport(final int period, final String concept, final double income, final double expense, final String detail) {
        this.period = period;
        this.concept = concept;
        this.income = income;
        this.expense = expense;
        this.date = concept;
        this.detail = detail;
    }

    public RowExport(final int period, final String date, final String time, final double income, final double expense) {
        this.period = period;
        this.date = date;
        this.time = time;
        this.income = income;
        this.expense = expense;
    }

    public RowExport(final int period, final String concept, final double amount) {
        this.period = period;
        this.concept = concept;
        this.amount = amount;
    }

    public RowExport(final int period, final double income, final double expense, final double balance) {
        this.period = period;
        this.income = income;
        this.expense = expense;
        this.balance = balance;
    }

    /**
     * Reads fixed positions. From the date it takes day 0–1, month 3–4 and year 6–9; from the time
     * it takes hour 0–1, minute 3–4 and the am/pm marker 6–7. Strings that are too short make
     * substring throw, and non-digits make Integer.valueOf throw. Example: a time of 03:45 pm
     * gives hour 15 and minute 45.
     */
    public Date getDate() {
        int day = Integer.valueOf(date.substring(0,2));
        // Calendar months count from 0, hence the minus one.
        int month = Integer.valueOf(date.substring(3,5)) - 1;
        int year = Integer.valueOf(date.substring(6,10));

        int hour = Integer.valueOf(time.substring(0,2));
        int minute = Integer.valueOf(time.substring(3,5));

        // Only lowercase am and pm adjust the hour; any other suffix keeps the hour as written.
        String amPm = time.substring(6,8);
        // 12 pm stays 12, 3 pm becomes 15 and 12 am (just after midnight) becomes 0.
        if (amPm.equals("pm") && hour != 12) {
            hour += 12;
        } else if (amPm.equals("am") && hour == 12) {
            hour = 0;
        }

        Calendar calendar = Calendar.getInstance();

        // Seconds are fixed at 0; year, month, day, hour and minute come from the parsed text.
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTime();
    }

    public Date getTime() {
        return getDate();
    }

    public int getPeriod() {
        return period;
    }

    public String getConcept() { return concept; }

    public String getAccount() { return account; }

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }

    public double getAmount() { return amount; }

    public double getBalance() {
        return balance;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }
}
