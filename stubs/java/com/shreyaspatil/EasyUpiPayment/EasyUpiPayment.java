/*
 * Stand-in for EasyUpiPayment 2.x (not served), a payment service: no UPI app is here, so a
 * payment is answered as failed (unpaid), unless a test's own call (answerNextPaymentPaid) has
 * set the next one to succeed. The answer comes on the main thread after startPayment, as the
 * UPI app's would, to the listener set by then.
 */
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public final class EasyUpiPayment {

    private static String nextApproval;

    private final String transactionId;
    private PaymentStatusListener listener;

    private EasyUpiPayment(String transactionId) {
        this.transactionId = transactionId;
    }

    /** A test's call: the next payment succeeds, with this approval reference of the bank. */
    public static void answerNextPaymentPaid(String approvalRefNo) {
        nextApproval = approvalRefNo;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        final String approval = nextApproval;
        nextApproval = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            // Unlike the library, no payment is ever answered as submitted or cancelled here: only
            // failed, or completed and then success.
            if (approval == null) {
                listener.onTransactionFailed();
            } else {
                listener.onTransactionCompleted(new TransactionDetails(transactionId, approval));
                listener.onTransactionSuccess();
            }
        });
    }

    public static final class Builder {
        private String transactionId;

        public Builder with(Activity activity) {
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment(transactionId);
        }
    }
}
