/*
 * Holds one reply to an answer as plain strings and treats two replies as equal when their reply
 * IDs match ignoring case.
 */
package in.shopview.smartsavana.questions.models;

public class Reply {

    /**
     * The image field is named ReplyByImage with a capital R, unlike its siblings; its getter and
     * setter still use the getReplyByImage and setReplyByImage names.
     */
    private String replyId,
            replyPath,
            replyText,
            replyById,
            replyByName,
            ReplyByImage,
            replyTimeStamp,
            replyAnswerId;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyPath() {
        return replyPath;
    }

    public void setReplyPath(String replyPath) {
        this.replyPath = replyPath;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyById() {
        return replyById;
    }

    public void setReplyById(String replyById) {
        this.replyById = replyById;
    }

    public String getReplyByName() {
        return replyByName;
    }

    public void setReplyByName(String replyByName) {
        this.replyByName = replyByName;
    }

    public String getReplyByImage() {
        return ReplyByImage;
    }

    /**
     * No this prefix is needed because the field name differs in case from the parameter.
     */
    public void setReplyByImage(String replyByImage) {
        ReplyByImage = replyByImage;
    }

    public String getReplyTimeStamp() {
        return replyTimeStamp;
    }

    public void setReplyTimeStamp(String replyTimeStamp) {
        this.replyTimeStamp = replyTimeStamp;
    }

    public String getReplyAnswerId() {
        return replyAnswerId;
    }

    public void setReplyAnswerId(String replyAnswerId) {
        this.replyAnswerId = replyAnswerId;
    }

    /**
     * Only replyId is compared, so "R1" and "r1" match even if the text or author differ.
     */
    @Override
    public boolean equals(Object otherObj) {
        Reply jsonObject1 = (Reply) otherObj;
        return jsonObject1.getReplyId().equalsIgnoreCase(getReplyId());
    }
}
