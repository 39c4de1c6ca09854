/*
 * Wraps a single boolean result, false until something sets it.
 */
package com.dratevan.rest.model;

public class DeleteDataMode {
    public boolean bool;//返回数据
}
