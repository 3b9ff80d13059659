/*
 * A helper that runs a job expected to end in RebootManager.rebootDlnaService and then checks its
 * effects. It installs a SecurityManager that allows everything except exit, so the System.exit(0)
 * call becomes a SecurityException, and then restores the earlier manager. After the job it checks
 * that ResetKey was saved as true and that exactly one alarm is scheduled, aimed at
 * DlnaRebootService.
 */
package com.cyratra.music.dlnamusicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.cyratra.music.dlnamusicservice.server.DlnaRebootService;
import com.cyratra.music.dlnamusicservice.utils.RebootManager;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.function.ThrowingRunnable;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Checks RebootManager.rebootDlnaService up to the process exit, which it keeps from ending the JVM. */
public class Reboots {

    public static void assertRebootsThrough(ThrowingRunnable job) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other check, including putting the earlier
            // manager back in the finally block.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // Only an exit with status 0 passes: any other status changes the message, and a job
            // that never exits fails assertThrows.
            assertEquals("System.exit(0)", assertThrows(SecurityException.class, job).getMessage());
        } finally {
            // Restored in finally, so a failing job does not leave exits blocked for later tests.
            System.setSecurityManager(before);
        }
        assertTrue(SaveDataManager.getInstance().getBoolean("ResetKey", false));
        // The alarm is set through the context that RebootManager took when it was first loaded.
        Field context = RebootManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        AlarmManager alarmManager = (AlarmManager) ((Context) context.get(RebootManager.getInstance()))
                .getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm takes the alarm off, so no test sees another test's.
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(DlnaRebootService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Once the one alarm is taken off, none may remain, so a second alarm set by the job fails
        // here.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}
