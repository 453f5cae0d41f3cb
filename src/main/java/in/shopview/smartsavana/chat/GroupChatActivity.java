/*
 * Runs a chat screen between the signed-in customer and one seller, stored in a Firestore
 * subcollection under Chats/LIVE that is named by the "society_id" extra. onCreate sets things up
 * in a fixed order, then loads the stored history newest first. Only after that load succeeds does
 * it start a live listener, which adds messages whose ids have not been seen yet. Outgoing text
 * and images are written as ServerChat documents and appear on screen through that listener;
 * customer-sent ones also trigger a push through a Retrofit API once the seller's token read has
 * finished. Image attachments go from a permission check to a picker, then through a Cloudinary
 * upload, and become image messages.
 */
package in.shopview.smartsavana.chat;

import android.Manifest;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.cloudinary.Transformation;
import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.opensooq.supernova.gligar.GligarPicker;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.CameraActivity;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.interfaces.Api;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.retrofit.RetrofitHelper;
import in.shopview.smartsavana.retrofit.models.AppNotification;
import in.shopview.smartsavana.retrofit.models.DataRequest;
import in.shopview.smartsavana.retrofit.models.FCMResponse;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;

public class GroupChatActivity extends BaseActivity {

    private String TAG = GroupChatActivity.class.getSimpleName();

    private MessagesListAdapter<ChatMessage> adapter;

    private MessageInput messageInput;

    private MessagesList messagesList;

    /**
     * Value of the "society_id" extra; it names the message subcollection under Chats/LIVE and is
     * the start of the ChatInfo document id written by setChatInfo.
     */
    private String chatIdentifier;

    private String chatInfoCollectionName;

    private String targetDeviceTokenInfo;

    private FirebaseFirestore db;

    /**
     * Ids of messages already shown, filled by getChatMessage and addServerMessageToUi. The
     * snapshot listener reports every document on each event, and this list keeps those messages
     * from being added twice. Each lookup scans the whole list.
     */
    private List<String> addedMessageIds;

    /**
     * Seeded in initParams so it is non-null early, then replaced in every branch of getChatInfo;
     * sendNotification reads its customer id.
     */
    private ChatInfo chatInfo;

    private String memberId;

    private String memberName;

    private TextView sellerName;

    private SimpleDraweeView sellerImage;

    private String memberImage;

    private String targetDeviceToken;
    private Task<DocumentSnapshot> targetDeviceTokenRead;

    /**
     * Request codes for onActivityResult: 100 for login, 101 for the system gallery and 102 for
     * the picker. The camera uses the literal 951, which falls into the final else branch there.
     */
    private int LOGIN_REQUEST = 100;

    private int SELECT_PHOTO = 101;

    /**
     * Set after the welcome message is sent so that onResume sends it at most once per instance;
     * as a plain field it starts false again when the activity is recreated.
     */
    private boolean dummyChatStarted = false;

    /**
     * Base file name handed to CameraActivity; onActivityResult rebuilds the full path by adding
     * the directory and ".jpg".
     */
    private String image_name;

    private int PICKER_REQUEST_CODE = 102;

    /**
     * Listener handle removed in onDestroy; stays null if the history read never succeeds, because
     * the listener is only registered after it.
     */
    private ListenerRegistration newMessagesRegistration;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order matters: views exist before the input and list are wired, the adapter exists
        // before Firestore callbacks use it, and chatIdentifier is set before any read.
        // getTargetDeviceToken must assign its task before handleIntent or checkAutomatedMessage
        // can reach sendNotification. checkLogIn only launches sign-up, so the rest still runs
        // with the "-1" id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_chat);
        checkLogIn();
        initParams();
        setChatIdentifier();
        initViews();
        setMessageInput();
        setMessageList();
        getMessageHistory();
        getChatInfo();
        getTargetDeviceToken();

        // Runs only on API 26+ and only on first creation, so a recreated activity does not send
        // an inline reply again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && savedInstanceState == null) {
            handleIntent();
        }

        if (savedInstanceState == null) {
            checkAutomatedMessage();
        }
    }

    /**
     * The three getters read the stored customer fields through GlobalMethods on each call, so
     * they return new values once a login finishes.
     */
    private String getCustomerId() {
        return GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
    }

    private String getCustomerName() {
        return GlobalMethods.getCustomerField(this, "full_name");
    }

    private String getCustomerImage() {
        return GlobalMethods.getCustomerField(this, "profile_image_url");
    }

    private void checkLogIn(){
        // A "-1" id means no customer is signed in. onActivityResult finishes this screen if
        // sign-up returns anything other than RESULT_OK.
        if(getCustomerId().equalsIgnoreCase("-1")){
            startActivityForResult(new Intent(this, SignUpScreen.class), LOGIN_REQUEST);
        }
    }

    private void initParams(){
        // Requires the launching intent to have extras, since getExtras() is dereferenced
        // directly; a missing key just gives null.
        memberId = getIntent().getExtras().getString("memberId");
        memberName = getIntent().getExtras().getString("memberName");
        memberImage = getIntent().getExtras().getString("memberImage");

        db = FirebaseFirestore.getInstance();
        addedMessageIds = new ArrayList();

        chatInfo = new ChatInfo();
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setStoreId(memberId);
    }

    private void initViews(){
        messageInput = (MessageInput) findViewById(R.id.input);
        messagesList = (MessagesList) findViewById(R.id.messagesList);
        sellerName = (TextView) findViewById(R.id.sellerName);
        sellerImage = (SimpleDraweeView) findViewById(R.id.sellerImage);

        sellerName.setText(memberName);
        sellerImage.setImageURI(memberImage);
    }

    /**
     * A non-null "automatedMessage" extra is sent as an ordinary customer message on a first
     * onCreate (not on recreation), which also triggers a push notification.
     */
    private void checkAutomatedMessage(){
        if(getIntent().getExtras().getString("automatedMessage") != null) {
            sendNewMessage(getIntent().getExtras().getString("automatedMessage"));
        }
    }

    private void setChatIdentifier() {

        // Also called again after a successful login and re-reads the same extra. The two
        // collection names set here are used by getChatInfo, setChatInfo and getTargetDeviceToken.
        chatIdentifier = getIntent().getExtras().getString("society_id");

        chatInfoCollectionName = "ChatInfo_LIVE";
        targetDeviceTokenInfo = "deviceTokensCustomersLIVE";
    }

    private void setMessageInput() {
        messageInput.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                //send message
                sendNewMessage(input.toString());

                if(input.toString().startsWith("/")){
                    handleQueryMessage(input.toString());
                }

                // Returning true tells ChatKit the input was accepted, so the field is cleared.
                return true;
            }
        });

        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                // The picker opens only when camera and storage permission are both held;
                // otherwise the permission result callback opens it.
                checkCameraAndStoragePermissions();
            }
        });

        messageInput.setTypingListener(new MessageInput.TypingListener() {
            @Override
            public void onStartTyping() {

            }

            @Override
            public void onStopTyping() {

            }
        });

    }

    private void setMessageList() {

        // ChatKit compares each author id with this sender id to lay a message out as outgoing.
        // The "cus_" prefix matches the author ids built in sendNewMessage, while "sys_" authors
        // show as incoming.
        adapter = new MessagesListAdapter<ChatMessage>("cus_"+getCustomerId(), new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                Glide.with(GroupChatActivity.this).load(url).into(imageView);
            }
        });

        messagesList.setAdapter(adapter);

    }

    /**
     * Builds a text message with a fresh id, the current time and an empty image URL. It is not
     * added to the adapter here; it appears when the snapshot listener sees the stored document.
     */
    private void sendNewMessage(final String message) {

        ChatMessage chatMessage = new ChatMessage();

        Author author = new Author();
        author.setId("cus_"+getCustomerId());
        author.setName(getCustomerName());
        author.setAvatar(getCustomerImage());

        chatMessage.setId(getNewMessageId());
        chatMessage.setCreatedAt(Calendar.getInstance().getTime());
        chatMessage.setText(message);
        chatMessage.setImageUrl("");
        chatMessage.setAuthor(author);

        uploadMessageToFirebase(chatMessage, true);
    }

    /**
     * Same as sendNewMessage, but the text is empty and the URL is set; readers tell image
     * messages apart by a non-empty URL.
     */
    private void sendNewImageMessage(final String imageurl) {

        ChatMessage chatMessage = new ChatMessage();

        Author author = new Author();
        author.setId("cus_"+getCustomerId());
        author.setName(getCustomerName());
        author.setAvatar(getCustomerImage());

        chatMessage.setId(getNewMessageId());
        chatMessage.setCreatedAt(Calendar.getInstance().getTime());
        chatMessage.setText("");
        chatMessage.setImageUrl(imageurl);
        chatMessage.setAuthor(author);

        uploadMessageToFirebase(chatMessage, true);
    }

    private void uploadMessageToFirebase(final ChatMessage chatMessage, final boolean sednNotification) {

        // Copies the ChatKit message into the stored shape. The timestamp is epoch milliseconds,
        // which getMessageHistory orders by.
        ServerChat serverChat = new ServerChat();
        serverChat.setMessageId(chatMessage.getId());
        serverChat.setText(chatMessage.getText());
        serverChat.setUrl(chatMessage.getImageUrl());
        serverChat.setAuthorId(chatMessage.getAuthor().getId());
        serverChat.setAuthorImage(chatMessage.getAuthor().getAvatar());
        serverChat.setAuthorName(getCustomerName());
        serverChat.setAuthorImage(chatMessage.getAuthor().getAvatar());
        serverChat.setTimestamp(chatMessage.getCreatedAt().getTime());

        // Formats the creation time for the notification as day, abbreviated month and year, then
        // the 24-hour time followed by the AM/PM marker.
        final DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm aa");

        // Add a new document with a generated ID
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .add(serverChat)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        // A push goes out only after the write succeeds. The arguments are title,
                        // body, formatted time and image URL, in the positions sendNotification
                        // reads.
                        if(sednNotification) {
                            sendNotification("Message from " + getCustomerName(), serverChat.getText(), df.format(chatMessage.getCreatedAt()), serverChat.getUrl());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                    }
                });
    }

    private void getNewMessages() {

        // Runs a one-off read of the collection first and registers the live listener only when it
        // succeeds. If that read fails, no listener is attached and newMessagesRegistration stays
        // null.
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot def) {
                        newMessagesRegistration = db.collection("Chats")
                                .document("LIVE")
                                .collection(chatIdentifier)
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable QuerySnapshot snapshot,
                                                        @Nullable FirebaseFirestoreException e) {
                                        // On an error the event is only logged; the registration
                                        // is kept, so later events can still arrive.
                                        if (e != null) {
                                            Log.w(TAG, "Listen failed.", e);
                                            return;
                                        }
                                        // Each event carries the full current collection, not only
                                        // changes, so every document passes through
                                        // addServerMessageToUi, where addedMessageIds drops the
                                        // ones already shown.
                                        for (QueryDocumentSnapshot document : snapshot) {
                                            ServerChat chat = document.toObject(ServerChat.class);
                                            addServerMessageToUi(chat);
                                        }
                                    }
                                });
                    }
                });
    }

    private void getMessageHistory(){
        // Sorted newest first for addToEnd. Only a successful read goes on to getNewMessages, so a
        // failed history read also means no live updates.
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .orderBy("timestamp",  Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        List<ChatMessage> historyChat = new ArrayList();
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            ServerChat chat = document.toObject(ServerChat.class);
                            historyChat.add(getChatMessage(chat));
                        }
                        addMessageHistory(historyChat);
                        getNewMessages();
                    }
                });
    }

    private void addMessageHistory(List<ChatMessage> historyChat){
        // With reverse set to false the list is added in the order given, newest first, behind the
        // newest messages already in the adapter.
        adapter.addToEnd(historyChat, false);
    }

    /**
     * Converts a stored document for the history list and records its id, so the listener's first
     * snapshot, which repeats these same documents, skips them.
     */
    private ChatMessage getChatMessage(ServerChat serverChat){

        ChatMessage chatMessage = new ChatMessage();

        Author author = new Author();
        author.setId(serverChat.getAuthorId());
        author.setName(serverChat.getAuthorName());
        author.setAvatar(serverChat.getAuthorImage());

        chatMessage.setId(serverChat.getMessageId());
        chatMessage.setCreatedAt(new Date(serverChat.getTimestamp()));
        chatMessage.setText(serverChat.getText());

        // An empty URL leaves the image unset, so ChatKit shows the message as text.
        if(!serverChat.getUrl().isEmpty()) {
            chatMessage.setImageUrl(serverChat.getUrl());
        }

        chatMessage.setAuthor(author);

        addedMessageIds.add(serverChat.getMessageId());

        return  chatMessage;
    }

    private void addServerMessageToUi(final ServerChat serverChat) {

        // New ids are recorded and added with addToStart, which puts them at the newest end; true
        // makes the list scroll to them.
        if(!addedMessageIds.contains(serverChat.getMessageId())) {

            ChatMessage chatMessage = new ChatMessage();

            Author author = new Author();
            author.setId(serverChat.getAuthorId());
            author.setAvatar(serverChat.getAuthorImage());
            author.setName(serverChat.getAuthorName());

            chatMessage.setId(serverChat.getMessageId());

            if(!serverChat.getUrl().isEmpty()) {
                chatMessage.setImageUrl(serverChat.getUrl());
            }

            chatMessage.setCreatedAt(new Date(serverChat.getTimestamp()));
            chatMessage.setText(serverChat.getText());
            chatMessage.setAuthor(author);

            addedMessageIds.add(serverChat.getMessageId());

            adapter.addToStart(chatMessage, true);
        }

    }

    private String getNewMessageId() {
        // Builds a 32-character uppercase hex id; for example
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123E4567E89B12D3A456426614174000".
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    private String getDeviceToken() {
        return GlobalMethods.getFromSharedPreferences(this, "FCMDeviceToken");
    }


    private void getChatInfo() {

        // Reads the document named by chatIdentifier alone. Whether it is found, missing or the
        // read fails, chatInfo ends up non-null and setChatInfo runs, so the write below happens
        // in all three cases.
        db.collection(chatInfoCollectionName)
                .document(chatIdentifier)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                chatInfo = document.toObject(ChatInfo.class);
                                setChatInfo();
                            } else {
                                chatInfo = new ChatInfo();
                                setChatInfo();
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            chatInfo = new ChatInfo();
                            setChatInfo();
                        }
                    }
                });

    }

    private void setChatInfo() {

        // Overwrites the identity fields with the current customer, device token and seller
        // values. memberId fills both the store id and the seller id.
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setCustomerDeviceToken(getDeviceToken());
        chatInfo.setStoreId(memberId);
        chatInfo.setCustomerName(getCustomerName());
        chatInfo.setSellerId(memberId);
        chatInfo.setSellerName(memberName);
        chatInfo.setSellerImage(memberImage);
        chatInfo.setCustomerImage(getCustomerImage());
        chatInfo.setChatIdentifier(chatIdentifier);

        // Writes to chatIdentifier followed by the customer id; for example "S1" and "42" give
        // document "S142". The merge leaves stored fields that ChatInfo does not map untouched.
        db.collection(chatInfoCollectionName)
                .document(chatIdentifier + getCustomerId())
                .set(chatInfo, SetOptions.merge());

    }


    /**
     * The seller's push token is fetched once and stays null until this returns, or for good if
     * there is no document. Notifications sent before that wait for it.
     */
    private void getTargetDeviceToken() {

        targetDeviceTokenRead = db.collection(targetDeviceTokenInfo)
                .document(memberId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {

                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());

                            // Reads the "deviceToken" field as a string; the token stays null when
                            // the document is missing or the read fails.
                            targetDeviceToken = document.getData().get("deviceToken").toString();

                        } else {
                            Log.d(TAG, "No such document");
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.getException());
                    }
                });

    }


    private void sendNotification(String... args) {
        // Each call creates the API from RetrofitHelper's Retrofit instance. args must have at
        // least four entries: title, body, formatted time and image URL.
        Api api = RetrofitHelper.getRetrofit().create(Api.class);

        AppNotification notification = new AppNotification(chatInfo.getCustomerId(),
                args[0], args[1], args[0], args[1],
                args[2], args[3], "chat", getCustomerId(), getCustomerName(), getCustomerImage());

        // Sending waits for the token read by hanging off its task. If the read has already
        // finished, the Task API runs this listener promptly, so later messages are not delayed.
        // Whether the read succeeded or not, the request is sent with whatever targetDeviceToken
        // holds.
        targetDeviceTokenRead.addOnCompleteListener(read -> api.sendDataNotification(
                new DataRequest(notification, targetDeviceToken)).enqueue(new Callback<FCMResponse>() {
            @Override
            public void onResponse(Call<FCMResponse> call, retrofit2.Response<FCMResponse> response) {
                Log.d(GroupChatActivity.class.getSimpleName(), response.raw().toString());
            }

            @Override
            public void onFailure(Call<FCMResponse> call, Throwable t) {
                t.printStackTrace();
            }
        }));
    }

    private void onAttachClick(){
        // Lets the user pick one image, with the picker's camera option enabled; the chosen path
        // comes back in onActivityResult under the "images" extra with code 102.
        new GligarPicker()
                .limit(1)
                .disableCamera(false)
                .cameraDirect(false)
                .requestCode(PICKER_REQUEST_CODE)
                .withActivity(this)
                .show();
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    private void openCamera() {
        try {
            image_name = "image_" + String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(GroupChatActivity.this, CameraActivity.class);
            // CameraActivity gets a directory inside the app's external files folder and a
            // timestamped name; the final else branch of onActivityResult rebuilds the same path
            // with ".jpg".
            intent.putExtra("imagePath", getExternalFilesDir(null).getAbsolutePath() + "/.MelaView");
            intent.putExtra("imageName", image_name);
            intent.putExtra("megapixels", "4.0");
            startActivityForResult(intent, 951);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final int CAMERA_AND_STORAGE_PERMISSIONS = 200;

    private void checkCameraAndStoragePermissions(){
        // If either permission is missing, both are requested together, in the order camera then
        // storage.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_AND_STORAGE_PERMISSIONS);
        }else {
            onAttachClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case CAMERA_AND_STORAGE_PERMISSIONS:
                // Indexes 0 and 1 follow the order of the request array, so both camera and
                // storage must be granted before the picker opens.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    onAttachClick();
                }
                break;
        }
    }

    private void uploadImage(final String file_path){
        String imgUrl = MediaManager.get().url().transformation(new Transformation().quality("auto").fetchFormat("auto")).generate("pond_reflect.jpg");
        // Uploads the local file through MediaManager. On success, the returned "url" becomes an
        // image message and the local file is then deleted if it still exists. An upload error
        // shows a toast. Failures while sending or deleting are caught and only logged.
        String requestId = MediaManager.get().upload(file_path)
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) { }
                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                        double progress = (((double) bytes) / ((double) totalBytes));}
                    @Override
                    public void onSuccess(String requestId, Map resultData) {
                        try {
                            final String image_url = resultData.get("url").toString();
                            sendNewImageMessage(image_url);
                            try {
                                File file = new File(file_path);
                                if(file.exists()){
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        Toast.makeText(GroupChatActivity.this, "Error: " + error.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                    }
                }).dispatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume when the "fromList" extra is present; dummyChatStarted keeps the
        // welcome message to one send. An exception, for example from missing extras, is logged
        // and ignored.
        try {
            if (getIntent().getExtras().getString("fromList") != null) {
                handleAutomatedMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A login result other than OK finishes the screen here, before any other branch is
        // checked.
        if (requestCode == LOGIN_REQUEST && resultCode != RESULT_OK) {
            finish();
        }
        // Only OK results are handled below; a cancelled picker, gallery or camera does nothing.
        if (resultCode == RESULT_OK) {

            if(requestCode == PICKER_REQUEST_CODE){

                // The picker returns an array of paths, and with the limit of 1 only the first one
                // is uploaded.
                String[] selectedImages = imageReturnedIntent.getExtras().getStringArray("images");
                String    filePath = selectedImages[0];

                uploadImage(filePath);
            } else if(requestCode == LOGIN_REQUEST){
                if(resultCode == RESULT_OK){
                    setChatIdentifier();
                }else{
                    finish();
                }
            } else if (requestCode == SELECT_PHOTO) {
                try {
                    try{
                        // Turns the gallery's content Uri into a file path through the MediaStore
                        // DATA column of the first row. Any failure here is caught and logged, so
                        // nothing is uploaded.
                        Uri selectedImage = imageReturnedIntent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String path = cursor.getString(columnIndex);
                        String imagePath = path;
                        uploadImage(imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Reached by any other request code, including the camera's 951. For example,
                    // image_name "image_1700000000000" gives "<external
                    // files>/.MelaView/image_1700000000000.jpg".
                    String imagePathName = getExternalFilesDir(null).getAbsolutePath() + "/.MelaView/" + image_name + ".jpg";
                    uploadImage(imagePathName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleAutomatedMessage(){
        // The welcome message is sent only for a signed-in customer, and the flag is set right
        // after so that later resumes skip it.
        if(!getCustomerId().equalsIgnoreCase("-1") && !dummyChatStarted){
            addWelcomeMessage();
            dummyChatStarted = true;
        }
    }

    private void addWelcomeMessage(){

        // The id is generated fresh and then checked against ids already shown before the message
        // is built.
        String messageId = getNewMessageId();

        if(!addedMessageIds.contains(messageId)) {

            ChatMessage chatMessage = new ChatMessage();

            Author author = new Author();
            // The "sys_" prefix differs from the adapter's "cus_" sender id, so ChatKit shows this
            // message as incoming. It is uploaded with notifications off, so the seller gets no
            // push.
            author.setId("sys_"+getCustomerId());
            author.setName("System");
            author.setAvatar("");

            chatMessage.setId(messageId);
            chatMessage.setImageUrl("");
            chatMessage.setCreatedAt(Calendar.getInstance().getTime());
            chatMessage.setText(getWelcomeMessage());
            chatMessage.setAuthor(author);

            uploadMessageToFirebase(chatMessage, false);
        }
    }

    private void addQueryResponse(String message){

        String messageId = getNewMessageId();

        if(!addedMessageIds.contains(messageId)) {

            ChatMessage chatMessage = new ChatMessage();

            Author author = new Author();
            // Same "sys_" author as the welcome message and also uploaded without a push; the text
            // is whatever the caller passes.
            author.setId("sys_"+getCustomerId());
            author.setName("System");
            author.setAvatar("");

            chatMessage.setId(messageId);
            chatMessage.setImageUrl("");
            chatMessage.setCreatedAt(Calendar.getInstance().getTime());
            chatMessage.setText(message);
            chatMessage.setAuthor(author);

            uploadMessageToFirebase(chatMessage, false);
        }
    }

    private String getWelcomeMessage() {
        // The store name comes from the "store_name" extra; for example "Green Mart" gives
        // "Welcome to Green Mart." followed by a new line and the /Orders hint. A missing extra
        // puts the text "null" in the message.
        return "Welcome to " + getIntent().getExtras().getString("store_name") + ".\nType /Orders for last 5 Orders";
    }


    private void handleQueryMessage(String message) {

        //check for query
        if (message.equalsIgnoreCase("/Orders")) {
        } else if (message.startsWith("/Details") && new StringTokenizer(message, "#").countTokens() > 1) {
            StringTokenizer tokenizer = new StringTokenizer(message, "#");
            String command = tokenizer.nextToken();
            String orderId = tokenizer.nextToken();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that handleIntent and later getIntent calls see the new extras.
        // Unlike onCreate, this runs handleIntent on every new intent on API 26+, not only on
        // first creation.
        setIntent(intent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handleIntent();
        }
    }

    @Override
    protected void onDestroy() {
        if (newMessagesRegistration != null) {
            // Detaching the listener stops snapshot callbacks from reaching the adapter after the
            // activity is destroyed.
            newMessagesRegistration.remove();
        }
        super.onDestroy();
    }

    /**
     * It is public and takes a View, which is the form a layout android:onClick handler needs.
     */
    public void onCloseClick(View view){
        finish();
    }

    private void handleIntent(){
        try {
            // onNewIntent calls setIntent first, so getIntent() returns the newest intent and
            // its extras.
            Intent intent = getIntent();
            // Returns null unless the intent carries an inline notification reply; a reply under
            // "key_text_reply" is sent as an ordinary customer message, with its own push.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null) {
                String reply = remoteInput.getCharSequence("key_text_reply")
                        .toString();

                sendNewMessage(reply);
            }
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id comes as a string extra and is parsed. Missing extras or a
            // non-numeric value land in the catch, but a reply already sent above still stands.
            int nid = Integer.parseInt(intent.getExtras().getString("notification_id")); // the ID of the notification
            notificationManager.cancel(nid);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
