package in.shopview.kit.chat;

/**
 * A chat message as stored in Firestore, under Chats/<instance>/<customer id>_<store id>. The url is ""
 * for a text message; timestamp is in milliseconds, and the history is ordered on it.
 */
public class ServerChat {

    private String messageId;
    private String text;
    /**
     * An empty string, not null, marks a text message in the stored record.
     */
    private String url;
    private String authorId;
    private String authorName;
    private String authorImage;
    /**
     * A millisecond count, which is why it is a long; it is 0 when never set.
     */
    private long timestamp;

    /**
     * Firestore maps fields by these getter and setter names. Renaming one changes the stored key,
     * and older documents then read back as empty.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
