package mic.app.gastosdiarios.rows;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A backup in the list of backups. Rows built from a file take date ("dd/MM/yyyy") and time
 * ("HH:mm") from its last-modified time; cloud rows ("dropbox", "drive") carry no file.
 */
public class RowFileBackup {
    private File file;
    private String fileDate;
    private String fileTime;
    private String type;

    public RowFileBackup(final File file, final String type) {
        Date date = new Date(file.lastModified());
        this.file = file;
        this.fileDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        this.fileTime = new SimpleDateFormat("HH:mm").format(date);
        this.type = type;
    }

    /**
     * The file name is not kept: no caller reads it back.
     */
    public RowFileBackup(final String fileName, final String fileDate, final String fileTime, final String type) {
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }

    public String getfileDate() {
        return fileDate;
    }

    public String getfileTime() {
        return fileTime;
    }
}
