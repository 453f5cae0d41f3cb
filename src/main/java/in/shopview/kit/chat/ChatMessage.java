/*
 * Adapts a chat message to the chat list's image message type, which reads id, text, image url,
 * user and creation date through the interface getters. getUser returns the same Author object
 * that setAuthor stores, typed as the list's user interface.
 */
package in.shopview.kit.chat;

import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * One message as the chat list shows it: text, or an image when the url is set (a null url shows
 * no image).
 */
public class ChatMessage implements MessageContentType.Image {

    private String id;
    private String text;
    private String imageUrl;
    /**
     * Kept as the kit's Author type so callers can reach its setters. getUser exposes this same
     * object.
     */
    private Author author;
    private Date createdAt;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public IUser getUser() {
        return author;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
