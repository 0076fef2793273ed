/*
 * A bound service that hands out single sign-on tokens to other processes. onBind always returns
 * the one binder instance. Each getToken call takes the provider registered as
 * "UnifiedSingleSignOnProvider" in the service locator (Application.configureSingleSignOn does
 * this), passes it the caller's shared secret and returns the token.
 */
package com.renratro.android.lib.provisioning.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.renratro.android.obfuscated.ServiceLocator;
import com.renratro.android.obfuscated.SingleSignOnStub;
import com.renratro.android.obfuscated.SsoProvider;
import com.renratro.android.obfuscated.SsoToken;

public class SingleSignOnService extends Service
{	
	public final ServiceBinder binder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public class ServiceBinder extends SingleSignOnStub.Stub
	{
		@Override
		public SsoToken getToken(String sharedSecret) throws RemoteException
		{
			try
			{
				SsoProvider tokenProvider = (SsoProvider) ServiceLocator.getInstance().get("UnifiedSingleSignOnProvider");

				SsoToken token = tokenProvider.requestToken(sharedSecret);

				return token;
			}
			finally
			{
				// This runs whether the request returns or throws, so the service asks to stop
				// after every token request.
				stopSelf();
			}
		}
	}
}
