/*
 * Stand-in for chatkit (not served): the message composer, an attachment button, a text field and
 * a send button. Send hands the text to the InputListener, and clears the field when it answers
 * true; a blank text cannot be sent (the send button stays disabled). The TypingListener hears when
 * the field starts and stops holding text.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface TypingListener {
        void onStartTyping();

        void onStopTyping();
    }

    private final EditText text;
    private final ImageButton send;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;
    private TypingListener typingListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This attachment button is always shown, while chatkit hides it unless the
        // showAttachmentButton attribute is set.
        ImageButton attach = new ImageButton(context);
        attach.setImageResource(android.R.drawable.ic_menu_gallery);
        attach.setContentDescription("Attach");
        attach.setOnClickListener(v -> {
            if (attachmentsListener != null) {
                attachmentsListener.onAddAttachments();
            }
        });
        text = new EditText(context);
        text.setHint("Enter a message");
        send = new ImageButton(context);
        send.setImageResource(android.R.drawable.ic_menu_send);
        send.setContentDescription("Send");
        send.setEnabled(false);
        send.setOnClickListener(v -> submit());
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean typing = s.toString().trim().length() > 0;
                // Stop typing is told here only when the field turns blank, while chatkit also
                // tells it after a short pause in typing.
                if (typing != send.isEnabled() && typingListener != null) {
                    if (typing) {
                        typingListener.onStartTyping();
                    } else {
                        typingListener.onStopTyping();
                    }
                }
                send.setEnabled(typing);
            }
        });
        addView(attach);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
    }

    private void submit() {
        CharSequence input = text.getText();
        if (input.toString().trim().isEmpty()) {
            return;
        }
        if (inputListener != null && inputListener.onSubmit(input)) {
            text.setText("");
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }
}
