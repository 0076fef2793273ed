/*
 * Wraps a JUnit 4 Description so it can be passed where a JUnit 3 Test is expected, always
 * reporting one test case and printing as the description's own text.
 */
package com.renratro.android.obfuscated;

import junit.framework.Test;

import org.junit.runner.Describable;
import org.junit.runner.Description;

public class TestDescriptionAdapter implements Test, Describable {
    public final Description description;

    public TestDescriptionAdapter(Description description) {
        this.description = description;
    }

    @Override
    public Description getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        return getDescription().toString();
    }

    @Override
    public int countTestCases() {
        return 1;
    }
}
