/*
 * Connect and disconnect callbacks carrying a member id and its status view.
 */
package com.nu.fan.listeners;

import android.widget.TextView;

public interface MembersListener {
    void onConnectMember(String id, TextView status);

    void onDisconnectMember(String id, TextView status);

}
