package com.nu.fan.dto;

/**
 * A spinner choice: the id that is sent, and the name that is shown.
 */
public class ScreeenItem {
    private String id;
    private String name;

    public ScreeenItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
