package com.renratro.android.obfuscated;

import junit.framework.JUnit4TestAdapterCache;

import org.junit.runner.Description;
import org.junit.runner.manipulation.InvalidOrderingException;

public class IgnoreFilteringRunner implements TestRunnerBase, Describable, Requestable {
    public final RunnerDelegate delegateRunner;
    public final Class<?> testClass;

    public IgnoreFilteringRunner(Class<?> cls) {
        this(cls, JUnit4TestAdapterCache.getDefault());
    }

    public IgnoreFilteringRunner(Class<?> cls, JUnit4TestAdapterCache cache) {
        testClass = cls;
        delegateRunner = RunnerFactory.forClass(testClass).getRunner();
    }

    /**
     * An ignored node becomes Description.EMPTY, which drops its whole subtree. Any other node is
     * rebuilt as a childless copy that keeps only the children that survive filtering.
     */
    public final Description filterIgnored(Description description) {
        if (isIgnored(description)) {
            return Description.EMPTY;
        }
        final Description copy = description.childlessCopy();
        for (Description each : description.getChildren()) {
            final Description child = filterIgnored(each);
            // A kept parent stays even if every child was filtered out.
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
    public int getTestCount() {
        // This count comes straight from the delegate and is not filtered the way getDescription
        // is.
        return delegateRunner.testCount();
    }

    public final boolean isIgnored(Description description) {
        return description.getAnnotation(IgnoreAnnotation.class) != null;
    }

    @Override
    public void run(RunnerVisitor runnerVisitor) throws InvalidOrderingException {
        runnerVisitor.visit(this.delegateRunner);
    }

    @Override
    public String toString() {
        return this.testClass.getName();
    }
}
