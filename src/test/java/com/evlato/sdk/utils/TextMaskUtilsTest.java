package com.evlato.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextMaskUtilsTest {

    @Test
    public void masksAllButTheEndsOfANameOrOfAnAddressBeforeItsAt() {
        assertEquals("A***e", TextMaskUtils.mask("Annie"));
        assertEquals("Al", TextMaskUtils.mask("Al"));
        assertEquals("a*n@example.com", TextMaskUtils.mask("ann@example.com"));
        assertEquals("", TextMaskUtils.mask(null));
    }
}
