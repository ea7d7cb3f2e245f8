/*
 * Checks SafeUtils.checkDebuggableInNotDebugModel by flipping FLAG_DEBUGGABLE on the test
 * application. Without the flag the check returns and a live thread named SafeGuardThread is
 * expected; with it the process is killed and System.exit(0) is called.
 */
package com.syverio.inshare.hs_rn_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SafeUtilsTest {

    @Test
    public void aReleaseAppPassesAndKeepsItsGuardRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // The flags are changed in place on the Robolectric application, so isDebuggable reads
        // exactly the flag set here.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(SafeUtils.isDebuggable(app));

        SafeUtils.checkDebuggableInNotDebugModel(app);
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("SafeGuardThread") && t.isAlive()));
    }

    @Test
    @SuppressWarnings("removal")
    public void aDebuggableAppEndsItsProcess() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(SafeUtils.isDebuggable(app));

        // The process's end is caught here, so that it does not end the test run.
        System.setSecurityManager(new SecurityManager() {
            // Lets every other permission check pass, so only the exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here turns System.exit into a SecurityException that the test catches,
                // with the status in its message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SafeUtils.checkDebuggableInNotDebugModel(app);
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // ShadowProcess records the kill instead of ending the JVM, so the test can still check
        // that it happened.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
