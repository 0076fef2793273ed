/*
 * Callback that receives one int value through onValue.
 */
package com.renratro.android.obfuscated;

public interface IntListener {

    void onValue(int optionId);

}
