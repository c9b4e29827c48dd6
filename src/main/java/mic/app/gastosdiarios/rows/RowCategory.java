/*
 * Carries one report line, of which concept, amount and counter have setters so a caller can
 * change them after construction, while label, sign and total keep the values passed in.
 */
package mic.app.gastosdiarios.rows;

/**
 * One line of the report by category: the amount summed for the concept, the report total and
 * how many movements were added.
 */
public class RowCategory {
    private String concept;
    private String label;
    private String sign;
    private double amount;
    private double total;
    private int counter;

    public RowCategory(final String concept, final String label, final String sign, final double amount, final double total, final int counter) {
        this.concept = concept;
        this.label = label;
        this.sign = sign;
        this.amount = amount;
        this.total = total;
        this.counter = counter;
    }

    public String getConcept() {
        return concept;
    }

    public String getLabel() {
        return label;
    }

    public String getSign() {
        return sign;
    }

    public double getAmount() {
        return amount;
    }

    public double getTotal() {
        return total;
    }

    public int getCounter() {
        return counter;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    /**
     * Replaces the amount rather than adding to it, so a caller that accumulates reads getAmount
     * first and passes the new sum.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Overwrites the count in the same way; nothing here increments it.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }
}
