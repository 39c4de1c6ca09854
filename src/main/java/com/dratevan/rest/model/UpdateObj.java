/*
 * Carries a version-check reply. The Jackson annotation makes parsing skip keys this class lacks
 * instead of failing, so extra server fields do not break the check.
 */
package com.dratevan.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Version check answer. is_update 1 means the update is forced.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateObj {
    /**
     * Kept as text; nothing here compares it with the installed version.
     */
    private String new_version;
    private String update_content;
    private String url;
    /**
     * An int, so a missing key leaves 0. That value, and any other value but 1, does not count as
     * forced.
     */
    private int is_update;

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }
}
