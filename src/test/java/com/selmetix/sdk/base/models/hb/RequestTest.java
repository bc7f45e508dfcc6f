/*
 * Builds a header-bidding Request with nested App and Geo messages, round-trips it through
 * Request.ADAPTER's protobuf encoding, and checks that the result is equal. A field never set,
 * device, decodes as null rather than an empty message.
 */
package com.selmetix.sdk.base.models.hb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The header-bidding request encodes to protobuf and decodes back to an equal message. */
public class RequestTest {
    @Test
    public void encodesAndDecodes() throws Exception {
        Request request = new Request.Builder()
                .app(new App.Builder().package_name("com.misarel.happyfishandroid360").app_version("11.5.255").build())
                .geo(new Geo.Builder().lat(31.2f).lon(121.5f).build())
                .sdk_version("3.0")
                .timestamp(1700000000000L)
                .build();

        byte[] bytes = Request.ADAPTER.encode(request);
        Request decoded = Request.ADAPTER.decode(bytes);

        assertEquals(request, decoded);
        assertEquals("com.misarel.happyfishandroid360", decoded.app.package_name);
        assertEquals(null, decoded.device);
    }
}
