/*
 * Adapts a JUnit 4 test class to the JUnit 3 Test interface. The constructor builds the class's
 * runner, and run, countTestCases and order all forward to that runner. getDescription returns the
 * runner's description tree with every node annotated @Ignore removed.
 */
package com.renratro.android.obfuscated;

import junit.framework.JUnit4TestAdapterCache;
import junit.framework.Test;
import junit.framework.TestResult;

import org.junit.Ignore;
import org.junit.runner.Describable;
import org.junit.runner.Description;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.InvalidOrderingException;
import org.junit.runner.manipulation.Orderable;
import org.junit.runner.manipulation.Orderer;

public class IgnoreFilteringRunner implements Test, Describable, Orderable {
    public final Runner delegateRunner;
    public final Class<?> testClass;
    private final JUnit4TestAdapterCache cache;

    public IgnoreFilteringRunner(Class<?> cls) {
        this(cls, JUnit4TestAdapterCache.getDefault());
    }

    public IgnoreFilteringRunner(Class<?> cls, JUnit4TestAdapterCache cache) {
        testClass = cls;
        this.cache = cache;
        // classWithoutSuiteMethod builds the runner from the class itself even when it declares a
        // static suite method.
        delegateRunner = Request.classWithoutSuiteMethod(testClass).getRunner();
    }

    @Override
    public void run(TestResult result) {
        // The cache's notifier turns JUnit 4 run notifications into events on the JUnit 3
        // TestResult.
        delegateRunner.run(cache.getNotifier(result, null));
    }

    public final Description filterIgnored(Description description) {
        if (isIgnored(description)) {
            return Description.EMPTY;
        }
        final Description copy = description.childlessCopy();
        for (Description each : description.getChildren()) {
            final Description child = filterIgnored(each);
            if (!child.isEmpty()) {
                copy.addChild(child);
            }
        }
        return copy;
    }

    @Override
    public Description getDescription() {
        return filterIgnored(delegateRunner.getDescription());
    }

    @Override
    public int countTestCases() {
        // Counts from the delegate runner, not from the filtered description.
        return delegateRunner.testCount();
    }

    public final boolean isIgnored(Description description) {
        return description.getAnnotation(Ignore.class) != null;
    }

    @Override
    public void order(Orderer runnerVisitor) throws InvalidOrderingException {
        runnerVisitor.apply(this.delegateRunner);
    }

    @Override
    public String toString() {
        return this.testClass.getName();
    }
}
