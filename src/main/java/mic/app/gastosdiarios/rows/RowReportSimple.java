/*
 * Carries one line of a single-column report: one amount with its sign and detail. Sign, amount
 * and index mode can change after construction, while the other fields keep their constructor
 * values.
 */
package mic.app.gastosdiarios.rows;

/**
 * One line of a one-sided report. getIndex, the key the report searches rows by, is the concept
 * until setIndex("label") makes it the label.
 */
public class RowReportSimple {
    private String concept;
    private String label;
    private String date;
    private String sign;
    private double amount;
    private String detail;
    /**
     * Only the exact text "label" switches the key, so "Label" or "concept" both leave getIndex
     * returning the concept; it must not be null because getIndex calls equals on it.
     */
    private String index = "concept";

    public RowReportSimple(final String concept, final String label, final String date, final String sign, final double amount, final String detail) {
        this.concept = concept;
        this.label = label;
        this.date = date;
        this.sign = sign;
        this.amount = amount;
        this.detail = detail;
    }

    public String getConcept() {
        return concept;
    }

    public String getLabel() {
        return label;
    }

    public String getDate() {
        return date;
    }

    public String getSign() {
        return sign;
    }

    public double getAmount() {
        return amount;
    }

    public String getDetail() {
        return detail;
    }

    public String getIndex() {
        return index.equals("label") ? label : concept;
    }

    /**
     * The sign is plain text and is not checked against the amount or limited to any set of
     * values.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Overwrites the amount rather than adding to it.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
