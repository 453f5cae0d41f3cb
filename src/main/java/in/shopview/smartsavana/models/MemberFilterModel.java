package in.shopview.smartsavana.models;

/**
 * One profession of the member list's filter: its name, and whether the resident ticked it.
 * MemberFilterAdapter flips the flag on tap; MemberListScreeen reads the ticked names back.
 */
public class MemberFilterModel {

    private String name;
    /**
     * Starts false, so every profession is unticked until the adapter flips it.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
