/*
 * Holds one answer's fields as plain strings with getters and setters, doing no parsing or checks,
 * and defines equality by answer ID alone.
 */
package in.shopview.smartsavana.questions.models;

public class Answer {

    /**
     * Every value, including the count and timestamp, is kept as a String, so callers parse
     * numbers and times themselves; setters store whatever they are given, null included.
     */
    private String answerId,
            questionId,
            answerTitle,
            attachmentUrl,
            timeStamp,
            answerById,
            annswerByName,
            answerByImage,
            questionAnswerCount,
            rawData,
            answerPath;

    /**
     * The answer ID is the only field equals looks at, so changing it on an element already in a
     * list changes which lookups find that element.
     */
    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAnswerById() {
        return answerById;
    }

    public void setAnswerById(String answerById) {
        this.answerById = answerById;
    }

    public String getAnnswerByName() {
        return annswerByName;
    }

    public void setAnnswerByName(String annswerByName) {
        this.annswerByName = annswerByName;
    }

    public String getAnswerByImage() {
        return answerByImage;
    }

    public void setAnswerByImage(String answerByImage) {
        this.answerByImage = answerByImage;
    }

    public String getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(String questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getAnswerPath() {
        return answerPath;
    }

    public void setAnswerPath(String answerPath) {
        this.answerPath = answerPath;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Two answers are equal when their answer IDs match ignoring case, so "A1" and "a1" compare
     * equal even if every other field differs; List.contains, indexOf and remove rely on this.
     */
    @Override
    public boolean equals(Object otherObj) {
        Answer jsonObject1 = (Answer) otherObj;
        return jsonObject1.getAnswerId().equalsIgnoreCase(getAnswerId());
    }
}
