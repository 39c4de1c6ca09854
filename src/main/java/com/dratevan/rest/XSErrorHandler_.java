/*
 * A subclass of XSErrorHandler that holds a Context. getInstance_ creates a new object on each
 * call, and rebind replaces the context and calls init_ again, which has an empty body.
 */
package com.dratevan.rest;

import android.content.Context;

public final class XSErrorHandler_
    extends XSErrorHandler
{

    private Context context_;

    private XSErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static XSErrorHandler_ getInstance_(Context context) {
        return new XSErrorHandler_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
