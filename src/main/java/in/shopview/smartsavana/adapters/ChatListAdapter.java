/*
 * Lists a store's chat partners as cards with a name and avatar and opens ChatActivity for the
 * tapped partner. Three click targets (the card, the chat button and the whole row) each build the
 * same intent, passing the partner's id, name and image as the extras "memberId", "memberName" and
 * "memberImage". Rows come from a MemberChat list held by reference, using its seller fields.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.FirebaseFirestore;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.chat.ChatActivity;
import in.shopview.smartsavana.models.MemberChat;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.CustomerViewHolder> {

    private Context context;
    private ArrayList<MemberChat> memberChats;
    private String store_id;
    FirebaseFirestore db;

    /**
     * The list is stored by reference, so the caller must notify the adapter after changing it.
     */
    public ChatListAdapter(Context context, ArrayList<MemberChat> memberChats, String store_id) {
        this.context = context;
        this.memberChats = memberChats;
        this.store_id = store_id;
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_chat_view, parent, false);
        CustomerViewHolder holder = new CustomerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        MemberChat memberChat = memberChats.get(position);
        holder.customerName.setText(memberChat.getSellerName());
        // The drawee view takes the image as a URI string and loads it in the background.
        holder.customerImage.setImageURI(memberChat.getSellerImage());


        // A tap on the card is handled here; because the card consumes it, the row listener below
        // does not also fire.
        holder.maincard.setOnClickListener(v -> {
            // The intent has no NEW_TASK flag, so the context must be an Activity for
            // startActivity to succeed.
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("memberId", memberChat.getSellerId());
            intent.putExtra("memberName", memberChat.getSellerName());
            intent.putExtra("memberImage", memberChat.getSellerImage());
            context.startActivity(intent);
        });
        // The chat button opens the same conversation as the card; it is a separate clickable
        // view, so it needs its own listener.
        holder.chat.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("memberId", memberChat.getSellerId());
            intent.putExtra("memberName", memberChat.getSellerName());
            intent.putExtra("memberImage", memberChat.getSellerImage());
            context.startActivity(intent);
        });
        // The row listener only fires for taps on parts of the row outside the card and the chat
        // button.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("memberId", memberChat.getSellerId());
            intent.putExtra("memberName", memberChat.getSellerName());
            intent.putExtra("memberImage", memberChat.getSellerImage());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list.
        return this.memberChats.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {

        private TextView customerName;
        private ImageView chat;
        private SimpleDraweeView customerImage;
        private CardView maincard;


        /**
         * Looks each child view up once per inflated row; the ids must exist in store_chat_view or
         * the fields stay null.
         */
        public CustomerViewHolder(View view) {
            super(view);
            customerName = (TextView) view.findViewById(R.id.customerName);
            chat = (ImageView) view.findViewById(R.id.chatButton);
            customerImage = (SimpleDraweeView) view.findViewById(R.id.customerImage);
            maincard = (CardView) view.findViewById(R.id.maincard);
        }
    }

}
