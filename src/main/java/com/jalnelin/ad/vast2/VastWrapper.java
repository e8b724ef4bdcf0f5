/*
 * Holds a parsed Wrapper's ad tag URI alongside inherited errors, impressions and creatives, and
 * checks that the URI is non-null and non-empty, building a VastError on each check.
 */
package com.jalnelin.ad.vast2;

import com.jalnelin.log.ErrorCode;
import com.jalnelin.ad.vast.VastError;

public final class VastWrapper extends AdBase implements VastNode {

	protected String adTagUri;
	private VastError errorTracker;
	
	public final String getAdTagUri() {
		return adTagUri;
	}
	
	public final boolean isValid() {
		// Each call builds a fresh tracker; a null URI sets the unavailable detail, any other
		// value sets the other detail.
		errorTracker = VastError.create(ErrorCode.EC_131);
		boolean valid = adTagUri != null && !"".equals(adTagUri);
		if(adTagUri == null) 
		errorTracker.setDetail("VASTAdTagURI tag unavailable");
		else
		errorTracker.setDetail("Invaild VASTAdTagURI found");
		return valid;
	}
	
	protected final VastError getErrorTracker() {
		// Builds the tracker through isValid when no check has run yet.
		if(errorTracker == null) isValid();
		return errorTracker;
	}
	
	@Override
	public final String toString() {
		return new StringBuilder(String.valueOf(adTagUri))
				.append("\n")
				.append("\t")
				.append(errors)
				.append("\n")
				.append("\t")
				.append(impressions)
				.append("\n")
				.append("\t")
				.append(creatives)
				.toString();
	}
}
