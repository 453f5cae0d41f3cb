/*
 * Stand-in for chatkit (not served): the messages of a MessagesList, newest first. A message whose
 * author id is the sender id given here is the user's own and sits on the right; others sit on the
 * left. Each row shows the message's text, and its image when it has one.
 */
package com.stfalcon.chatkit.messages;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> messages = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /** Adds a message at the newest end, scrolling to it when asked. */
    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        notifyItemInserted(0);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Adds older messages, given newest first (or oldest first with reverse), at the oldest end. */
    public void addToEnd(List<MESSAGE> older, boolean reverse) {
        List<MESSAGE> add = new ArrayList<>(older);
        if (reverse) {
            Collections.reverse(add);
        }
        int start = messages.size();
        messages.addAll(add);
        notifyItemRangeInserted(start, add.size());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unlike chatkit, a row shows no avatar, time or date header, only the text and the image.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView text = new TextView(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setAdjustViewBounds(true);
        image.setMaxHeight(pad * 25);
        row.addView(text);
        row.addView(image, new LinearLayout.LayoutParams(pad * 25, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row, text, image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MESSAGE message = messages.get(position);
        boolean own = message.getUser() != null && senderId.equals(message.getUser().getId());
        holder.row.setGravity(own ? Gravity.END : Gravity.START);
        String text = message.getText();
        holder.text.setText(text);
        holder.text.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        String url = message instanceof MessageContentType.Image ? ((MessageContentType.Image) message).getImageUrl() : null;
        holder.image.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url != null) {
            imageLoader.loadImage(holder.image, url, null);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView text;
        final ImageView image;

        Holder(LinearLayout row, TextView text, ImageView image) {
            super(row);
            this.row = row;
            this.text = text;
            this.image = image;
        }
    }
}
