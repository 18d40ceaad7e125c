/*
 * Shows one message thread and lets the user reply to it. onCreate reads the thread id from the
 * launching intent, wires the send button, starts a GET for the thread and puts a custom name view
 * in the action bar. The reply is parsed with Gson into msgData, populateData appends a blank
 * InboxObject as a trailing row, and the list is bound to a MessageAdapter. A successful send
 * swaps that trailing row for the sent message followed by a new blank row, so the blank entry
 * stays last.
 */
package com.nu.fan.ui.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.InboxObject;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.ui.adapters.MessageAdapter;
import com.nu.fan.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends AppCompatActivity {

    private ListView messagesList;
    private TextView msgCountView;
    private EditText messageBody;
    private ImageButton sendButton;
    /**
     * Overwritten in onCreate by the "thread_id" extra, which is null if that extra is absent; it
     * is appended to the read URL and sent as the threadId post parameter.
     */
    private String threadId = "";
    /**
     * The thread's messages followed by one blank InboxObject; the send handler removes and
     * re-adds that last entry.
     */
    private ArrayList<InboxObject> msgData;
    private MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        try {
            threadId = getIntent().getStringExtra("thread_id");
            messagesList = (ListView) findViewById(R.id.listMessages);
            messageBody = (EditText) findViewById(R.id.et_message);
            sendButton = (ImageButton)findViewById(R.id.send_button);
            // The button is wired before the fetch starts; a send that succeeds before the thread
            // has loaded goes through the null branch in the send callback.
            initClickListners();
            fetchData();
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            // A one-line bold white TextView replaces the standard title, which is switched off
            // below; the "name" extra fills it first and the fetched thread may replace it.
            contactName = new TextView(this);
            contactName.setMaxLines(1);
            contactName.setGravity(Gravity.CENTER_VERTICAL);
            contactName.setTextColor(getResources().getColor(android.R.color.white));
            contactName.setTextSize(15.0f);
            contactName.setTypeface(Typeface.DEFAULT_BOLD);
            contactName.setText(getIntent().getStringExtra("name"));
            getSupportActionBar().setCustomView(contactName, layout);
            getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends threadId directly to MESSAGES_READ, so an id of 42 requests MESSAGES_READ + "42". On
     * failure only a toast appears and msgData is left as it was.
     */
    private void initWebRequestMessages() {
        try {
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    msgData = new Gson().fromJson(networkResponse.toString(), new
                            TypeToken<ArrayList<InboxObject>>() {}.getType());
                    // The checks guard get(0), so a null or empty result keeps the name taken from
                    // the intent.
                    if (null != msgData && msgData.size() > 0) {
                        contactName.setText(msgData.get(0).getComposer().getName());
                    }
                    populateData();
                }

                @Override
                public void onFailure(String networkResponse) {
                    Toast.makeText(MessageActivity.this,
                            getResources().getString(R.string.error_internet),
                            Toast.LENGTH_LONG).show();
                }
            }, Constants.MESSAGES_READ + threadId, "GET", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextView contactName;

    /**
     * Builds a new adapter over msgData on each call. If msgData is null the add throws, the
     * exception is only printed, and no adapter is set.
     */
    public void populateData() {
        try {
            InboxObject inboxObject = new InboxObject();
            msgData.add(inboxObject);
            messageAdapter = new MessageAdapter(MessageActivity.this, msgData);
            messagesList.setAdapter(messageAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener receives the chosen entry as which, with 0, 1 and 2 for Copy, Forward and
     * Delete.
     */
    public void singleMessageOptionDialog(final int itemPosition) {
        CharSequence[] items = {"Copy", "Forward", "Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.show();
    }

    private void fetchData() {
        try {
            initWebRequestMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the action bar and a watcher that reports the typed text size in 160-byte blocks.
     */
    private void init() {
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            messagesList = (ListView) findViewById(R.id.listMessages);
            messageBody.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Counts UTF-8 bytes, not characters, so each non-ASCII character adds
                        // more than one. For 200 bytes, 200 / 160 = 1 and 200 % 160 = 40, shown as
                        // "40/1"; exactly 160 bytes shows "0/1".
                        int msgLength = s.toString().getBytes("UTF-8").length;
                        int msgsCount = msgLength / 160;
                        msgLength = msgLength % 160;
                        msgCountView.setText(msgLength + "/" + msgsCount);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initClickListners() {
        try {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   sendMessage();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The text is not trimmed, so a message of spaces alone is still posted; empty input only
     * shows a toast.
     */
    private void sendMessage(){
        try{
            if( !messageBody.getText().toString().isEmpty()){
                webRequestPostMessage(messageBody.getText().toString());
            }else{
                Toast.makeText(this,"Please write a message",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the text as form parameters with the app-wide UID, this thread's id and read set to
     * "false". The input box is cleared only in onSuccess, so after a failure the typed text stays
     * for another try.
     */
    private void webRequestPostMessage(final String message) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("uid", NUFanClubApplication.UID);
            params.put("threadId", threadId);
            params.put("msgText", message);
            params.put("read", "false");
            // The device's current local time is first rendered with the source pattern, then
            // AppUtils.changeFormat turns that text into the target pattern.
            params.put("ts", AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())));
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    // Takes off the trailing blank row, appends the sent message with this user's
                    // UID as composer, then adds a fresh blank row so it stays last. A thread that
                    // failed to load starts as that trailer alone.
                    messageBody.setText("");
                    if (msgData == null) {
                        msgData = new ArrayList<>();
                        populateData();
                    }
                    // With three messages plus the trailer (size 4), this removes index 3; the
                    // sent message then becomes index 3 and the new trailer index 4.
                    msgData.remove(msgData.size() - 1);
                    InboxObject inboxObject = new InboxObject();
                    inboxObject.setMsgText(message);
                    inboxObject.getComposer().setUid(NUFanClubApplication.UID);
                    msgData.add(inboxObject);
                    msgData.add(new InboxObject());
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String response) {
                    Toast.makeText(getApplicationContext(),"Something went wrong...",Toast.LENGTH_LONG).show();
                }
            }, Constants.MESSAGES_SEND, "POST", null, params, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void updateMainThreadList() {
    }
}
