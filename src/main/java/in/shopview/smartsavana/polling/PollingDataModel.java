/*
 * Holds one poll as parsed from a POLL_LIST reply: its id, question text and raw option array,
 * with plain getters and setters and no validation.
 */
package in.shopview.smartsavana.polling;

import org.json.JSONArray;

public class PollingDataModel {
    private String pollingid;
    private String pollingquestion;
    private String pollingquestionqty;
    /**
     * Stored as given, possibly null; PollingListAdapter reads entries 0 to 3 from it as the
     * answer labels.
     */
    private JSONArray pollingquestionarry;

    public String getPollingid() {
        return pollingid;
    }

    public void setPollingid(String pollingid) {
        this.pollingid = pollingid;
    }

    public String getPollingquestion() {
        return pollingquestion;
    }

    public void setPollingquestion(String pollingquestion) {
        this.pollingquestion = pollingquestion;
    }

    public String getPollingquestionqty() {
        return pollingquestionqty;
    }

    public void setPollingquestionqty(String pollingquestionqty) {
        this.pollingquestionqty = pollingquestionqty;
    }

    public JSONArray getPollingquestionarry() {
        return pollingquestionarry;
    }

    public void setPollingquestionarry(JSONArray pollingquestionarry) {
        this.pollingquestionarry = pollingquestionarry;
    }
}
