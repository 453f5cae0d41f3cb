/*
 * Holds one question as a bag of strings: its text and attachment, who asked it and from where,
 * view and answer counts, the current top answer and the accepted answer's ID. Setters store
 * values as given without parsing or cross-checks, and equality depends only on the question ID,
 * compared ignoring case.
 */
package in.shopview.smartsavana.questions.models;

public class Question {

    /**
     * All fields are Strings, numbers and coordinates included, so a caller must parse
     * questionAnswerCount, questionTotalViews and the latitude and longitude itself, and a setter
     * accepts any text, such as "abc" for a latitude, without complaint.
     */
    private String questionPath,
            questionRawData,
            questionId,
            questionTitle,
            questionAskedTimeStamp,
            questionTopAnswerTimeStamp,
            questionAskedBy,
            questionAskedMobile,
            questionAskedImage,
            questionAskedId,
            questionAnswerCount,
            questionTopAnswerById,
            questionTopAnswer,
            questionTopAnswerByName,
            questionTopAnswerByImage,
            questionLocationName,
            questionLocationLat,
            questionLocationLng,
            questionTotalViews,
            attachmentUrl,
            acceptedAnswerId;

    /**
     * The path is stored separately from the ID; nothing here derives one from the other.
     */
    public String getQuestionPath() {
        return questionPath;
    }

    public void setQuestionPath(String questionPath) {
        this.questionPath = questionPath;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionAskedBy() {
        return questionAskedBy;
    }

    public void setQuestionAskedBy(String questionAskedBy) {
        this.questionAskedBy = questionAskedBy;
    }

    public String getQuestionAskedMobile() {
        return questionAskedMobile;
    }

    public void setQuestionAskedMobile(String questionAskedMobile) {
        this.questionAskedMobile = questionAskedMobile;
    }

    public String getQuestionAskedImage() {
        return questionAskedImage;
    }

    public void setQuestionAskedImage(String questionAskedImage) {
        this.questionAskedImage = questionAskedImage;
    }

    public String getQuestionAskedId() {
        return questionAskedId;
    }

    public void setQuestionAskedId(String questionAskedId) {
        this.questionAskedId = questionAskedId;
    }

    /**
     * The answer count is text, so "3" must be parsed to an int before any arithmetic, and it
     * stays null until the setter is called.
     */
    public String getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public void setQuestionAnswerCount(String questionAnswerCount) {
        this.questionAnswerCount = questionAnswerCount;
    }

    /**
     * The five questionTopAnswer fields (text, author ID, name, image and timestamp) are set one
     * by one with nothing tying them together, so a caller replacing the top answer must update
     * all five to keep them consistent.
     */
    public String getQuestionTopAnswer() {
        return questionTopAnswer;
    }

    public void setQuestionTopAnswer(String questionTopAnswer) {
        this.questionTopAnswer = questionTopAnswer;
    }

    public String getQuestionTopAnswerByName() {
        return questionTopAnswerByName;
    }

    public void setQuestionTopAnswerByName(String questionTopAnswerByName) {
        this.questionTopAnswerByName = questionTopAnswerByName;
    }

    public String getQuestionTopAnswerByImage() {
        return questionTopAnswerByImage;
    }

    public void setQuestionTopAnswerByImage(String questionTopAnswerByImage) {
        this.questionTopAnswerByImage = questionTopAnswerByImage;
    }

    public String getQuestionTopAnswerById() {
        return questionTopAnswerById;
    }

    public void setQuestionTopAnswerById(String questionTopAnswerById) {
        this.questionTopAnswerById = questionTopAnswerById;
    }

    public String getQuestionLocationName() {
        return questionLocationName;
    }

    public void setQuestionLocationName(String questionLocationName) {
        this.questionLocationName = questionLocationName;
    }

    /**
     * Latitude and longitude are separate strings; a caller building a coordinate must parse both
     * and handle a null in either.
     */
    public String getQuestionLocationLat() {
        return questionLocationLat;
    }

    public void setQuestionLocationLat(String questionLocationLat) {
        this.questionLocationLat = questionLocationLat;
    }

    public String getQuestionLocationLng() {
        return questionLocationLng;
    }

    public void setQuestionLocationLng(String questionLocationLng) {
        this.questionLocationLng = questionLocationLng;
    }

    public String getQuestionTotalViews() {
        return questionTotalViews;
    }

    public void setQuestionTotalViews(String questionTotalViews) {
        this.questionTotalViews = questionTotalViews;
    }

    public String getQuestionAskedTimeStamp() {
        return questionAskedTimeStamp;
    }

    public void setQuestionAskedTimeStamp(String questionAskedTimeStamp) {
        this.questionAskedTimeStamp = questionAskedTimeStamp;
    }

    public String getQuestionRawData() {
        return questionRawData;
    }

    public void setQuestionRawData(String questionRawData) {
        this.questionRawData = questionRawData;
    }

    public String getQuestionTopAnswerTimeStamp() {
        return questionTopAnswerTimeStamp;
    }

    public void setQuestionTopAnswerTimeStamp(String questionTopAnswerTimeStamp) {
        this.questionTopAnswerTimeStamp = questionTopAnswerTimeStamp;
    }

    /**
     * Only the accepted answer's ID is kept, not the Answer itself; since Answer.equals compares
     * IDs ignoring case, matching this value against an answer list with equalsIgnoreCase agrees
     * with that rule.
     */
    public String getAcceptedAnswerId() {
        return acceptedAnswerId;
    }

    public void setAcceptedAnswerId(String acceptedAnswerId) {
        this.acceptedAnswerId = acceptedAnswerId;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Questions are equal when their IDs match ignoring case, so "Q7" equals "q7" whatever the
     * other fields hold; list lookups such as contains and indexOf use this.
     */
    @Override
    public boolean equals(Object otherObj) {
        Question jsonObject1 = (Question) otherObj;
        return jsonObject1.getQuestionId().equalsIgnoreCase(getQuestionId());
    }
}
