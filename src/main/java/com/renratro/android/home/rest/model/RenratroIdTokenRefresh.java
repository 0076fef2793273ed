/*
 * Holds error details and the access, id and refresh token strings.
 */
package com.renratro.android.home.rest.model;

public class RenratroIdTokenRefresh {
	public String error;
	public String error_description;
	public String access_token;
	public String id_token;
	public String refresh_token;
}
