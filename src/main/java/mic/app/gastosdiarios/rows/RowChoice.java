package mic.app.gastosdiarios.rows;

/**
 * A single-choice list entry: its text and whether it is the current choice.
 */
public class RowChoice {
    private String text;
    private boolean checked;

    public RowChoice(final String text, final boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }
}
