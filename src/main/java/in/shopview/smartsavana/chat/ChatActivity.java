/*
 * Runs a customer's one-to-one chat with a store. Messages are Firestore documents in a
 * subcollection named by a chat identifier built from the two numeric ids, and they are shown in a
 * ChatKit list. Each customer message also sends a push request, through a Retrofit API, to the
 * store's device token. onCreate fixes the order: intent parameters and the chat identifier must
 * exist before the views, the adapter and the Firestore reads that use them. History is loaded
 * once, newest first, and then a snapshot listener adds later messages; addedMessageIds is shared
 * by both paths to skip duplicates. Image attachments are picked or photographed, uploaded to
 * Cloudinary and sent as messages that carry only a URL.
 */
package in.shopview.smartsavana.chat;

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
import androidx.annotation.RequiresApi;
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
import retrofit2.Response;

public class ChatActivity extends BaseActivity {
    private String TAG = ChatActivity.class.getSimpleName();
    private MessagesListAdapter<ChatMessage> adapter;
    private MessageInput messageInput;
    private int LOGIN_REQUEST = 100;
    private int SELECT_PHOTO = 101;
    private MessagesList messagesList;
    private String memberId;
    private String memberName;
    private String memberImage;
    private FirebaseFirestore db;
    /**
     * Ids of every message already placed in the adapter, filled by both getChatMessage and
     * addServerMessageToUi. The live listener reports the whole collection on each event, so this
     * list is what keeps already shown messages from being added again. Being a list, each
     * contains check scans every id.
     */
    private List<String> addedMessageIds;
    private ChatInfo chatInfo;
    private String targetDeviceToken;
    private String targetDeviceTokenInfo;
    /**
     * Set once the welcome message has been posted, so the repeated onResume calls of one instance
     * post it only once.
     */
    private boolean dummyChatStarted = false;
    /**
     * Identical for both parties: customer 42 and store 7 give "7_42". It names the Firestore
     * message subcollection and the ChatInfo document read in getChatInfo.
     */
    private String chatIdentifier;
    private String chatInfoCollectionName;
    private SimpleDraweeView sellerImage;
    private TextView sellerName;

    /**
     * Must be a compile-time constant because onRequestPermissionsResult uses it as a switch case
     * label; the other request codes are plain fields compared with ==.
     */
    private static final int CAMERA_AND_STORAGE_PERMISSIONS = 200;

    private int PICKER_REQUEST_CODE = 102;

    private String image_name;

    /**
     * Kept so onDestroy can detach the live listener. It stays null until getNewMessages attaches
     * one after the history read succeeds.
     */
    private ListenerRegistration newMessagesRegistration;
    /**
     * Pending read of the store's device token; sendNotification chains on it so each push request
     * waits for this read to end.
     */
    private Task<DocumentSnapshot> targetDeviceTokenRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_chat);
        // Starting sign-up does not stop the steps below; they run with whatever customer id is
        // stored now, and onActivityResult rebuilds the screen after a successful login.
        checkLogIn();
        initParams();
        // Must follow initParams, which sets memberId, and must come before every Firestore call,
        // since all of them use chatIdentifier or the collection names set here.
        setChatIdentifier();
        initViews();
        setMessageInput();
        // The adapter must exist before getMessageHistory, whose callback adds to it.
        setMessageList();
        getMessageHistory();
        getChatInfo();
        getTargetDeviceToken();
        // Only a fresh start handles a notification intent or sends the automated message, so a
        // recreated activity, such as after rotation, does not resend them.
        if (Build.VERSION.SDK_INT >= 26 && savedInstanceState == null){
            handleIntent();
        }
        if (savedInstanceState == null) {
            checkAutomatedMessage();
        }
    }

    private String getCustomerId(){
        return GlobalMethods.getCustomerField(this, User.CUSTOMER_ID);
    }

    private String getCustomerName(){
        return GlobalMethods.getCustomerField(this, "full_name");
    }

    private String getCustomerImage(){
        return GlobalMethods.getCustomerField(this, "profile_image_url");
    }

    private void checkLogIn(){
        // A customer id of "-1" is treated as not signed in.
        if (getCustomerId().equalsIgnoreCase("-1")) {
            Intent intent = new Intent(this, SignUpScreen.class);
            startActivityForResult(intent, LOGIN_REQUEST);
        }
    }

    private void initParams(){
        // memberId must be a numeric string, because setChatIdentifier parses it with
        // Integer.parseInt, which throws on anything else.
        memberId =  getIntent().getExtras().getString("memberId");
        memberName =  getIntent().getExtras().getString("memberName");
        memberImage =  getIntent().getExtras().getString("memberImage");
        db = FirebaseFirestore.getInstance();
        addedMessageIds = new ArrayList<>();
        chatInfo = new ChatInfo();
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setStoreId(memberId);
    }

    private void initViews(){
        messageInput = findViewById(R.id.input);
        messagesList = findViewById(R.id.messagesList);
        sellerName = findViewById(R.id.sellerName);
        sellerImage = findViewById(R.id.sellerImage);
        sellerName.setText(memberName);
        // Fresco loads the store image from the memberImage string.
        sellerImage.setImageURI(memberImage);
    }

    private void checkAutomatedMessage(){
        // The extra's text goes through sendNewMessage, so it is stored and notified exactly like
        // typed text.
        if(getIntent().getExtras().getString("automatedMessage") != null)
        {
            sendNewMessage(getIntent().getExtras().getString("automatedMessage"));
        }
    }

    private void setChatIdentifier(){
        // The smaller id always comes first, so both sides build the same name: customer 42 and
        // store 7 give 7 < 42, so chatIdentifier is "7_42"; customer 3 and store 7 give "3_7".
        int customerInt = Integer.parseInt(getCustomerId());
        int storeInt = Integer.parseInt(memberId);
        if (customerInt < storeInt){
            chatIdentifier =  customerInt +"_"+storeInt;
        }else{
            chatIdentifier =  storeInt +"_"+customerInt;
        }
        // Fixed names: getChatInfo and setChatInfo use the first, getTargetDeviceToken the second.
        chatInfoCollectionName = "ChatInfo_LIVE";
        targetDeviceTokenInfo = "deviceTokensCustomersLIVE";
    }

    private void setMessageInput() {
        // Every input, slash commands included, is first stored and notified as a normal message,
        // and only then does handleQueryMessage look at commands. Returning true accepts the
        // input, which lets ChatKit clear the field.
        messageInput.setInputListener(input -> {
            //send message
            sendNewMessage(input.toString());
            if (input.toString().startsWith("/")){
                handleQueryMessage(input.toString());
            }
            return true;
        });

        messageInput.setAttachmentsListener(() -> {
            // The picker opens only once camera and storage permissions are held; otherwise
            // onRequestPermissionsResult opens it after the grant.
            checkCameraAndStoragePermissions();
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
        // The sender id "cus_" plus the customer id must match the author ids set in
        // sendNewMessage and sendNewImageMessage, so ChatKit draws the customer's own messages as
        // outgoing, while store and "sys_" authors appear as incoming.
        adapter = new MessagesListAdapter<>("cus_"+getCustomerId(), new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                // Glide loads both avatars and message image URLs into the views ChatKit hands
                // over.
                Glide.with(ChatActivity.this)
                        .load(url)
                        .into(imageView);
            }
        });
        messagesList.setAdapter(adapter);
    }

    /**
     * Builds a text message with an empty image URL and a fresh random id. It is not added to the
     * adapter here; it appears only when the Firestore listener reports the stored document.
     */
    private void sendNewMessage(String message){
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
     * Same as sendNewMessage but with empty text and the upload URL; getChatMessage and
     * addServerMessageToUi treat a non-empty url as an image message.
     */
    private void sendNewImageMessage(String imageUrl){
        ChatMessage chatMessage = new ChatMessage();
        Author author = new Author();
        author.setId("cus_"+getCustomerId());
        author.setName(getCustomerName());
        author.setAvatar(getCustomerImage());

        chatMessage.setId(getNewMessageId());
        chatMessage.setCreatedAt(Calendar.getInstance().getTime());
        chatMessage.setText("");
        chatMessage.setImageUrl(imageUrl);
        chatMessage.setAuthor(author);
        uploadMessageToFirebase(chatMessage, true);
    }

    /**
     * Maps the ChatMessage to the flat ServerChat form stored in Firestore, with the time as epoch
     * milliseconds, which getMessageHistory orders by. add() gives the document its own auto id,
     * separate from messageId, which is what duplicate checks use.
     */
    private void uploadMessageToFirebase(final ChatMessage chatMessage, final boolean sednNotification) {
        ServerChat chat = new ServerChat();
        chat.setMessageId(chatMessage.getId());
        chat.setText(chatMessage.getText());
        chat.setUrl(chatMessage.getImageUrl());
        chat.setAuthorId(chatMessage.getAuthor().getId());
        chat.setAuthorImage(chatMessage.getAuthor().getAvatar());
        // The stored author name always comes from the customer's profile, not from chatMessage's
        // author, so messages built with the name "System" are stored under the customer's name
        // while keeping their "sys_" author id.
        chat.setAuthorName(getCustomerName());
        chat.setAuthorImage(chatMessage.getAuthor().getAvatar());
        chat.setTimestamp(chatMessage.getCreatedAt().getTime());
        // Formats the creation time for the push request in the device's default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm aa");
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .add(chat)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        // The push request goes out only after the write succeeds, and only for
                        // callers passing true: customer text and image messages, not system
                        // messages.
                        if (sednNotification){
                            sendNotification("Message from "+getCustomerName(), chat.getText(), dateFormat.format(chatMessage.getCreatedAt()), chat.getUrl());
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

    private void getNewMessages(){
        // The listener below is attached only after this one-off read of the same subcollection
        // succeeds.
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        newMessagesRegistration = db.collection("Chats")
                                .document("LIVE")
                                .collection(chatIdentifier)
                                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(@Nullable QuerySnapshot snapshots,
                                                @Nullable FirebaseFirestoreException e) {
                                if (e != null) {
                                    Log.w(TAG, "Listen failed.", e);
                                    return;
                                }

                                // Each event carries the whole collection, not just changes, so
                                // addServerMessageToUi relies on addedMessageIds to skip messages
                                // already shown; new ones are added at the newest end of the list.
                                for (QueryDocumentSnapshot doc : snapshots) {
                                    ServerChat serverChat = doc.toObject(ServerChat.class);
                                    addServerMessageToUi(serverChat);
                                }
                            }
                        });
                    }
                });
    }

    private void getMessageHistory(){
        // Descending order suits ChatKit's addToEnd, which places each later item further back in
        // history.
        db.collection("Chats")
                .document("LIVE")
                .collection(chatIdentifier)
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        List<ChatMessage> chatMessages = new ArrayList<>();
                        for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                            ServerChat serverChat = doc.toObject(ServerChat.class);
                            ChatMessage chatMessage = getChatMessage(serverChat);
                            chatMessages.add(chatMessage);
                        }
                        Log.e(TAG ,"chatMessages.size(): "+chatMessages.size());
                        addMessageHistory(chatMessages);
                        // The live listener starts only once the history is in the adapter and its
                        // ids are recorded, so its first event adds only messages written in the
                        // meantime.
                        getNewMessages();
                    }
                });
    }

    private void addMessageHistory(List<ChatMessage> chatMessages) {
        // false keeps the list's order, since the query already returns it newest first.
        adapter.addToEnd(chatMessages, false);
    }

    /**
     * Besides converting, this records the id in addedMessageIds, which is why history must load
     * before the listener adds anything. An empty url leaves no image, so ChatKit shows a text
     * bubble.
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
        if (!serverChat.getUrl().isEmpty()) {
            chatMessage.setImageUrl(serverChat.getUrl());
        }
        chatMessage.setAuthor(author);
        addedMessageIds.add(serverChat.getMessageId());
        return chatMessage;
    }

    /**
     * Same conversion as getChatMessage, but guarded by the id check and placed straight into the
     * adapter with scrolling to the newest message.
     */
    private void addServerMessageToUi(ServerChat serverChat){
        if (!addedMessageIds.contains(serverChat.getMessageId())) {
            final ChatMessage chatMessage = new ChatMessage();
            Author author = new Author();
            author.setId(serverChat.getAuthorId());
            author.setAvatar(serverChat.getAuthorImage());
            author.setName(serverChat.getAuthorName());
            chatMessage.setId(serverChat.getMessageId());
            if (!serverChat.getUrl().isEmpty()) {
                chatMessage.setImageUrl(serverChat.getUrl());
            }
            chatMessage.setCreatedAt(new Date(serverChat.getTimestamp()));
            chatMessage.setText(serverChat.getText());
            chatMessage.setAuthor(author);
            addedMessageIds.add(serverChat.getMessageId());
            adapter.addToStart(chatMessage, true);
        }
    }


    private String getNewMessageId(){
        // 32 uppercase hexadecimal characters: a random UUID with its dashes removed.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    private String getDeviceToken(){
        return GlobalMethods.getFromSharedPreferences(this, "FCMDeviceToken");
    }

    /**
     * Whether the read finds a document, finds none or fails, setChatInfo still runs; only a found
     * document keeps its stored fields as the base for the write.
     */
    private void getChatInfo(){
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

    /**
     * Overwrites the identity fields with current values and merges them into the document named
     * chatIdentifier followed by the customer id, for example "7_42" and "42" give "7_4242". Merge
     * keeps document fields that ChatInfo does not map.
     */
    private void setChatInfo(){
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setCustomerDeviceToken(getDeviceToken());
        chatInfo.setStoreId(memberId);
        chatInfo.setCustomerName(getCustomerName());
        chatInfo.setSellerId(memberId);
        chatInfo.setSellerName(memberName);
        chatInfo.setSellerImage(memberImage);
        chatInfo.setCustomerImage(getCustomerImage());
        chatInfo.setChatIdentifier(chatIdentifier);
        db.collection(chatInfoCollectionName)
                .document(chatIdentifier+getCustomerId())
                .set(chatInfo, SetOptions.merge());
    }

    private void getTargetDeviceToken(){

        // addOnCompleteListener returns the same read task, so this field is the read itself and
        // later listeners run after it ends.
        targetDeviceTokenRead = db.collection(targetDeviceTokenInfo)
                .document(memberId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                            // targetDeviceToken stays null until this read succeeds. A message
                            // sent before then, such as an automated one from onCreate, posts its
                            // notification once this read has ended.
                            targetDeviceToken = document.getData().get("deviceToken").toString();
                        } else {
                            Log.d(TAG, "No such document");
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.getException());
                    }
                });
    }

    /**
     * args are title, body, formatted time and image URL, in the order uploadMessageToFirebase
     * passes them; title and body each fill two AppNotification slots.
     */
    private void sendNotification(String... args){
        Api api = RetrofitHelper.getRetrofit().create(Api.class);
        AppNotification notification = new AppNotification(chatInfo.getCustomerId(), args[0], args[1], args[0], args[1], args[2], args[3], "chat", getCustomerId(), getCustomerName(), getCustomerImage());
        // A listener added to a task that has already ended runs at once, so only messages sent
        // during the token read are delayed. The request runs on Retrofit's background queue and
        // its result is only logged.
        targetDeviceTokenRead.addOnCompleteListener(read -> api.sendDataNotification(new DataRequest(notification, targetDeviceToken)).enqueue(new Callback<FCMResponse>() {
            @Override
            public void onResponse(Call<FCMResponse> call, Response<FCMResponse> response) {
                Log.d(ChatActivity.class.getSimpleName(), response.raw().toString());
            }

            @Override
            public void onFailure(Call<FCMResponse> call, Throwable t) {
                t.printStackTrace();
            }
        }));
    }

    private void onAttachClick(){
        // Allows one image with the picker's own camera enabled. The result comes back to
        // onActivityResult under PICKER_REQUEST_CODE as a string array of paths under "images".
        GligarPicker gligarPicker = new GligarPicker()
                .limit(1)
                .disableCamera(false)
                .cameraDirect(false)
                .requestCode(PICKER_REQUEST_CODE)
                .withActivity(this);
        gligarPicker.show();
    }

    private void openGallery() {
        // The result arrives under SELECT_PHOTO, where the content URI is resolved to a file path.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    private void openCamera() {
        try
        {
            /*Starting the in-app camera*/
            image_name = "image_"+String.valueOf(System.currentTimeMillis());
            Intent intent = new Intent(this,CameraActivity.class);
            intent.putExtra("imagePath",getExternalFilesDir(null).getAbsolutePath()+"/.MelaView");
            intent.putExtra("imageName", image_name);
            intent.putExtra("megapixels", "4.0");
            // Request code 951 has no constant; it lands in the final else branch of
            // onActivityResult, as does any other unmatched code.
            startActivityForResult(intent, 951);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void checkCameraAndStoragePermissions(){
        // Both camera and storage write permission must be granted before the picker opens; if
        // either is missing, both are requested together.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onAttachClick();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_AND_STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Indexes 0 and 1 follow the order of the requested array: camera first, then storage.
            case CAMERA_AND_STORAGE_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onAttachClick();
                }
                return;
            }
        }
    }

    /**
     * Uploads the local file to Cloudinary. On success the returned "url" is sent as an image
     * message and the file is deleted; an upload error shows a toast with its description.
     */
    private void uploadImage(final String file_path){

        Transformation trimTransformation = new Transformation();
        trimTransformation.quality("auto");
        trimTransformation.fetchFormat("auto");
        String trimmedUrl = MediaManager.get().url()
                .transformation(trimTransformation)
                .generate("pond_reflect.jpg");

        String requestId = MediaManager.get().upload(file_path)
                .callback(new UploadCallback() {
                    @Override
                    public void onStart(String requestId) {

                    }

                    @Override
                    public void onProgress(String requestId, long bytes, long totalBytes) {
                        Double progress = (double) bytes / totalBytes;
                    }

                    @Override
                    public void onSuccess(String requestId, Map resultData) {

                        try {
                            // A missing "url" entry throws here, inside the outer try, so no
                            // message is sent and the file is kept.
                            final String url = resultData.get("url").toString();
                            sendNewImageMessage(url);
                            try{
                                // The send call only starts the Firestore write, so the file is
                                // removed whether or not that write later succeeds.
                                File file = new File(file_path);
                                if(file.exists()) {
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
                        Toast.makeText(ChatActivity.this, "Error: " + error.getDescription(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {

                    }

                })
                .dispatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume runs on every return to the screen, so handleAutomatedMessage's flag is
            // what limits the welcome message. The catch covers an intent without extras.
            if(getIntent().getExtras().getString("fromList") != null)
            {
                handleAutomatedMessage();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-up screen that was left without signing in closes the chat.
        if (requestCode == LOGIN_REQUEST && resultCode != RESULT_OK) {
            finish();
        }
        // After this early return every remaining branch has RESULT_OK, so their own resultCode
        // checks always pass.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICKER_REQUEST_CODE) {
            // Uses only the first path, matching the picker's limit of one image.
            String[] imagesArray = data.getExtras().getStringArray("images");
            String path = imagesArray[0];
            uploadImage(path);
        }
        else if(requestCode == LOGIN_REQUEST){
            if (resultCode == RESULT_OK){
                // After login the chat identifier is rebuilt from the new customer id, and the
                // screen starts again on it: history, live listener and the user's own side.
                setChatIdentifier();
                recreate();
            }else{
                finish();
            }
        }
        else if (requestCode == SELECT_PHOTO){
            if(resultCode == RESULT_OK){
                try {
                    // The MediaStore DATA column turns the picked content URI into a file path for
                    // the uploader; any failure, such as a null cursor, is caught and logged.
                    String column = MediaStore.Images.Media.DATA;
                    Uri selectedImage = data.getData();
                    String[] filePath = { column };
                    Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String imagePath = cursor.getString(columnIndex);
                    uploadImage(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            if(resultCode == RESULT_OK) {
                try {
                    // Rebuilds the same path openCamera gave CameraActivity, with ".jpg" added to
                    // image_name.
                    String imageFolderPath = getExternalFilesDir(null).getAbsolutePath()+"/.MelaView"+"/";
                    uploadImage(imageFolderPath+image_name+".jpg");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleAutomatedMessage(){
        // Needs a signed-in customer and runs at most once per activity instance.
        if (!getCustomerId().equalsIgnoreCase("-1") && !dummyChatStarted){
            addWelcomeMessage();
            dummyChatStarted = true;
        }
    }

    private void addWelcomeMessage(){
        // The id is newly random, so in practice it is never already in addedMessageIds. The
        // message is stored without a push request and appears through the listener with a "sys_"
        // author, drawn as incoming.
        String messageId = getNewMessageId();
        if (!addedMessageIds.contains(messageId)) {
            ChatMessage chatMessage = new ChatMessage();
            Author author = new Author();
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

    /**
     * Posts messageText as a system reply, stored the same way as the welcome message and with no
     * push request.
     */
    private void addQueryResponse(String messageText){
        String messageId = getNewMessageId();
        if (!addedMessageIds.contains(messageId)) {
            ChatMessage chatMessage = new ChatMessage();
            Author author = new Author();
            author.setId("sys_"+getCustomerId());
            author.setName("System");
            author.setAvatar("");
            chatMessage.setId(messageId);
            chatMessage.setImageUrl("");
            chatMessage.setCreatedAt(Calendar.getInstance().getTime());
            chatMessage.setText(messageText);
            chatMessage.setAuthor(author);
            uploadMessageToFirebase(chatMessage, false);
        }
    }

    private String getWelcomeMessage(){
        // Reads "store_name" from the intent; string concatenation writes "null" into the text if
        // that extra is missing.
        return "Welcome to "+getIntent().getExtras().getString("store_name")+".\n"+"Type /Orders for last 5 Orders";
    }

    private void handleQueryMessage(String messageText){
        // "/Orders" matches ignoring case; "/Details" needs at least one "#", so "/Details#17"
        // splits into "/Details" and the order id "17".
        if (messageText.equalsIgnoreCase("/Orders")){

        }else if (messageText.startsWith("/Details") && new StringTokenizer(messageText, "#").countTokens() > 1){
            StringTokenizer stringTokenizer = new StringTokenizer(messageText, "#");
            String firstToken = stringTokenizer.nextToken();
            String orderId = stringTokenizer.nextToken();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls in handleIntent, onResume and getWelcomeMessage
        // see the new intent; memberId and chatIdentifier are not rebuilt from it.
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= 26) {
            handleIntent();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the live listener; the reference is null if the history read never succeeded,
        // in which case no listener was attached.
        if (newMessagesRegistration != null) {
            newMessagesRegistration.remove();
        }
        super.onDestroy();
    }

    /**
     * Public with a View parameter, the form Android needs for a layout's onClick handler.
     */
    public void onCloseClick(View view) {
        finish();
    }

    /**
     * Sends an inline notification reply stored under "key_text_reply" as a customer message, then
     * cancels the notification whose id arrives as the string extra "notification_id". The
     * notification is cancelled even without a reply, and the catch covers a missing or
     * non-numeric id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void handleIntent() {
        try {
            Intent intent = getIntent();
            Bundle remoteInputResults = RemoteInput.getResultsFromIntent(intent);
            if (remoteInputResults != null) {
                sendNewMessage(remoteInputResults.getCharSequence("key_text_reply").toString());
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(Integer.parseInt(intent.getExtras().getString("notification_id")));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
