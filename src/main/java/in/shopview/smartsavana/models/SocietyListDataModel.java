package in.shopview.smartsavana.models;

/**
 * A society as SocietyListAdapter shows it.
 */
public class SocietyListDataModel {

    /**
     * Neither field is set in this class; both start null.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
