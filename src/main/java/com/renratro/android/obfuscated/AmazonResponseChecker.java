/*
 * Turns an Amazon error response body into an AmazonException and checks a response ETag against a
 * locally computed digest. parseErrorResponse never returns normally: it throws with the Error
 * element's Code and Message when it finds them, and with only the status code otherwise. The
 * value extractETag returns, with its quotes stripped, is the value verifyETag compares, ignoring
 * case, with the hex of the digest, so the digest must already hold the whole body when verifyETag
 * is called.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.home.sync.exception.AmazonException;
import com.renratro.android.home.sync.exception.ETagMismatchException;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AmazonResponseChecker {
	public static Logger log = LoggerFactory.getLogger(AmazonResponseChecker.class);

    public void parseErrorResponse(InputStream inputStream, int statusCode) throws IOException {
    	String baseMessage = "Amazon server returned status code[" + statusCode + "]";
    	
    	if (inputStream == null) {
            log.warn("Null input stream in Amazon error response");
    		throw new AmazonException(baseMessage, statusCode, null, null);
    	}
    	
    	try {
	    	XmlPullParser xPullParser=  XmlPullParserFactory.newInstance().newPullParser();
	    	xPullParser.setInput(inputStream, "UTF-8");
	    	
	    	int event;
	    	// Scans start tags up to the first Error element. After Error, next() must land
	    	// directly on the Code start tag. After Code's text, it must land directly on the
	    	// Message start tag. Text between tags, such as a newline, gives a null name, so the
	    	// sequence does not match.
	    	while ((event = xPullParser.next()) != XmlPullParser.END_DOCUMENT) {
	    		
	    		if (event != XmlPullParser.START_TAG) {
    				continue;
    			}
    			
	    		if (xPullParser.getName().equals("Error")) {
	    			xPullParser.next();
    				if ("Code".equals(xPullParser.getName())) {
    					String errorCode = xPullParser.nextText();
    					xPullParser.next();
    					if ("Message".equals(xPullParser.getName())) {
            	    		String errorMessage = xPullParser.nextText();
        	    			baseMessage = "Amazon server returned status code[" + statusCode + "] error code[" + errorCode + "] error message[" + errorMessage + "]";
        	                throw new AmazonException(baseMessage, statusCode, errorCode, errorMessage);
    					}
    				}
	    		}
	    	}
	        // Reached when the document ends without Error, Code and Message in that order.
	        log.warn("Could not find error code in Amazon error response");
    	} catch (XmlPullParserException e) {
            log.error("Error while parsing Amazon error response.", e);
    	}
        
        // Parse errors and unmatched documents both end here, with a null error code and message.
        throw new AmazonException(baseMessage, statusCode, null, null);
    }
    
	/**
	 * Names match case-sensitively, and the first ETag with a non-null value wins; for example
	 * "\"abc123\"" yields abc123, and no match yields null.
	 */
	public String extractETag(ParserArgument[] headers) {
		for (ParserArgument parserArgument : headers) {
			if ("ETag".equals(parserArgument.getName())) {
				if (parserArgument.getValue() != null) {
					return parserArgument.getValue().replaceAll("\"", "");
				}
			}
		}

		return null;
	}
	
	public void verifyETag(String responseETag, MessageDigest messageDigest) throws ETagMismatchException {
		if (responseETag == null) {
			throw new ETagMismatchException("ETag header not found!");
		}

		// digest() finishes and resets the MessageDigest, so each digest can be checked only once
		// per body.
		String generatedEtag = HexUtils.toHex(messageDigest.digest());

		if (!responseETag.equalsIgnoreCase(generatedEtag)) {
			throw new ETagMismatchException("ETag: " + responseETag + " does not match the generated MD5: " + generatedEtag);
		}
	}
}
