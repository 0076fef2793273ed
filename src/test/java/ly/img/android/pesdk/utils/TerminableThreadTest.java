/*
 * Checks that a TerminableThread running a wait-for-work loop has stopped after terminateSync,
 * both as reported by isRunning and as a Java thread.
 */
package ly.img.android.pesdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;

public class TerminableThreadTest {

    @Test
    public void aTerminableThreadStopsWhenTerminated() throws InterruptedException {
        CountDownLatch looping = new CountDownLatch(1);
        // The loop signals once it has started and then waits for work for as long as isLooping
        // holds. It returns Unit.INSTANCE because it is a Kotlin function returning Unit.
        TerminableThread thread = new TerminableThread("worker", loop -> {
            looping.countDown();
            while (loop.isLooping()) {
                loop.waitForWork();
            }
            return Unit.INSTANCE;
        });
        thread.start();
        // Termination is only tried once the loop is known to be running.
        assertTrue(looping.await(5, TimeUnit.SECONDS));

        thread.terminateSync(true);

        assertFalse(thread.isRunning());
        // The join is bounded to 5 s, so a thread that does not end fails the isAlive check
        // instead of hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
