package mic.app.gastosdiarios.rows;

/**
 * A list entry made of a text and a drawable resource shown beside it.
 */
public class RowImageText {
    private String text;
    private int resource;

    public RowImageText(final String text, final int resource) {
        this.text = text;
        this.resource = resource;
    }

    public String getText() {
        return text;
    }

    public int getResource() {
        return resource;
    }
}
