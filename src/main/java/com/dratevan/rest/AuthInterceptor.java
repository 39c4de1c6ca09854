/*
 * Adds the stored session cookie to each outgoing REST request and stores the cookie that the
 * server sends back. The singleton keeps the cookie in a field and reads XSCache only while that
 * field is null. After the first value is found, later changes to the cache are not read again.
 */
package com.dratevan.rest;

import com.dratevan.util.XSCache;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean(scope = EBean.Scope.Singleton)
public class AuthInterceptor implements ClientHttpRequestInterceptor {
    String cookie = null;
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        if(cookie != null)
            headers.set("Cookie",cookie);
        else {
            cookie = XSCache.getInstance().get("cookie");
            if (cookie != null) {
                headers.set("Cookie", cookie);
            }
            
        }
        ClientHttpResponse res =  execution.execute(request,body);
        // When a response has several Set-Cookie values only the first is kept: ["a=1", "b=2"]
        // stores "a=1", replacing the old value in the field and in the cache.
        if(res.getHeaders().containsKey("Set-Cookie")){
            List<String> cookieList = res.getHeaders().get("Set-Cookie");
            cookie = cookieList.get(0);
            XSCache.getInstance().put("cookie",cookie);
        }
        return res;
    }
}
