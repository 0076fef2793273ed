/*
 * Combines the data sink and text consumer roles and adds a label setter.
 */
package com.renratro.android.obfuscated;

public interface NamedEditable extends DataSink, TextConsumer {

    void setLabel(String label);
}
