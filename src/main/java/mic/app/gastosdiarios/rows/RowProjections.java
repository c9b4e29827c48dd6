package mic.app.gastosdiarios.rows;

/**
 * One period of a projection: its number, date, amount and running subtotal, already as text.
 */
public class RowProjections {
    private String count;
    private String date;
    private String amount;
    private String subtotal;

    public RowProjections(final String count, final String date, final String amount, final String subtotal) {
        this.count = count;
        this.date = date;
        this.amount = amount;
        this.subtotal = subtotal;
    }

    public String getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getSubtotal() {
        return subtotal;
    }
}
