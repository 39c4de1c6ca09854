package com.dratevan.rest.model;

import java.io.Serializable;

/**
 * A country and its dialling code, passed between screens as a Serializable.
 */
public class SortModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String code;

    public SortModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
