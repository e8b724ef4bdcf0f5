/*
 * Robolectric test that runs a real AdRequester against the stub rule's server and acts as its
 * listener, recording whichever callback arrives. request() starts the ad request and waits until
 * one callback has fired. Each test then checks the recorded ad or error, and the requests the
 * stub saw.
 */
package com.jalnelin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnelin.ad.request.AdListener;
import com.jalnelin.ad.request.AdRequester;
import com.jalnelin.ad.request.AdUnit;
import com.jalnelin.ad.vast.VastError;
import com.zensadex.stub.Stage;
import com.zensadex.stub.StubRule;

import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VastTest implements AdListener {

    @Rule
    public final StubRule stub = new StubRule();
    private AdUnit ad;
    private VastError error;

    @Override
    public void onAdReady(AdUnit adUnit) {
        ad = adUnit;
    }

    @Override
    public void onAdError(VastError vastError) {
        error = vastError;
    }

    private void request(String name) throws InterruptedException {
        new AdRequester(RuntimeEnvironment.getApplication(), this)
                .requestAds("http://ads.newspaper.example/vast/" + name, null, new HashMap());
        // Fails the test if neither callback fires within Stage.await's wait.
        assertTrue(Stage.await(() -> ad != null || error != null));
    }

    @Test
    public void wrapperIsFollowedAndMergedWithItsInline() throws Exception {
        request("wrapper1");
        assertNull(error);
        // The wrapper's VAST tag URI must have been followed to the inline document.
        assertTrue(stub.server().getRequests().contains("GET http://ads.newspaper.example/vast/inline1"));
        assertEquals("http://media.newspaper.example/ads/pre1.mp4", ad.getMediaUrl());
        assertEquals("http://www.newspaper.example/sponsor/pre1", ad.getClickThrough());
        // The skip offset came in seconds, not as a percentage.
        assertEquals(5, ad.getSkipOffsetSeconds());
        assertFalse(ad.hasSkipOffsetPercent());
        // In the merged list, the inline's URLs come before the wrapper's.
        assertEquals(List.of("http://track.newspaper.example/ad/start?ad=pre1", "http://track.newspaper.example/ad/start?ad=wrap1"),
                ad.getTrackingEvents().getStart());
        assertEquals(List.of("http://track.newspaper.example/ad/midpoint?ad=pre1"), ad.getTrackingEvents().getMidpoint());
        // The [ERRORCODE] macro is still unreplaced at this stage.
        assertEquals(List.of("http://track.newspaper.example/ad/error?ad=pre1&code=[ERRORCODE]",
                "http://track.newspaper.example/ad/error?ad=wrap1&code=[ERRORCODE]"), ad.getErrors());
    }

    @Test
    public void missingDocumentIsAnError() throws Exception {
        request("nosuchad");
        // A URL with no document behind it ends in code 131, the ErrorCode entry for a failed ad
        // request.
        assertEquals(131, error.getCode());
    }
}
