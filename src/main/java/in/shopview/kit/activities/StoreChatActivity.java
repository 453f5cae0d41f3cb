/*
 * Runs a customer-to-store chat screen whose messages live in a Firestore collection named from
 * the customer id and the store id. onCreate builds that key, loads the history newest first into
 * a ChatKit adapter, and only then attaches a snapshot listener. The listener adds just the
 * messages whose ids are not yet in addedMessageIds, the de-duplication list that both paths
 * share. Outgoing text, uploaded images, the welcome text and query replies all go through
 * uploadMessageToFirebase. For customer messages it sends a push notification once the store's
 * device-token read has finished, while a merged chat-info document fills the seller header.
 */
package in.shopview.kit.activities;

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
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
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
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import gun0912.tedimagepicker.builder.TedImagePicker;
import gun0912.tedimagepicker.builder.listener.OnSelectedListener;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.chat.Author;
import in.shopview.kit.chat.ChatInfo;
import in.shopview.kit.chat.ChatMessage;
import in.shopview.kit.chat.ServerChat;
import in.shopview.kit.interfaces.Api;
import in.shopview.kit.retrofit.RetrofitHelper;
import in.shopview.kit.retrofit.models.AppNotification;
import in.shopview.kit.retrofit.models.FCMResponse;
import in.shopview.kit.retrofit.models.NotificationRequest;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreChatActivity extends BaseActivity {
    private String TAG = StoreChatActivity.class.getSimpleName();
    private MessagesListAdapter<ChatMessage> adapter;
    private MessageInput messageInput;
    private MessagesList messagesList;
    private String store_id;
    private FirebaseFirestore db;
    /**
     * Ids of every message already placed in the adapter, added by getChatMessage for history and
     * by addServerMessageToUi for live updates; it only grows, so a present id is never shown
     * twice.
     */
    private List<String> addedMessageIds;
    /**
     * Filled from the store's token document by getTargetDeviceToken; stays null if that read
     * fails.
     */
    private String targetDeviceToken;
    /**
     * Built as customer id, underscore, store id; for example customer 42 and store 7 give "42_7".
     * It names both the message collection and the chat-info document.
     */
    private String chatIdentifier;
    /**
     * Starts as a placeholder from initParams and is replaced when getChatInfo finishes;
     * sendNotification reads its customer id.
     */
    private ChatInfo chatInfo;
    private TextView sellerName;
    private SimpleDraweeView sellerImage;
    private String targetDeviceTokenInfo;
    /**
     * Set in setChatIdentifier together with targetDeviceTokenInfo, both suffixed with
     * Constants.FIREBASE_INSTANCE, so each value of that constant reads its own collections.
     */
    private String chatInfoCollectionName;
    /**
     * Request code matched in onActivityResult, where a non-OK result closes the screen.
     */
    private int LOGIN_REQUEST = 100;
    /**
     * Set only after the history read succeeds, so it is null until then; onDestroy removes it
     * when present.
     */
    private ListenerRegistration newMessagesRegistration;
    /**
     * Pending read of the store's device token; sendNotification chains onto it, so it must be
     * assigned before any message upload can succeed.
     */
    private Task<DocumentSnapshot> targetDeviceTokenRead;
    /**
     * Request code for the gallery picker result handled in onActivityResult.
     */
    private int SELECT_PHOTO = 101;
    /**
     * Limits the welcome message to one per activity instance, since onResume can run many times.
     */
    private boolean dummyChatStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_chat);
        checkLogIn();
        // Sets store_id first, which setChatIdentifier and getTargetDeviceToken both need; an
        // intent without extras makes getExtras() return null and this throws.
        initParams();
        // Must run before the history, chat-info and token reads, which all use the names it
        // builds.
        setChatIdentifier();
        initViews();
        setMessageInput();
        setMessageList();
        // The history's success callback starts the live listener, so history ids are recorded
        // before the first live snapshot arrives.
        getMessageHistory();
        getChatInfo();
        // Assigns targetDeviceTokenRead before handleIntent or checkAutomatedMessage can send a
        // message whose upload later calls sendNotification.
        getTargetDeviceToken();
        // A null saved state means a fresh start, so a notification reply is not sent again when
        // the activity is recreated; reply handling only runs on API 26 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && savedInstanceState == null){
            handleIntent();
        }
        // For the same reason, the automated message is sent only on a fresh start and not after
        // recreation.
        if (savedInstanceState == null) {
            checkAutomatedMessage();
        }
    }

    private void checkLogIn() {
        if (getCustomerId().equalsIgnoreCase("-1")) {
        }
    }

    private void initParams() {
        store_id = getIntent().getExtras().getString("store_id");
        db = FirebaseFirestore.getInstance();
        addedMessageIds = new ArrayList<>();
        // Placeholder until getChatInfo replaces it; setChatInfo sets the customer and store ids
        // again after that.
        chatInfo = new ChatInfo();
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setStoreId(store_id);
    }

    private void initViews() {
        messageInput = findViewById(R.id.input);
        messagesList = findViewById(R.id.messagesList);
        sellerName = findViewById(R.id.sellerName);
        sellerImage = findViewById(R.id.sellerImage);
    }

    private void checkAutomatedMessage() {
        // The extra is sent as an ordinary customer message, so it also triggers a push
        // notification.
        if (getIntent().getExtras().getString("automatedMessage") != null) {
            sendNewMessage(getIntent().getExtras().getString("automatedMessage"));
        }
    }

    private void setChatIdentifier() {
        // Also rerun after a successful login result, so the key reflects the customer id current
        // at that moment.
        chatIdentifier = getCustomerId() + "_" + store_id;
        chatInfoCollectionName = "ChatInfo_" + Constants.FIREBASE_INSTANCE;
        targetDeviceTokenInfo = "deviceTokensStores" + Constants.FIREBASE_INSTANCE;
    }

    private void setMessageInput() {
        messageInput.setInputListener(new MessageInput.InputListener() {
            @Override
            public boolean onSubmit(CharSequence input) {
                // The text is always sent as a message first, so a command such as "/Orders" also
                // appears in the chat before it is interpreted.
                sendNewMessage(input.toString());
                if(input.toString().startsWith("/")){
                    handleQueryMessage(input.toString());
                }
                // The input is always accepted; the new message reaches the list only when the
                // Firestore listener delivers it back.
                return true;
            }
        });
        messageInput.setAttachmentsListener(new MessageInput.AttachmentsListener() {
            @Override
            public void onAddAttachments() {
                // Attachments go through the permission check, which opens the picker directly or
                // after the grant.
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
        // The sender id "cus_" plus the customer id matches the author id set on outgoing
        // messages, so ChatKit treats those as the user's own; "sys_" and other author ids show as
        // incoming.
        adapter = new MessagesListAdapter<>("cus_" + getCustomerId(), new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, @Nullable String url, @Nullable Object payload) {
                // Used by ChatKit for both avatars and image message urls.
                Glide.with(StoreChatActivity.this).load(url).into(imageView);
            }
        });
        messagesList.setAdapter(adapter);
    }

    /**
     * Builds a text message with a fresh UUID id and the current time; it does not touch the
     * adapter, because the listener adds it after the upload.
     */
    private void sendNewMessage(String msg) {
        ChatMessage message = new ChatMessage();
        Author author = new Author();
        author.setId("cus_" + getCustomerId());
        author.setName(getCustomerName());
        author.setAvatar(getCustomerImage());
        message.setId(getNewMessageId());
        message.setCreatedAt(Calendar.getInstance().getTime());
        message.setText(msg);
        // An empty string rather than an image url, so the isEmpty checks on reading treat the
        // stored message as text only.
        message.setImageUrl("");
        message.setAuthor(author);
        uploadMessageToFirebase(message, true);
    }

    /**
     * Same as sendNewMessage but with empty text and the uploaded image url.
     */
    private void sendNewImageMessage(String url) {
        ChatMessage message = new ChatMessage();
        Author author = new Author();
        author.setId("cus_" + getCustomerId());
        author.setName(getCustomerName());
        author.setAvatar(getCustomerImage());
        message.setId(getNewMessageId());
        message.setCreatedAt(Calendar.getInstance().getTime());
        message.setText("");
        message.setImageUrl(url);
        message.setAuthor(author);
        uploadMessageToFirebase(message, true);
    }

    /**
     * Copies the message into a ServerChat document; Firestore picks the document id, while the
     * messageId field carries the UUID used for de-duplication.
     */
    private void uploadMessageToFirebase(final ChatMessage message, final boolean sednNotification) {
        final ServerChat remoteMessage = new ServerChat();
        remoteMessage.setMessageId(message.getId());
        remoteMessage.setText(message.getText());
        remoteMessage.setUrl(message.getImageUrl());
        remoteMessage.setAuthorId(message.getAuthor().getId());
        remoteMessage.setAuthorImage(message.getAuthor().getAvatar());
        remoteMessage.setAuthorName(getCustomerName());
        remoteMessage.setAuthorImage(message.getAuthor().getAvatar());
        // Epoch milliseconds; getMessageHistory orders by this field.
        remoteMessage.setTimestamp(message.getCreatedAt().getTime());
        // Formats the creation time that becomes the third notification argument.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm aa");
        // Messages live under Chats, then the instance document, then the collection named by
        // chatIdentifier.
        db.collection("Chats").document(Constants.FIREBASE_INSTANCE).collection(chatIdentifier)
                .add(remoteMessage)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                        // Customer messages pass true; the welcome and query replies pass false,
                        // so they never notify the store.
                        if (sednNotification) {
                            // The four strings map to data[0] through data[3] in sendNotification:
                            // sender name, text, formatted time and image url.
                            sendNotification(getCustomerName(), remoteMessage.getText(), df.format(message.getCreatedAt()), remoteMessage.getUrl());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is only logged, so the message never appears, because the
                        // list depends on the listener.
                        Log.w(TAG, "Error adding document", e);
                    }
                });
    }

    /**
     * A one-off get runs first, and the snapshot listener is registered only in its success
     * callback; if that get fails, no live updates arrive.
     */
    private void getNewMessages() {
        db.collection("Chats").document(Constants.FIREBASE_INSTANCE).collection(chatIdentifier).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        newMessagesRegistration = db.collection("Chats").document(Constants.FIREBASE_INSTANCE).collection(chatIdentifier).addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException e) {
                                if (e != null) {
                                    Log.w(TAG, "Listen failed.", e);
                                    return;
                                }
                                // Each event walks the whole collection, not just the changes, so
                                // the id check in addServerMessageToUi is what prevents repeats.
                                for (QueryDocumentSnapshot doc : value) {
                                    ServerChat serverChat = doc.toObject(ServerChat.class);
                                    addServerMessageToUi(serverChat);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Descending timestamp order puts the newest message first, the order addToEnd expects with
     * reverse set to false; later messages are added with addToStart.
     */
    private void getMessageHistory() {
        db.collection("Chats").document(Constants.FIREBASE_INSTANCE).collection(chatIdentifier)
                .orderBy("timestamp", Query.Direction.DESCENDING).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        List<ChatMessage> historyChat = new ArrayList<>();
                        for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                            ServerChat serverChat = doc.toObject(ServerChat.class);
                            historyChat.add(getChatMessage(serverChat));
                        }
                        // Adding the history records every id through getChatMessage before
                        // getNewMessages registers the listener, whose first snapshot repeats
                        // these documents.
                        addMessageHistory(historyChat);
                        getNewMessages();
                    }
                });
    }

    private void addMessageHistory(List<ChatMessage> historyChat) {
        adapter.addToEnd(historyChat, false);
    }

    /**
     * Converts a stored message for display and records its id in addedMessageIds as a side
     * effect.
     */
    private ChatMessage getChatMessage(ServerChat chat) {
        ChatMessage message = new ChatMessage();
        Author author = new Author();
        author.setId(chat.getAuthorId());
        author.setName(chat.getAuthorName());
        author.setAvatar(chat.getAuthorImage());
        message.setId(chat.getMessageId());
        message.setCreatedAt(new Date(chat.getTimestamp()));
        message.setText(chat.getText());
        // An empty url leaves the image url unset, so the message renders as text.
        if (!chat.getUrl().isEmpty()) {
            message.setImageUrl(chat.getUrl());
        }
        message.setAuthor(author);
        addedMessageIds.add(chat.getMessageId());
        return message;
    }

    private void addServerMessageToUi(ServerChat message) {
        // Skips any message already shown, including all history documents and earlier snapshots.
        if (!addedMessageIds.contains(message.getMessageId())) {
            ChatMessage chatMessage = new ChatMessage();
            Author author = new Author();
            author.setId(message.getAuthorId());
            author.setAvatar(message.getAuthorImage());
            author.setName(message.getAuthorName());
            chatMessage.setId(message.getMessageId());
            if (!message.getUrl().isEmpty()) {
                chatMessage.setImageUrl(message.getUrl());
            }
            chatMessage.setCreatedAt(new Date(message.getTimestamp()));
            chatMessage.setText(message.getText());
            chatMessage.setAuthor(author);
            addedMessageIds.add(message.getMessageId());
            // Adds at the newest end and scrolls to it.
            adapter.addToStart(chatMessage, true);
        }
    }

    private String getNewMessageId() {
        // Produces 32 uppercase hex characters; "123e4567-e89b-12d3-a456-426614174000" becomes
        // "123E4567E89B12D3A456426614174000".
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    private String getDeviceToken() {
        // The stored push token is copied into chatInfo by setChatInfo.
        return GlobalMethods.getFromSharedPreferences(this, "FCMDeviceToken");
    }

    /**
     * Every branch ends in setChatInfo, so the header is filled and the merge write happens once
     * the read finishes, whatever its outcome.
     */
    private void getChatInfo() {
        db.collection(chatInfoCollectionName).document(chatIdentifier).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                Log.d(TAG, document.getId() + " => " + document.getData());
                                // Replaces the placeholder, which drops the ids set in initParams;
                                // setChatInfo writes them back.
                                chatInfo = document.toObject(ChatInfo.class);
                                setChatInfo();
                            } else {
                                // A missing document starts a fresh ChatInfo, which the merge in
                                // setChatInfo then creates.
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
        chatInfo.setCustomerId(getCustomerId());
        chatInfo.setCustomerDeviceToken(getDeviceToken());
        chatInfo.setStoreId(store_id);
        chatInfo.setCustomerName(getCustomerName());
        chatInfo.setCustomerImage(getCustomerImage());
        // SetOptions.merge writes the fields of this object and keeps any other fields already
        // stored, such as the seller details; the write is not awaited.
        db.collection(chatInfoCollectionName).document(chatIdentifier).set(chatInfo, SetOptions.merge());
        if (chatInfo != null) {
            // The seller name and image come from the stored document; with a fresh ChatInfo they
            // are whatever its defaults hold.
            sellerName.setText(chatInfo.getSellerName());
            sellerImage.setImageURI(chatInfo.getSellerImage());
        }
    }

    /**
     * The token document is keyed by store_id in the collection named in setChatIdentifier.
     */
    private void getTargetDeviceToken() {
        targetDeviceTokenRead = db.collection(targetDeviceTokenInfo).document(store_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                // Reads the deviceToken field of the store document.
                                targetDeviceToken = document.getData().get("deviceToken").toString();
                            } else {
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Expects exactly four strings in this order: sender name, text, formatted time and image url.
     */
    private void sendNotification(String... data) {
        Api remoteRepo = RetrofitHelper.getRetrofit().create(Api.class);
        // Built from the chat's customer id, the four data strings, a fixed "yes" and store_id.
        AppNotification notification = new AppNotification(chatInfo.getCustomerId(), data[0], data[1], data[2], data[3], "yes", store_id);
        // targetDeviceToken is filled asynchronously by getTargetDeviceToken, so the notification
        // waits for that read to end; it stays null when the store document does not exist.
        targetDeviceTokenRead.addOnCompleteListener(read -> remoteRepo.sendNotification(
                new NotificationRequest(notification, notification, targetDeviceToken)).enqueue(new Callback<FCMResponse>() {
            @Override
            public void onResponse(Call<FCMResponse> call, Response<FCMResponse> response) {
                // The FCM response is only logged; the chat does not change with the result.
                Log.d(StoreChatActivity.class.getSimpleName(), response.raw().toString());
            }

            @Override
            public void onFailure(Call<FCMResponse> call, Throwable t) {
                // Network failures are printed and not retried.
                t.printStackTrace();
            }
        }));
    }

    private void onAttachClick() {
        // TedImagePicker returns a Uri, and its path is passed to uploadImage as a file path.
        TedImagePicker.with(this)
                .start(new OnSelectedListener() {
                    @Override
                    public void onSelected(Uri uri) {
                        uploadImage(uri.getPath());
                    }
                });
    }

    private void openGallery() {
        // The gallery result comes back in onActivityResult under SELECT_PHOTO.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, SELECT_PHOTO);
    }

    /**
     * Read in onActivityResult to build the path of a camera image under external storage.
     */
    private String image_name;

    private void openCamera() {
        try {
            // Uses the same picker as onAttachClick, with any exception printed rather than
            // thrown.
            TedImagePicker.with(this)
                    .start(new OnSelectedListener() {
                        @Override
                        public void onSelected(Uri uri) {
                            uploadImage(uri.getPath());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_AND_STORAGE_PERMISSIONS = 200;

    private void checkCameraAndStoragePermissions() {
        // Both camera and storage permissions must be granted before the picker opens; otherwise
        // both are requested together.
        if (ActivityCompat.checkSelfPermission(StoreChatActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(StoreChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onAttachClick();
        } else {
            ActivityCompat.requestPermissions(StoreChatActivity.this, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_AND_STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_AND_STORAGE_PERMISSIONS:
                // Index 0 is the camera result and index 1 the storage result, in the order passed
                // to requestPermissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onAttachClick();
                } else {
                    // On denial nothing opens; the user must tap the attachment button again to
                    // ask once more.
                    GlobalMethods.showToast(StoreChatActivity.this, "You need to give this app required permissions.");
                }
                break;
        }
    }

    /**
     * Shows a dialog while Cloudinary's MediaManager uploads the file; the dialog is dismissed on
     * success, on error and on reschedule.
     */
    private void uploadImage(String file_path) {
        final CustomDialog libCustomDialog = new CustomDialog(StoreChatActivity.this);
        MediaManager.get().url().transformation(new Transformation().quality("auto").fetchFormat("auto"))
                .generate("pond_reflect.jpg");

        MediaManager.get().upload(file_path)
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
                        libCustomDialog.dismiss();
                        try {
                            // The "url" entry of the upload result becomes an image message; a
                            // missing entry is caught and printed, and no message is sent.
                            String img_url = resultData.get("url").toString();
                            sendNewImageMessage(img_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String requestId, ErrorInfo error) {
                        // On error the dialog closes and no message is sent.
                        libCustomDialog.dismiss();
                    }

                    @Override
                    public void onReschedule(String requestId, ErrorInfo error) {
                        libCustomDialog.dismiss();
                    }
                })
                .dispatch();
        // Shown after dispatch; the callbacks dismiss it.
        libCustomDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume when the extra is present; the try block also absorbs a null
            // extras bundle.
            if (getIntent().getExtras().getString("fromList") != null) {
                handleAutomatedMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login rebuilds the chat key and collection names; any other result closes
        // the chat.
        if (requestCode == LOGIN_REQUEST) {
            if (resultCode == RESULT_OK) {
                setChatIdentifier();
            } else {
                finish();
            }
        } else {
            if (requestCode == SELECT_PHOTO) {
                if (resultCode == RESULT_OK) {
                    try {
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column and uploads that file.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumn[0]);
                        String imgDecodableString = c.getString(columnIndex);
                        uploadImage(imgDecodableString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (resultCode == RESULT_OK) {
                    try {
                        // Any other request code is taken as a camera result stored as image_name
                        // plus ".jpg".
                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ShopView/" + image_name + ".jpg";
                        uploadImage(filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void handleAutomatedMessage() {
        // The welcome message is skipped when the customer id equals "-1".
        if (getCustomerId().equalsIgnoreCase("-1")) {
        } else {
            if (!dummyChatStarted) {
                // Sets the flag after sending, so later resumes of the same instance do not post
                // the welcome again.
                addWelcomeMessage();
                dummyChatStarted = true;
            }
        }
    }

    private void addWelcomeMessage() {
        // A freshly generated UUID, checked against addedMessageIds before the system message is
        // built.
        String messageId = getNewMessageId();
        if (!addedMessageIds.contains(messageId)) {
            ChatMessage message = new ChatMessage();
            Author author = new Author();
            // The "sys_" prefix differs from the adapter's sender id, so the message shows as
            // incoming.
            author.setId("sys_" + getCustomerId());
            author.setName("System");
            author.setAvatar("");
            message.setId(messageId);
            message.setImageUrl("");
            message.setCreatedAt(Calendar.getInstance().getTime());
            message.setText(getWelcomeMessage());
            message.setAuthor(author);
            // Passing false uploads the message without a push notification.
            uploadMessageToFirebase(message, false);
        }
    }

    /**
     * Posts rspText as a "System" message, built the same way as the welcome and also without a
     * notification.
     */
    private void addQueryResponse(String rspText){
        String messageId = getNewMessageId();
        if (!addedMessageIds.contains(messageId)) {
            ChatMessage message = new ChatMessage();
            Author author = new Author();
            author.setId("sys_" + getCustomerId());
            author.setName("System");
            author.setAvatar("");
            message.setId(messageId);
            message.setImageUrl("");
            message.setCreatedAt(Calendar.getInstance().getTime());
            message.setText(rspText);
            message.setAuthor(author);
            uploadMessageToFirebase(message, false);
        }
    }

    private String getWelcomeMessage() {
        // With store_name "Bakery" this gives "Welcome to Bakery." followed by a newline and the
        // /Orders hint.
        String msg = "Welcome to " + getIntent().getExtras().getString("store_name") + ".\nType /Orders for last 5 Orders" ;
        return msg;
    }

    private void handleQueryMessage(String query){
        // The match ignores case for "/Orders"; "/Details" needs that exact case prefix and an
        // identifier after a "#" in the text.
        if(query.equalsIgnoreCase("/Orders")){
            // Start offset "0" requests the first page of orders.
            loadOrders("0");
        }else if(query.startsWith("/Details")){
            // "/Details#A12" splits into "/Details" and "A12", two tokens; a bare "/Details" gives
            // one token and shows the toast.
            if(new StringTokenizer(query, "#").countTokens() > 1){
                // The order request runs before the identifier is read.
                loadOrders("0");
                StringTokenizer stringTokenizer = new StringTokenizer(query, "#");
                // Two tokens are read after splitting on "#": the command and the identifier.
                stringTokenizer.nextToken();
                stringTokenizer.nextToken();
            }else{
                GlobalMethods.showToast(this, "Invalid Identifier!");
            }
        }else{
            GlobalMethods.showToast(this, "Invalid Identifier!");
        }
    }

    /**
     * Posts a CUSTOMER_ORDER_LIST request for this store and customer, sorted by date_added
     * descending; start is the offset and limit is 5.
     */
    private void loadOrders(String start){
        try{
            JSONObject mainData = new JSONObject();
            JSONObject dataJson = new JSONObject();
            dataJson.put("store_id", store_id);
            dataJson.put("customer_id", getCustomerId());
            dataJson.put("whiteLabel", "Regular");
            dataJson.put("sorting", "date_added");
            dataJson.put("ordering", "desc");
            dataJson.put("start", start);
            dataJson.put("limit", "5");
            mainData.put("mod", "CUSTOMER_ORDER_LIST");
            mainData.put("data_arr", dataJson);
            Log.d(CheckOutScreen.class.getSimpleName(), mainData.toString());
            // A new Volley queue is created for each call.
            RequestQueue queue = Volley.newRequestQueue(StoreChatActivity.this);
            JsonObjectRequest postRequest = new JsonObjectRequest(Constants.API_DOMAIN_BASE_URL + "order-search", mainData,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request carries the shared API headers from GlobalMethods.
                    return GlobalMethods.getApiHeaders();
                }
            };
            // A 10000 ms timeout with 0 retries and a backoff of 0 means one attempt only.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
            queue.add(postRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent and later getIntent calls, such as the
        // fromList check in onResume, see the new extras.
        setIntent(intent);
        // Runs on every new intent, so a reply sent while the chat is already open is still
        // posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            handleIntent();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the live snapshot callbacks; the registration is null when the history read never
        // succeeded.
        if (newMessagesRegistration != null) {
            newMessagesRegistration.remove();
        }
        super.onDestroy();
    }

    public void onCloseClick(View view){
        // Closes the chat screen.
        finish();
    }

    private void handleIntent(){
        try{
            Intent intent = getIntent();
            // The inline reply typed in a notification is read under "key_text_reply" and sent as
            // a customer message.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput != null) {
                CharSequence replyText = remoteInput.getCharSequence("key_text_reply");
                sendNewMessage(replyText.toString());
            }
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification whose id arrives as a string extra; without that extra the
            // parse throws and the catch below prints it.
            notificationManager.cancel(Integer.parseInt(intent.getExtras().getString("notification_id")));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
