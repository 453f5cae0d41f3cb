/*
 * Describes one utility chip: a name, two ints for its colour and icon, and a selected flag.
 */
package in.shopview.smartsavana.models;

public class UtilityChip {

    private String utility_name;
    /**
     * The colour and icon are plain ints with no check; the no-argument constructor leaves them 0,
     * the name null and selected false.
     */
    private int utility_color;
    private int utility_icon;
    private boolean selected;

    public UtilityChip() {
    }

    public UtilityChip(String utility_name, int utility_color, int utility_icon, boolean selected) {
        this.utility_name = utility_name;
        this.utility_color = utility_color;
        this.utility_icon = utility_icon;
        this.selected = selected;
    }


    public String getUtility_name() {
        return utility_name;
    }

    public void setUtility_name(String utility_name) {
        this.utility_name = utility_name;
    }

    public int getUtility_color() {
        return utility_color;
    }

    public void setUtility_color(int utility_color) {
        this.utility_color = utility_color;
    }

    public int getUtility_icon() {
        return utility_icon;
    }

    public void setUtility_icon(int utility_icon) {
        this.utility_icon = utility_icon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The flag changes only through setSelected; no other method here touches it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
