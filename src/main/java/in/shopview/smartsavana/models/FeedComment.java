package in.shopview.smartsavana.models;

/**
 * One comment of a feed post (or of a notice, a classified or a lost-and-found post): who wrote
 * it, when (epoch milliseconds as text), its text and picture, and its likes. Two comments are
 * equal when their id, author, time and text are (some lists carry no id), so a reloaded comment
 * is not listed twice.
 */
public class FeedComment {

    /**
     * The fields start as "", so a comment that sets only some of them still compares on the rest
     * as empty strings.
     */
    private String feed_id = "", comment_id = "", comment_by = "", comment_by_name = "", profile_image = "";
    private String comment_text = "", feed_comment_image = "", comment_timestamp = "", like_count = "";
    private boolean my_like;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * comment_by has no getter and is not part of the key. Two comments differing only in author
     * id are therefore equal.
     */
    public void setComment_by(String comment_by) {
        this.comment_by = comment_by;
    }

    public String getComment_by_name() {
        return comment_by_name;
    }

    public void setComment_by_name(String comment_by_name) {
        this.comment_by_name = comment_by_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getComment_text() {
        return comment_text;
    }

    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    public String getFeed_comment_image() {
        return feed_comment_image;
    }

    public void setFeed_comment_image(String feed_comment_image) {
        this.feed_comment_image = feed_comment_image;
    }

    public String getComment_timestamp() {
        return comment_timestamp;
    }

    public void setComment_timestamp(String comment_timestamp) {
        this.comment_timestamp = comment_timestamp;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public boolean isMy_like() {
        return my_like;
    }

    public void setMy_like(boolean my_like) {
        this.my_like = my_like;
    }

    /**
     * Equality and hash come from these four fields alone. Feed id, image, likes and my_like are
     * left out, so a changed like count does not make a reloaded comment a new one.
     */
    private java.util.List<String> key() {
        return java.util.Arrays.asList(comment_id, comment_by_name, comment_timestamp, comment_text);
    }

    @Override
    public boolean equals(Object other) {
        // A null or an object of another type is never equal. A subclass compares by the same key.
        return other instanceof FeedComment && key().equals(((FeedComment) other).key());
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so a hashed set or map keeps one entry per comment.
        // Changing a key field after insertion leaves the entry under its old hash.
        return key().hashCode();
    }
}
