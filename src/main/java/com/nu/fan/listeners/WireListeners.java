package com.nu.fan.listeners;

/**
 * Click callback carrying an entry's text and contact fields as strings.
 */
public interface WireListeners {

    void onClick(String title, String description, String postedBy, String email,String phone);
}
