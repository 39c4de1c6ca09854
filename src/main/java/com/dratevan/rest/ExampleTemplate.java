/*
 * A RestTemplate that logs traffic through all six exchange overloads. Each one logs the URL, the
 * method and, when present, the request body, then passes the call to RestTemplate and logs the
 * response through LogResult. Output is written at error level under the tag "test". Calls that
 * reach RestTemplate through other entry points, such as getForObject, are not logged. A delegate
 * call that throws produces no result line.
 */
package com.dratevan.rest;

import android.util.Log;

import com.dratevan.rest.model.Result;

import java.net.URI;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ExampleTemplate extends RestTemplate {

    public ExampleTemplate() {
        super();
    }

    /**
     * String URL whose variables come from a map; RestTemplate expands them after the request line
     * is logged.
     */
    @Override
    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }
        // The logged URL is the template before expansion, so "/item/{id}" is printed with its
        // braces.
        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType, uriVariables);
        LogResult(res);
        return res;
    }

    /**
     * The body is cast to Result and only its data is logged, so every response passing through
     * this template is expected to map to Result; a null response or a null body logs the empty
     * marker instead.
     */
    private <T> void LogResult(ResponseEntity<T> res) {
        if (res != null && res.getBody() != null) {
            Result baseResult = (Result) res.getBody();
            Log.e("test", "result:" + baseResult.getData());
        } else {
            Log.e("test", "result:空");
        }
    }

    /**
     * Positional form: values in uriVariables fill the URL placeholders in order, e.g.
     * "/a/{x}/{y}" with ("1","2") becomes "/a/1/2".
     */
    @Override
    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType, Object... uriVariables) throws RestClientException {

        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }

        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType, uriVariables);
        LogResult(res);
        return res;
    }

    /**
     * Generic response type described by a ParameterizedTypeReference, with the variables taken
     * from a map.
     */
    @Override
    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) throws RestClientException {
        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }
        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType, uriVariables);
        LogResult(res);
        return res;
    }

    /**
     * Generic response type with positional variables.
     */
    @Override
    public <T> ResponseEntity<T> exchange(String url, HttpMethod method, HttpEntity<?> requestEntity, ParameterizedTypeReference<T> responseType, Object... uriVariables) throws RestClientException {
        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }
        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType, uriVariables);
        LogResult(res);
        return res;
    }

    /**
     * A ready-built URI has nothing to expand, so the logged URL is exactly the one requested.
     */
    @Override
    public <T> ResponseEntity<T> exchange(URI url, HttpMethod method, HttpEntity<?> requestEntity, Class<T> responseType) throws RestClientException {
        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }
        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType);
        LogResult(res);
        return res;
    }

    /**
     * URI form with a generic response type; its logging is the same as the other overloads.
     */
    @Override
    public <T> ResponseEntity<T> exchange(URI url, HttpMethod method, HttpEntity<?> requestEntity, ParameterizedTypeReference<T> responseType) throws RestClientException {
        if (requestEntity != null && requestEntity.getBody() != null) {
            Log.e("test", "url:" + url + ",method:" + method + "," + requestEntity.getBody().toString());
        } else {
            Log.e("test", "url:" + url + ",method:" + method);
        }
        ResponseEntity<T> res = super.exchange(url, method, requestEntity, responseType);
        LogResult(res);
        return res;
    }
}
