/*
 * Wraps one int result, which stays 0 until it is assigned.
 */
package com.dratevan.rest.model;

public class TouchBtn {
    public int bool;//返回数据
}
