/*
 * Holds one explore item: an id, a title, new-icon and count-icon status and name strings, an
 * extra info string and two selection flags, each with a plain getter and setter.
 */
package in.shopview.smartsavana.models;

public class ExploreNewModel {

    String id;
    String title;
    String newiconstatus;
    String newiconname;
    String counticonstatus;
    String counticonname;
    String otherinfo;
    /**
     * This flag is public and starts as true, so it can be read or written directly as well as
     * through its accessors, and a new item counts as set until it is cleared.
     */
    public boolean isseleteda = true;
    /**
     * This flag starts false, the Java default, and is independent of isseleteda; setting one
     * never changes the other.
     */
    boolean itemisseleted;

    public boolean isIsseleteda() {
        return isseleteda;
    }

    public void setIsseleteda(boolean isseleteda) {
        this.isseleteda = isseleteda;
    }

    public boolean isItemisseleted() {
        return itemisseleted;
    }

    public void setItemisseleted(boolean itemisseleted) {
        this.itemisseleted = itemisseleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewiconstatus() {
        return newiconstatus;
    }

    public void setNewiconstatus(String newiconstatus) {
        this.newiconstatus = newiconstatus;
    }

    public String getNewiconname() {
        return newiconname;
    }

    public void setNewiconname(String newiconname) {
        this.newiconname = newiconname;
    }

    public String getCounticonstatus() {
        return counticonstatus;
    }

    public void setCounticonstatus(String counticonstatus) {
        this.counticonstatus = counticonstatus;
    }

    public String getCounticonname() {
        return counticonname;
    }

    public void setCounticonname(String counticonname) {
        this.counticonname = counticonname;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }
}
