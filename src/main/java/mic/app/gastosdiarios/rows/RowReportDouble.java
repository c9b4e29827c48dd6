/*
 * Carries one line of the two-sided report, which has an income column and an expense column, each
 * with its own concept text. Only income, expense and the index mode can change after
 * construction, and getIndex picks the search key according to that mode.
 */
package mic.app.gastosdiarios.rows;

/**
 * One line of an income and expense report. getIndex, the key the report searches rows by, is
 * the title until setIndex("label") makes it the label.
 */
public class RowReportDouble {
    private String title;
    private String label;
    private String date;
    private String concept1;
    private double income;
    private String concept2;
    private double expense;
    /**
     * Any text other than the exact "label" keeps title as the key, so setIndex("date") still
     * makes getIndex return the title; the value must not be null because getIndex calls equals on
     * it.
     */
    private String index = "title";

    public RowReportDouble(final String title, final String label, final String date, final String concept1, final double income, final String concept2, final double expense) {
        this.title = title;
        this.label = label;
        this.date = date;
        this.concept1 = concept1;
        this.income = income;
        this.concept2 = concept2;
        this.expense = expense;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getDate() {
        return date;
    }

    public String getConcept1() {
        return concept1;
    }

    public String getConcept2() {
        return concept2;
    }

    public double getIncome() {
        return income;
    }

    public double getExpense() {
        return expense;
    }

    public String getIndex() {
        return index.equals("label") ? label : title;
    }

    /**
     * setIncome and setExpense overwrite the stored amount and do not add to it.
     */
    public void setIncome(double income) {
        this.income = income;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
