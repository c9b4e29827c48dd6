/*
 * Read-only holder for one calendar detail line: the constructor sets every field, and with no
 * setters a row never changes after it is built.
 */
package mic.app.gastosdiarios.rows;

/**
 * One movement in a calendar day's detail. sheduled marks a scheduled payment rather than a
 * recorded movement; amount is kept as text.
 */
public class RowDetailCalendar {
    private String sign;
    /**
     * Only stored and returned by isSheduled; nothing in this class derives it from the other
     * fields.
     */
    private boolean sheduled;
    private String amount;
    private String account;
    private String date;
    private String category;
    private String detail;

    /**
     * No argument is checked, so null values are stored as given and later returned by the
     * getters.
     */
    public RowDetailCalendar(final String sign, final boolean sheduled, final String amount, final String account, final String date, final String category, final String detail) {
        this.sign = sign;
        this.sheduled = sheduled;
        this.amount = amount;
        this.account = account;
        this.date = date;
        this.category = category;
        this.detail = detail;
    }

    public String getSign() {
        return sign;
    }

    public boolean isSheduled() {
        return sheduled;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccount() {
        return account;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }
}
