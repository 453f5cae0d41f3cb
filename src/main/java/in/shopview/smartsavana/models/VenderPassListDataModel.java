package in.shopview.smartsavana.models;

/**
 * One vendor pass as VenderPassAdapter shows it: the vendor's name, address and purpose.
 */
public class VenderPassListDataModel {

    /**
     * Fixed at construction; a pass shown in the list never changes.
     */
    private final String name;
    private final String address;
    private final String purpose;

    public VenderPassListDataModel(String name, String address, String purpose) {
        this.name = name;
        this.address = address;
        this.purpose = purpose;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPurpose() {
        return purpose;
    }
}
