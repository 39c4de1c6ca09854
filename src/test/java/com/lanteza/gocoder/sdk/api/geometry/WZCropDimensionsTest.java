/*
 * Checks how WZCropDimensions places a source size inside a destination size, computing the scaled
 * size, the centring offset and the scale factors. It covers the default fill, mode 1 fitting,
 * mode 2 and a zero-width destination, and each setter changes the result read after it.
 */
package com.lanteza.gocoder.sdk.api.geometry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WZCropDimensionsTest {

    /**
     * Compares the string forms: a size prints as WxH and an offset as (x,y).
     */
    private static void assertCrop(String scaled, String offset, WZCropDimensions crop) {
        assertEquals(scaled, crop.getScaledSize().toString());
        assertEquals(offset, crop.getOffset().toString());
    }

    @Test
    public void fillsTheFrameByDefault() {
        WZCropDimensions crop = new WZCropDimensions(new WZSize(1280, 720), new WZSize(640, 640));

        // By default the larger scale, 640/720, is taken, so 1280 becomes 1137.8, rounded to 1138.
        // That width is centred at (640-1138)/2 = -249.
        assertCrop("1138x640", "(-249,0)", crop);
        assertEquals(1138f / 1280, crop.getScaleX(), 1e-6);
        assertEquals(640f / 720, crop.getScaleY(), 1e-6);
        assertEquals("(320,320)", crop.getCenterPoint().toString());
    }

    @Test
    public void cropsToTheFrameAndFollowsEachChange() {
        WZCropDimensions crop = new WZCropDimensions(new WZSize(1280, 720), new WZSize(640, 640), 1);
        // Mode 1 takes the smaller scale, 640/1280 = 0.5, giving 640x360 centred vertically at
        // (640-360)/2 = 140.
        assertCrop("640x360", "(0,140)", crop);
        crop.setSrcSize(new WZSize(720, 1280));
        crop.setDestSize(new WZSize(1280, 720));
        // Portrait into landscape fits at 720/1280, giving 405x720 with an x offset of
        // (1280-405)/2 = 437.5, kept as 437.
        assertCrop("405x720", "(437,0)", crop);
        crop.setScaleMode(2);
        // Mode 2 here scales by 1280/720, so the height 2276 overflows and is centred at
        // (720-2276)/2 = -778.
        assertCrop("1280x2276", "(0,-778)", crop);
        // no area: the source passes unscaled
        crop.setDestSize(new WZSize(0, 720));
        assertCrop("720x1280", "(0,0)", crop);
        assertEquals(1f, crop.getScaleX(), 0);
    }
}
