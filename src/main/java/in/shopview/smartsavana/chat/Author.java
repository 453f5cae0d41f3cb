package in.shopview.smartsavana.chat;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * A message's author in the chat list: "cus_" plus the customer id for a resident, "sys_" plus it
 * for the system's own messages.
 */
public class Author implements IUser {

    /**
     * The prefix keeps a customer and the system apart even with the same number, e.g. "cus_42"
     * and "sys_42".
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
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
