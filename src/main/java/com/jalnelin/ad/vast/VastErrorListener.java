/*
 * Volley error callback for a VastLoader request: it converts the VolleyError into a VastError and
 * reports it to the loader's listener. Test mode selects EC_331, otherwise EC_131 is used. The
 * HTTP status is added only when a network response exists; otherwise it stays -1.
 */
package com.jalnelin.ad.vast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalnelin.log.ErrorCode;
import com.jalnelin.log.VtnLog;

final class VastErrorListener implements Response.ErrorListener {
    private VastLoader loader;

    VastErrorListener(VastLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        VastError error;
        if (this.loader.options.testMode) {
            error = VastError.create(ErrorCode.EC_331);
        } else {
            error = VastError.create(ErrorCode.EC_131);
        }

        error.setDetail(volleyError.getMessage());
        if (volleyError.networkResponse != null) {
            error.setHttpStatus(volleyError.networkResponse.statusCode);
        }

        VtnLog.error("VASTLoader", "<<< onErrorResponse: " + error);
        this.loader.listener.onVastError(error);
    }
}
