/*
 * Covers the inbox list, the new-message dialog and a single message thread, all against the stub
 * server. Each test waits for the screen's adapter to be set, which happens only after its request
 * is answered. It then lays the list out and reads rows through the bold and assertBubble helpers.
 * The sending tests check both the form the server received and the refreshed list that follows.
 * The last test restarts the server partway through to check a send into a thread that failed to
 * load.
 */
package com.nu.fan.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.dto.Member;
import com.nu.fan.stub.ClubApiServer;
import com.nu.fan.ui.adapters.RecipientAutoCompleteAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MessagesTest extends AppTestBase {

    /**
     * True only when the preview text has a typeface with the bold bit set; a null typeface counts
     * as not bold.
     */
    private static boolean bold(View row) {
        Typeface t = ((TextView) row.findViewById(R.id.message)).getTypeface();
        return t != null && (t.getStyle() & Typeface.BOLD) != 0;
    }

    /** The bubble's text and the side its layout puts it on. */
    private static void assertBubble(View row, String text, int side) {
        assertEquals(text, text(row, R.id.message_text));
        // Masking with the horizontal gravity mask drops any vertical gravity the row also
        // carries, so only left or right is compared.
        assertEquals(side, ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void inboxListsThreadsAndTapOpensTheThread() {
        InboxListActivity a = launch(InboxListActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_inbox);
        waitUntil(() -> rv.getAdapter() != null);
        // The inbox is requested for the signed-in user, u1.
        assertEquals("u1", last("getMsgsThread.php").query.get("uid"));
        laidOut(rv, 4000);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Sana Malik", text(first, R.id.nameNumber));
        assertEquals("Great, can you bring the old photos?", text(first, R.id.message));
        // The thread date is shown as short weekday, short month, day, and a two-digit year after
        // an apostrophe.
        assertEquals("Sat, Mar 14, '26", text(first, R.id.dateTime));
        // The first thread is unread and shown in bold; the second is read and shown in normal
        // weight.
        assertTrue(bold(first));
        assertEquals("Bilal Ahmed", text(second, R.id.nameNumber));
        assertFalse(bold(second));

        first.performClick();
        Intent open = nextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("thread_id"));
        assertEquals("Sana Malik", open.getStringExtra("name"));

        // The unread row, bound again to a read thread as when recycled, is no longer bold.
        rv.getAdapter().onBindViewHolder(rv.findViewHolderForAdapterPosition(0), 1);
        assertFalse(bold(first));
    }

    @Test
    public void emptyInboxSaysNoMessages() {
        // An empty threads array in the stub store makes the inbox request answer with no threads.
        server.store().add("threads", new JsonArray());
        InboxListActivity a = launch(InboxListActivity.class, new Intent());
        View panel = a.findViewById(R.id.server_unavailable);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("No inbox messages right now.", text(panel, R.id.tv_connect));
        // An empty inbox shows its message without a retry button, since there is nothing to
        // retry.
        assertEquals(View.GONE, a.findViewById(R.id.tv_retry).getVisibility());
    }

    @Test
    public void newMessageSuggestsRecipientsAndSendsOnlyToAPickedOne() {
        InboxListActivity a = launch(InboxListActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_inbox);
        waitUntil(() -> rv.getAdapter() != null);
        a.findViewById(R.id.fab_new_message).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_message)).setText("Hello");
        // Sending without picking a recipient only closes the dialog. The save count checked at
        // the end is 1, so this send reached no server.
        d.findViewById(R.id.tv_send_button_message).performClick();
        assertFalse(d.isShowing());

        a.findViewById(R.id.fab_new_message).performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        AutoCompleteTextView to = d2.findViewById(R.id.auto_complete_add_recipient);
        // Two characters start no search. The third starts one, and the dropdown's adapter is
        // replaced only once the results come back.
        to.setText("Bi");
        idleSoon();
        assertEquals(0, server.count("searchUsers.php"));
        to.setText("Bil");
        waitUntil(() -> to.getAdapter() instanceof RecipientAutoCompleteAdapter);
        assertEquals("Bil", last("searchUsers.php").query.get("term"));
        assertEquals("Bilal Ahmed", ((Member) to.getAdapter().getItem(0)).getName());
        to.showDropDown();
        // The popup is a private field of AutoCompleteTextView, so reflection is used to reach its
        // list and click the first suggestion as a user would.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(to, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((EditText) d2.findViewById(R.id.et_message)).setText("Hello Bilal");
        d2.findViewById(R.id.tv_send_button_message).performClick();

        // The inbox reloads after a successful send. That gives a third thread and a second
        // getMsgsThread request.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(1, server.count("saveMsgThread.php"));
        ClubApiServer.Request sent = last("saveMsgThread.php");
        assertEquals("u1", sent.form.get("uid"));
        // u3 is the id of the picked suggestion, Bilal Ahmed. Typed text alone never fills toUid.
        assertEquals("u3", sent.form.get("toUid"));
        assertEquals("Hello Bilal", sent.form.get("msgText"));
        assertEquals(2, server.count("getMsgsThread.php"));
    }

    @Test
    public void threadShowsBubblesBySideAndSendsMessages() {
        MessageActivity a = launch(MessageActivity.class,
                new Intent().putExtra("thread_id", "t1").putExtra("name", "Sana"));
        ListView list = a.findViewById(R.id.listMessages);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("t1", last("getMsgs.php").query.get("threadId"));
        // The action bar shows the full name from the loaded thread, Sana Malik, not the name
        // extra Sana.
        assertEquals("Sana Malik", ((TextView) a.getSupportActionBar().getCustomView()).getText().toString());
        laidOut(list, 4000);
        // Messages from the other member sit on the left and the user's own messages on the right.
        assertBubble(list.getChildAt(0), "Hi Ali, are you coming to the reunion?", Gravity.LEFT);
        assertBubble(list.getChildAt(1), "Yes, I will be there.", Gravity.RIGHT);
        assertBubble(list.getChildAt(2), "Great, can you bring the old photos?", Gravity.LEFT);

        EditText box = a.findViewById(R.id.et_message);
        // Pressing send with an empty box only shows a toast; the later count of one save shows no
        // request went out.
        a.findViewById(R.id.send_button).performClick();
        assertEquals("Please write a message", latestToast());
        box.setText("On my way");
        a.findViewById(R.id.send_button).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals(1, server.count("saveMsg.php"));
        ClubApiServer.Request sent = last("saveMsg.php");
        assertEquals("u1", sent.form.get("uid"));
        assertEquals("t1", sent.form.get("threadId"));
        assertEquals("On my way", sent.form.get("msgText"));
        laidOut(list, 4000);
        // The sent message appears as a right-hand bubble directly after the three loaded ones.
        assertBubble(list.getChildAt(3), "On my way", Gravity.RIGHT);
    }

    @Test
    public void messageSentIntoAThreadThatFailedToLoadShows() throws Exception {
        // With the server down the thread load fails and the internet-error toast appears. A new
        // server is then started and set as the proxy so that the send can succeed.
        server.stop();
        MessageActivity a = launch(MessageActivity.class,
                new Intent().putExtra("thread_id", "t1").putExtra("name", "Sana"));
        waitUntil(() -> a.getString(R.string.error_internet).equals(latestToast()));
        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        ((EditText) a.findViewById(R.id.et_message)).setText("Are you there?");
        a.findViewById(R.id.send_button).performClick();
        waitForRequests("saveMsg.php", 1);
        ListView list = a.findViewById(R.id.listMessages);
        // The thread never loaded, so the sent message becomes the first bubble, on the user's
        // side.
        assertEquals(2, list.getAdapter().getCount());
        laidOut(list, 4000);
        assertBubble(list.getChildAt(0), "Are you there?", Gravity.RIGHT);
    }
}
