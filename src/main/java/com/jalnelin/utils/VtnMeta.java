/*
 * Fluent builder of URL-encoded metadata parameters stored in the map inherited from ParamHolder;
 * each setter encodes its value as UTF-8 and returns this for chaining.
 */
package com.jalnelin.utils;

import com.jalnelin.log.VtnLog;
import com.jalnelin.player.ads.ParamHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class VtnMeta extends ParamHolder {

    private String logTag = this.getClass().getSimpleName();

    public VtnMeta() {
    }

    /**
     * Returns null for null input, or after logging if UTF-8 is unsupported; otherwise
     * form-encodes, e.g. "a b&c" becomes "a+b%26c".
     */
    private String encode(String text) {
        String ret = null;
        if (text != null) {
            try {
                ret = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                VtnLog.error(this.logTag, e.getLocalizedMessage());
            }
        }
        return ret;
    }

    public final VtnMeta title(String title) {
        this.hm.put("title", this.encode(title));
        return this;
    }

    public final VtnMeta category(String category) {
        this.hm.put("category", this.encode(category));
        return this;
    }

    public final VtnMeta keywords(String keywords) {
        this.hm.put("keywords", this.encode(keywords));
        return this;
    }

    public final VtnMeta meta(String key, Object value) {
        if (key != null) {
            // A null key is ignored, while a null value becomes the string "null" through
            // String.valueOf.
            this.hm.put(key, this.encode(String.valueOf(value)));
        }
        return this;
    }

}
