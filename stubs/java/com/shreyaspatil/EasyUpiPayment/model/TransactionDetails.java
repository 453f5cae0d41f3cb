/* Stand-in for EasyUpiPayment 2.x (see EasyUpiPayment): what the UPI app answered about a payment. */
package com.shreyaspatil.EasyUpiPayment.model;

/**
 * Of the UPI app's answer, only the transaction id and approval reference are kept here.
 */
public class TransactionDetails {

    private final String transactionId;
    private final String approvalRefNo;

    public TransactionDetails(String transactionId, String approvalRefNo) {
        this.transactionId = transactionId;
        this.approvalRefNo = approvalRefNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getApprovalRefNo() {
        return approvalRefNo;
    }
}
