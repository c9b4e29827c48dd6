package mic.app.gastosdiarios.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail by SMTP, logged in as user. The server is smtp.gmail.com:587 with
 * STARTTLS, unless the system property "gmail.smtp.host" names another one, which is then used
 * without TLS; "gmail.smtp.port" sets the port.
 */
public class GmailSender {
    private String user;
    private String password;
    private String from;
    private String to;
    private String subject;
    private String body;

    public GmailSender(final String user, final String password, final String from, final String to, final String subject, final String body) {
        this.user = user;
        this.password = password;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    /**
     * Returns "" when the mail is sent, otherwise the error text.
     */
    public String sendMail() {
        String host = System.getProperty("gmail.smtp.host");
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.host", host == null ? "smtp.gmail.com" : host);
        props.put("mail.smtp.port", System.getProperty("gmail.smtp.port", "587"));
        props.put("mail.smtp.starttls.enable", String.valueOf(host == null));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject, "UTF-8");
            message.setText(body, "UTF-8");
            Transport.send(message, user, password);
            return "";
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }
}
