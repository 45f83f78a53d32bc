package uk.co.braratra.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.server.ShopServer;

/**
 * Starts the server stand-in for the whole test run before any test runs, and points the app's
 * server setting at it. The app builds some of its urls once, when their class loads in a test
 * sandbox, and Robolectric makes a sandbox for each looper mode, so there is one server for all of
 * them: this class is loaded outside the sandboxes (Surefire adds it as a listener), and
 * SDITestServer reaches it from inside. As each test starts, it notes the pool threads that are
 * still running a task of an earlier test (see {@link #activeTasksOfThisTest}).
 */
public class SDITestRunListener extends RunListener {

    private static ShopServer sServer;

    /** The pool workers that ran a task when the test started, with the count they had done then. */
    private static final Map<Object, Long> sRunningAtStart = new WeakHashMap<Object, Long>();

    @Override
    public void testRunStarted(final Description description) throws IOException {
        server();
    }

    @Override
    public void testStarted(final Description description) throws ReflectiveOperationException {
        final Field target = Thread.class.getDeclaredField("target");
        target.setAccessible(true);
        synchronized (sRunningAtStart) {
            sRunningAtStart.clear();
            for (final Thread thread : Thread.getAllStackTraces().keySet()) {
                final Object worker = target.get(thread);
                if (worker != null && worker.getClass().getName().equals("java.util.concurrent.ThreadPoolExecutor$Worker") && isRunning(worker)) {
                    sRunningAtStart.put(worker, completedTasks(worker));
                }
            }
        }
    }

    /**
     * @return How many of the pool's threads run a task that started during this test (a task
     * that an earlier test left running is not counted).
     */
    public static int activeTasksOfThisTest(final ThreadPoolExecutor pool) throws ReflectiveOperationException {
        final ReentrantLock lock = (ReentrantLock) field(ThreadPoolExecutor.class, "mainLock").get(pool);
        int active = 0;
        lock.lock();
        try {
            synchronized (sRunningAtStart) {
                for (final Object worker : (Set<?>) field(ThreadPoolExecutor.class, "workers").get(pool)) {
                    final Long doneAtStart = sRunningAtStart.get(worker);
                    if (isRunning(worker) && (doneAtStart == null || doneAtStart != completedTasks(worker))) {
                        active++;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return active;
    }

    private static boolean isRunning(final Object worker) throws ReflectiveOperationException {
        final Method isLocked = worker.getClass().getDeclaredMethod("isLocked");
        isLocked.setAccessible(true);
        return (Boolean) isLocked.invoke(worker);
    }

    private static long completedTasks(final Object worker) throws ReflectiveOperationException {
        return field(worker.getClass(), "completedTasks").getLong(worker);
    }

    private static Field field(final Class<?> type, final String name) throws NoSuchFieldException {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * @return The run's server, started on a free port if it isn't running.
     */
    public static synchronized ShopServer server() throws IOException {
        if (sServer == null) {
            sServer = ShopServer.start(0);
        }
        System.setProperty(SCMServerConfig.SERVER_URL_PROPERTY, sServer.getUrl());
        return sServer;
    }
}
