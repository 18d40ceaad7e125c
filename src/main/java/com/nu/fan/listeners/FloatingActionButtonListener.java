/*
 * Lets a component hand its floating action button to others.
 */
package com.nu.fan.listeners;

import android.support.design.widget.FloatingActionButton;

public interface FloatingActionButtonListener {
    FloatingActionButton getFAB();

}
