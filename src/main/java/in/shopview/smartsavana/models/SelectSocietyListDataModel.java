/*
 * Holds a society id and name, but in static fields, so all instances share one pair; each
 * constructor call or setter replaces it for every instance, and the getters return the latest
 * write.
 */
package in.shopview.smartsavana.models;

public class SelectSocietyListDataModel {

    public static String id;
    public static String name;

    public SelectSocietyListDataModel(String id, String name) {
        SelectSocietyListDataModel.id = id;
        SelectSocietyListDataModel.name = name;
    }

    public SelectSocietyListDataModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        SelectSocietyListDataModel.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        SelectSocietyListDataModel.name = name;
    }
}
