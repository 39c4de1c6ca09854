/*
 * Static helpers that build a form and send it through a shared RmoteService.
 */
package com.dratevan.rest;

import android.content.Context;

import com.dratevan.rest.model.Result;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 网络接口调用封装类
 */
public class XSRestServiceNew {

    /**
     * All instances share this field, and each constructor call replaces it; it stays null until
     * an instance has been created.
     */
    private static RmoteService service;

    public XSRestServiceNew(Context context) {
        service = new RmoteService_(context);
    }


    public static void postLike(String type,String id){
        MultiValueMap<String,String> form = new LinkedMultiValueMap<String,String>();
        form.add("lt",type);
        form.add("id",id);
        // Sends the two form fields lt and id; a null Result, as returned when the error handler
        // absorbs a failure, is skipped.
        Result res = service.postLike(form);
        if (res != null){
            res.isSuccess();
        }

    }

}
