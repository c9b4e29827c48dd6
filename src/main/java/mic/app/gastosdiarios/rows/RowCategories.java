/*
 * Carries one category row as three strings that the constructor sets once and the getters only
 * read back, with no setters and no checks on the values.
 */
package mic.app.gastosdiarios.rows;

/**
 * One row of the categorias table: name, sign ("+" or "-") and account.
 */
public class RowCategories {
    private String categoria;
    private String signo;
    /**
     * Stored exactly as given; nothing here ties it to an existing account.
     */
    private String cuenta;

    public RowCategories(final String categoria, final String signo, final String cuenta) {
        this.categoria = categoria;
        this.signo = signo;
        this.cuenta = cuenta;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getSigno() {
        return signo;
    }

    public String getCuenta() {
        return cuenta;
    }
}
