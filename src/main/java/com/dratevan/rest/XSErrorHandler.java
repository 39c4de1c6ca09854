/*
 * Deals with REST client exceptions passed to it by printing their stack traces; no other action
 * is taken.
 */
package com.dratevan.rest;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class XSErrorHandler implements RestErrorHandler {

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {

        e.printStackTrace();

    }

}
