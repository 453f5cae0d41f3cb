/*
 * One Firestore snapshot listener on ChatInfo_LIVE, filtered by the customer id held for the
 * signed-in user, feeds a list that the adapter shares. Each snapshot rebuilds the whole list, so
 * newly opened chats appear without a reload. The society id from the default preferences goes to
 * the adapter at creation. The listener is registered in onCreate and removed in onDestroy.
 */
package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.ChatListAdapter;
import in.shopview.smartsavana.models.MemberChat;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

/**
 * The residents one has chatted with. Opening a chat writes a ChatInfo_LIVE record for the one who
 * opened it, with the partner in its "seller" fields; this lists the records of the signed-in
 * customer, and follows them as chats are opened. A row opens the chat (ChatListAdapter).
 */
public class ChatListScreen extends BaseActivity {

    /**
     * Shared with the adapter and rebuilt in place on every snapshot.
     */
    private final ArrayList<MemberChat> memberChats = new ArrayList<>();
    /**
     * Kept only so onDestroy can stop the listener.
     */
    private ListenerRegistration chatsRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        RecyclerView chatList = findViewById(R.id.chatList);
        TextView noChats = findViewById(R.id.noChats);
        ChatListAdapter adapter = new ChatListAdapter(this, memberChats, GlobalMethods.getFromSharedPreferences(this, "societyid"));
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(adapter);

        chatsRegistration = FirebaseFirestore.getInstance()
                .collection("ChatInfo_LIVE")
                .whereEqualTo("customerId", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID))
                .addSnapshotListener((snapshots, e) -> {
                    // On an error Firestore passes no snapshots, so the list stays as last shown.
                    if (e != null) {
                        return;
                    }
                    // Each snapshot carries the whole query result, not just the changes, so the
                    // list is cleared first to avoid duplicates.
                    memberChats.clear();
                    for (QueryDocumentSnapshot doc : snapshots) {
                        // Document fields are mapped onto MemberChat by name.
                        memberChats.add(doc.toObject(MemberChat.class));
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view shows when the customer has no records.
                    noChats.setVisibility(memberChats.isEmpty() ? View.VISIBLE : View.GONE);
                });
    }

    @Override
    protected void onDestroy() {
        // Removing stops further callbacks into this destroyed screen; the null reset makes a
        // second pass do nothing.
        if (chatsRegistration != null) {
            chatsRegistration.remove();
            chatsRegistration = null;
        }
        super.onDestroy();
    }
}
