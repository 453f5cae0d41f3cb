package in.shopview.kit.models;

import java.util.Objects;

/** A store of the listing: its id and its search record as the store search gives it. */
public class Business {

    private String storeId = "";
    /**
     * This is null until set; it has no empty default like storeId.
     */
    private org.json.JSONObject rawData;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public org.json.JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(org.json.JSONObject rawData) {
        this.rawData = rawData;
    }

    @Override
    public boolean equals(Object o) {
        // Only storeId counts, so the same store from two searches with different records is one
        // entry in a set.
        return o instanceof Business && Objects.equals(storeId, ((Business) o).storeId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(storeId);
    }
}
