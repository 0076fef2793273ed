/*
 * Extends the photo editor library's ImglyEventDispatcher. getSubscriberClass maps a state object
 * to a class by looking up its runtime class, then each superclass in turn, in the map rh.a.
 * registerSubscribers constructs a fixed list of objects, each given the same xj1 argument. The
 * constructor only passes the StateHandler to the base class.
 */
package com.renratro.android.mediabackup.vault;

import androidx.annotation.Keep;

import com.renratro.android.obfuscated.br1;
import com.renratro.android.obfuscated.cm1;
import com.renratro.android.obfuscated.df1;
import com.renratro.android.obfuscated.dv1;
import com.renratro.android.obfuscated.gq1;
import com.renratro.android.obfuscated.hf1;
import com.renratro.android.obfuscated.jh1;
import com.renratro.android.obfuscated.ju1;
import com.renratro.android.obfuscated.ku1;
import com.renratro.android.obfuscated.ne1;
import com.renratro.android.obfuscated.qp1;
import com.renratro.android.obfuscated.qu1;
import com.renratro.android.obfuscated.re1;
import com.renratro.android.obfuscated.rh;
import com.renratro.android.obfuscated.rq1;
import com.renratro.android.obfuscated.se1;
import com.renratro.android.obfuscated.sm1;
import com.renratro.android.obfuscated.te1;
import com.renratro.android.obfuscated.ue1;
import com.renratro.android.obfuscated.vr1;
import com.renratro.android.obfuscated.we1;
import com.renratro.android.obfuscated.wp1;
import com.renratro.android.obfuscated.wq1;
import com.renratro.android.obfuscated.wu1;
import com.renratro.android.obfuscated.xj1;
import com.renratro.android.obfuscated.xo1;
import com.renratro.android.obfuscated.ze1;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * Resolves state objects to their registered class and attaches the event handlers listed in registerSubscribers().
 */
public class IMGLYEvents extends ImglyEventDispatcher
{
	/**
	 * Returns the first mapped entry found while walking upward from the object's own class. For
	 * example, if only parent P is mapped, subclass S misses, P hits, and P's entry is returned.
	 * If nothing in the chain is mapped, the result is null.
	 */
	@Override public Class<?> getSubscriberClass(Object stateObservable)
	{
		// Walk up the class hierarchy until a registered class is found
		Class<?> stateObservableClass = stateObservable.getClass();
		Class<?> resultClazz = rh.a.get(stateObservableClass);
		while (resultClazz == null)
		{
			// The lookup comes before the stop check, so Object, the class that ends the walk, is
			// still tried.
			stateObservableClass = stateObservableClass.getSuperclass();
			resultClazz = rh.a.get(stateObservableClass);

			if (stateObservableClass == null || stateObservableClass == Object.class)
			{
				break;
			}
		}

		return resultClazz;
	}

	@Keep
	public IMGLYEvents(StateHandler stateHandler)
	{
		super(stateHandler);
	}

	/**
	 * The created instances are not stored here, so any effect comes from their constructors,
	 * which run in the order listed.
	 */
	@Override public void registerSubscribers(xj1 d)
	{
		new te1(d);
		new vr1(d);
		new re1(d);
		new wu1(d);
		new gq1(d);
		new hf1(d);
		new ue1(d);
		new jh1(d);
		new wp1(d);
		new rq1(d);
		new we1(d);
		new dv1(d);
		new cm1(d);
		new ze1(d);
		new wq1(d);
		new qp1(d);
		new br1(d);
		new df1(d);
		new xo1(d);
		new se1(d);
		new sm1(d);
		new qu1(d);
		new ku1(d);
		new ju1(d);
		new ne1(d);
	}
}
