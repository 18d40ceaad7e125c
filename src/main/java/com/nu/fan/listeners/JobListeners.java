/*
 * Callback for a click on a Job entry.
 */
package com.nu.fan.listeners;

import com.nu.fan.model.Job;

public interface JobListeners {

    void onClick(Job job);
}
