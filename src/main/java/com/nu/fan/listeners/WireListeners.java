package com.nu.fan.listeners;

/**
 * Click callback carrying an entry's title, description, author, date and cover image as strings.
 */
public interface WireListeners {

    void onClick(String title, String description, String author, String date, String coverImage);
}
