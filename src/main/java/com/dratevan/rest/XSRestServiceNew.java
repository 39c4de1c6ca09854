package com.dratevan.rest;

import android.content.Context;

import com.dratevan.rest.model.Result;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 网络接口调用封装类
 */
public class XSRestServiceNew {

    private static RmoteService service;

    public XSRestServiceNew(Context context) {
        service = new RmoteService_(context);
    }


    public static void postLike(String type,String id){
        MultiValueMap<String,String> result = new LinkedMultiValueMap<String,String>();
        result.add("lt",type);
        result.add("id",id);
        Result res = service.postLike(result);
        if (res != null){
            res.isSuccess();
        }

    }

}
