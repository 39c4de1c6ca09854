/*
 * Checks that the library's version singleton reports the verbose build string shipped with it.
 */
package com.lanteza.gocoder.sdk.api;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WZVersionInfoTest {

    @Test
    public void readsTheVersionShippedWithTheLibrary() {
        assertEquals("1.0 build 1", WZVersionInfo.getInstance().toVerboseString());
    }
}
