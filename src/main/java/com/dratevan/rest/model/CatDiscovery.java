package com.dratevan.rest.model;

/**
 * A discovery channel: name is the tab title, w the key sent back to load the channel.
 */
public class CatDiscovery {
    private String name;
    private String w;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }
}
