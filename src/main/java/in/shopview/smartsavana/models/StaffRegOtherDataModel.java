package in.shopview.smartsavana.models;

/**
 * One choosable type of a society (a complaint type from the master list): its id and the title
 * its chip shows. Two models are equal when their ids are, so a list reparsed from the same
 * answer holds each type once.
 */
public class StaffRegOtherDataModel {

    private String id;
    private String titlename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null id into "null", so two models with null ids count as equal.
        return o instanceof StaffRegOtherDataModel && String.valueOf(id).equals(String.valueOf(((StaffRegOtherDataModel) o).id));
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so equal ids land in the same hash bucket.
        return String.valueOf(id).hashCode();
    }
}
