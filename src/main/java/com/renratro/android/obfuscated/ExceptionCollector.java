/*
 * Declares a single method that returns the exceptions collected from a JUnit TestClass.
 */
package com.renratro.android.obfuscated;

import org.junit.runners.model.TestClass;

import java.util.List;

public abstract interface ExceptionCollector
{
  public abstract List<Exception> collectExceptions(TestClass source);
}
