/*
 * Holds one entry of a feed as plain mutable state: author and content details, counters kept as
 * strings, flags for the viewing user, and for poll entries a question with its options and
 * results held as org.json arrays. Every field is written and read only through its own setter and
 * getter, with no validation or conversion, so callers fill an instance field by field and read
 * the same values back. No field is derived from another; setMy_like, for example, leaves
 * like_count unchanged. Whether two instances count as the same entry depends on feed_id alone,
 * through equals.
 */
package in.shopview.smartsavana.models;

import org.json.JSONArray;

public class FeedItem
{
    /**
     * like_count and comment_count are Strings, not numbers, so a caller must parse them before
     * doing arithmetic; every field here reads as null until its setter runs.
     */
    private String feed_id, customer_id, customer_name, profile_image, feed_text, feed_image, feed_timestamp, like_count, comment_count;
    /**
     * feed_reportcount is held as a String like the other counts, and feed_liked and feed_comment
     * are Strings separate from the boolean my_like below.
     */
    private String feed_liked, feed_comment, feed_location,feed_resident_address,feed_report,feed_reportcount;
    /**
     * isenablecommnt is a String rather than a boolean, so its meaning depends on the values
     * callers store.
     */
    private  String isenablecommnt,pollingquestion,pollingquestionqty,pollingid;
    /**
     * Both arrays are stored by reference exactly as the setters receive them, so a change made
     * through the caller's JSONArray also shows through the getter.
     */
    private JSONArray pollingquestionarry,jsonoptiosresult;
    private String youansweredpoll;
    /**
     * Being primitive fields, these flags read as false until their setters are called, never
     * null.
     */
    private boolean my_like,is_feed,is_reported,is_unliked,ispollanswered,ispollresultout;

    public JSONArray getJsonoptiosresult() {
        return jsonoptiosresult;
    }

    public void setJsonoptiosresult(JSONArray jsonoptiosresult) {
        this.jsonoptiosresult = jsonoptiosresult;
    }



    public boolean isIspollresultout() {
        return ispollresultout;
    }

    public void setIspollresultout(boolean ispollresultout) {
        this.ispollresultout = ispollresultout;
    }


    public boolean isIspollanswered() {
        return ispollanswered;
    }

    public void setIspollanswered(boolean ispollanswered) {
        this.ispollanswered = ispollanswered;
    }



    public String getYouansweredpoll() {
        return youansweredpoll;
    }

    public void setYouansweredpoll(String youansweredpoll) {
        this.youansweredpoll = youansweredpoll;
    }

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

    /**
     * Declared apart from the other flags but behaves the same way: it defaults to false and
     * nothing else in the class reads or sets it.
     */
    private boolean isfeedorpoll;
    public boolean isIsfeedorpoll() {
        return isfeedorpoll;
    }

    public void setIsfeedorpoll(boolean isfeedorpoll) {
        this.isfeedorpoll = isfeedorpoll;
    }


    public boolean isIs_unliked() {
        return is_unliked;
    }

    public void setIs_unliked(boolean is_unliked) {
        this.is_unliked = is_unliked;
    }


    public String getIsenablecommnt() {
        return isenablecommnt;
    }

    public void setIsenablecommnt(String isenablecommnt) {
        this.isenablecommnt = isenablecommnt;
    }


    public boolean isIs_reported() {
        return is_reported;
    }

    public void setIs_reported(boolean is_reported) {
        this.is_reported = is_reported;
    }


    public String getFeed_reportcount() {
        return feed_reportcount;
    }

    public void setFeed_reportcount(String feed_reportcount) {
        this.feed_reportcount = feed_reportcount;
    }


    public String getFeed_report() {
        return feed_report;
    }

    public void setFeed_report(String feed_report) {
        this.feed_report = feed_report;
    }


    public String getFeed_resident_address() {
        return feed_resident_address;
    }

    public void setFeed_resident_address(String feed_resident_address) {
        this.feed_resident_address = feed_resident_address;
    }

    public boolean isMy_like() {
        return my_like;
    }

    public void setMy_like(boolean my_like) {
        this.my_like = my_like;
    }




    public boolean isIs_feed() {
        return is_feed;
    }

    public void setIs_feed(boolean is_feed) {
        this.is_feed = is_feed;
    }



    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getFeed_text() {
        return feed_text;
    }

    public void setFeed_text(String feed_text) {
        this.feed_text = feed_text;
    }

    public String getFeed_image() {
        return feed_image;
    }

    public void setFeed_image(String feed_image) {
        this.feed_image = feed_image;
    }

    public String getFeed_timestamp() {
        return feed_timestamp;
    }

    public void setFeed_timestamp(String feed_timestamp) {
        this.feed_timestamp = feed_timestamp;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getFeed_liked() {
        return feed_liked;
    }

    public void setFeed_liked(String feed_liked) {
        this.feed_liked = feed_liked;
    }

    public String getFeed_comment() {
        return feed_comment;
    }

    public void setFeed_comment(String feed_comment) {
        this.feed_comment = feed_comment;
    }



    public String getFeed_location() {
        return feed_location;
    }

    public void setFeed_location(String feed_location) {
        this.feed_location = feed_location;
    }




    /**
     * Treats two items as equal when their feed ids match ignoring case, so ids "AB12" and "ab12"
     * match; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        // The cast runs without a type check, so obj is expected to be a FeedItem.
        FeedItem f = (FeedItem) obj;
        // The other item's id is the receiver of equalsIgnoreCase, so that id must be set before
        // comparing.
        return f.getFeed_id().equalsIgnoreCase(this.getFeed_id());
    }
}
