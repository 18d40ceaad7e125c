/*
 * Shows the signed-in user's message threads and lets them start a new thread with another member.
 * Every onResume fetches the thread list, parses it with Gson into inboxObjectArrayList and
 * installs a fresh InboxAdapter, or shows an empty-state message instead. The floating button
 * opens a dialog whose recipient field searches members once at least three characters are typed.
 * Picking a suggestion stores that member, and Send posts the message and then refetches the inbox
 * on success. All three fetches go through NUFanClubApplication.mNetManager, and
 * showInternetNotAvailable switches the screen between the progress, list and error views.
 */
package com.nu.fan.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.InboxObject;
import com.nu.fan.dto.Member;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.ui.adapters.InboxAdapter;
import com.nu.fan.ui.adapters.RecipientAutoCompleteAdapter;
import com.nu.fan.utils.AppUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class InboxListActivity extends Activity {

    private FloatingActionButton floatingActionButton;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressView;
    private View serverUnavailable;
    private TextView tvRetry, tvConnect;
    private LinearLayoutManager mLayoutManager;
    private InboxAdapter adapter;
    /**
     * Replaced as a whole by each successful inbox fetch rather than appended to; it can be null
     * when the response parses to nothing.
     */
    private ArrayList<InboxObject> inboxObjectArrayList = new ArrayList<>();
    /**
     * Replaced by each member search result and handed to the suggestion adapter for the recipient
     * field.
     */
    private ArrayList<Member> allMembersArrayList = new ArrayList<>();
    /**
     * Reassigned each time the new-message dialog opens, so search results are attached to the
     * recipient field of the most recent dialog.
     */
    private AutoCompleteTextView autoCompleteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_list);

        initViews();
    }

    /**
     * Searches members by the typed text, URL-encoded as UTF-8 and appended to the select-members
     * endpoint, then puts a new suggestion adapter on the recipient field. A failed request does
     * nothing, so earlier suggestions stay. Encoding or request errors are caught and only
     * printed.
     */
    private void initWebRequestAllMembers(final String searchString) {
        try {
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object object) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds Member objects rather than plain maps.
                    allMembersArrayList = new Gson().fromJson(object.toString(), new TypeToken<ArrayList<Member>>(){}.getType());
                    autoCompleteTextView.setAdapter(new RecipientAutoCompleteAdapter(InboxListActivity.this, R.layout.point_row, allMembersArrayList));
                }

                @Override
                public void onFailure(String error_msg) {

                }
            }, Constants.SELECT_MEMBERS + URLEncoder.encode(searchString, "UTF-8"), "GET", null, null, null, null);

        }catch (Exception ae){
            ae.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list, with the spinner, each time
        // the activity comes back to the foreground.
        initWebRequestInbox();
    }

    private void loadData() {
        initData();
    }

    private void initData() {
        // A new adapter is built from the current list on every load rather than updating the old
        // one.
        adapter = new InboxAdapter(inboxObjectArrayList, this, this);
        mRecyclerView.setAdapter(adapter);
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_inbox);
        mProgressView = (ProgressBar) findViewById(R.id.progress_bar);
        serverUnavailable = findViewById(R.id.server_unavailable);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvRetry = (TextView) findViewById(R.id.tv_retry);

        // Vertical list, not reversed, so the first thread in the response is shown at the top.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab_new_message);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNewMessage();
            }
        });
    }

    /**
     * Builds and shows the new-message dialog. The dialog's views are found through the dialog
     * because the inflated layout is set as its content. The selected member lives in a
     * one-element array so that the item-click and text listeners, which can only capture final
     * variables, can still change it.
     */
    private void dialogNewMessage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final Dialog dialog = dialogBuilder.create();
        final Member[] memberSelected = new Member[1];

        dialog.show();
        // Allow the soft keyboard to appear for the dialog's input fields
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_new_message, null);

        dialog.setContentView(dialogView);
        final TextView postbtn = (TextView) dialog.findViewById(R.id.tv_send_button_message);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.et_message);
        autoCompleteTextView = (AutoCompleteTextView) dialog.findViewById(R.id.auto_complete_add_recipient);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the member from the adapter that is attached at the moment of the click,
                // which is the one from the latest search.
                memberSelected[0] = (Member) adapterView.getAdapter().getItem(i);
            }
        });
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied field clears the selection; other edits leave any earlier choice
                // in place.
                if(editable.toString().equals("")){
                    memberSelected[0] = null;
                }else {
                    // Searches begin at three characters: typing "ab" sends nothing, "abc" sends
                    // one request, and each further keystroke sends another.
                    if (editable.toString().length() >= 3) {
                        initWebRequestAllMembers(editable.toString());
                    }
                }
            }
        });
        postbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no member chosen, Send just closes the dialog; the dialog is closed in both
                // cases.
                if(memberSelected[0] != null)
                    saveMessageThread(etMessage.getText().toString(), memberSelected[0].getUid());
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts a new message from NUFanClubApplication.UID to the given uid. The timestamp is the
     * current local time formatted as "yyyy-MM-dd HH:mm:ss" and then passed to
     * AppUtils.changeFormat with that pattern and the target pattern. Errors from building the
     * request are caught and printed.
     */
    private void saveMessageThread(String msgText, String uid) {
        try {
            Map<String,String> connectParams = new HashMap<String,String>();
            connectParams.put("uid", NUFanClubApplication.UID);
            connectParams.put("toUid", uid);
            connectParams.put("msgText", msgText);
            connectParams.put("ts", AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())));

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object object) {
                    // Refetching after a successful save makes the new thread show up in the list.
                    initWebRequestInbox();
                }

                @Override
                public void onFailure(String error_msg) {
                    Toast.makeText(getApplicationContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }, Constants.MESSAGES_SAVE_THREAD, "POST", null, connectParams, null, null);

        }catch (Exception ae){
            ae.printStackTrace();
        }
    }

    /**
     * Shows the spinner, then GETs the thread list. On success the spinner is hidden and the list
     * is loaded, or the empty-state message is shown when the result is null or empty. On failure
     * the error view is shown along with a toast.
     */
    private void initWebRequestInbox() {
        try {
            showInternetNotAvailable(false, true);

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object object) {
                    showInternetNotAvailable(false, false);
                    inboxObjectArrayList = new Gson().fromJson(object.toString(), new TypeToken<ArrayList<InboxObject>>() {
                    }.getType());

                    // The null check covers a body that Gson parses to nothing, as well as an
                    // empty JSON array.
                    if (inboxObjectArrayList != null && inboxObjectArrayList.size() > 0)
                        loadData();
                    else
                        showNoFeedAvailable();
                }

                @Override
                public void onFailure(String error_msg) {
                    showInternetNotAvailable(true, false);
                    Toast.makeText(InboxListActivity.this, InboxListActivity.this.getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.MESSAGES_THREAD, "GET", null, null, null, null);
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Handles three cases: (true, false) shows the error view, (false, false) shows the list, and
     * any call with isLoading true shows only the spinner. For example, initWebRequestInbox's
     * first call (false, true) hides both the list and the error view.
     */
    private void showInternetNotAvailable(boolean isInternetUnavailable, boolean isLoading) {
        try {

            if (isInternetUnavailable && !isLoading) {
                mProgressView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.VISIBLE);
            } else if (!isInternetUnavailable && !isLoading) {
                mProgressView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Reuses the server-unavailable view as the empty state by hiding the retry text and replacing
     * the connect text. showInternetNotAvailable only toggles visibility of the whole view, so it
     * does not undo these changes.
     */
    private void showNoFeedAvailable() {
        try {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            tvConnect.setText("No inbox messages right now.");
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }
}
