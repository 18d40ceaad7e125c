/*
 * Single callback signalling that an image upload has finished.
 */
package com.nu.fan.listeners;

public interface ImageUploadListener {
    void uploaded();
}
