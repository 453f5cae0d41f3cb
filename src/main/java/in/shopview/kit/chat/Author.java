package in.shopview.kit.chat;

import com.stfalcon.chatkit.commons.models.IUser;

/** The writer of a chat message: "cus_<customer id>" for the customer, another id for the store. */
public class Author implements IUser {

    /**
     * The chat list uses this id to tell the customer's own messages from the store's.
     */
    private String id;
    private String name;
    private String avatar;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        // An image url; it may be null when the writer has none.
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
