/*
 * Mutable holder of three public strings: email, mdn and appHash.
 */
package com.renratro.android.home.rest.model;

public class RenratroIdSendOtpRequest {

	public String email;
	public String mdn;
	public String appHash;

}
