/*
 * Exercises CountDownService under Robolectric through a full countdown, a replaced countdown, an
 * explicit stop and a restart with no intent. A local broadcast receiver turns each tick into
 * text. The start helper asks the service to start and returns the intent Robolectric recorded,
 * which the ServiceController then passes to startCommand. The idle helper advances the main
 * looper's clock, compares the ticks collected so far and clears them, so each check covers only
 * its own stretch of time.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvimex.quiz2.student.service.CountDownService;
import com.pelvimex.quiz2.student.utility.Intents.ExtraNames;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collected tick values, each followed by a space, so "3000 2000 " means two ticks were
     * received.
     */
    private String ticks = "";

    private Intent start(long millis) {
        // The action matches the receiver's filter, and ticks are 1000 ms apart.
        CountDownService.start(app, "t5.TICK", millis, 1000);
        return shadowOf(app).getNextStartedService();
    }

    private void idle(long millis, String expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertEquals(expected, ticks);
        ticks = "";
    }

    @Test
    public void ticksToZeroThenStopsReplacedAndStopped() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 shows up in the text if a broadcast lacks the extra.
                ticks += intent.getLongExtra(ExtraNames.EXTRA_MILLIS_UNTIL_FINISHED, -1) + " ";
            }
        }, new IntentFilter("t5.TICK"));
        ServiceController<CountDownService> service =
                Robolectric.buildService(CountDownService.class, start(3000)).create();
        service.startCommand(0, 1);
        // 3000 ms in 1000 ms steps gives 3000 at once, then 2000, 1000 and 0; the extra 500 ms
        // shows no tick comes after 0.
        idle(3500, "3000 2000 1000 0 ");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.withIntent(start(3000)).startCommand(0, 2);
        idle(1000, "3000 2000 ");
        // The new start replaces the running countdown: only 2500, 1500, 500 and 0 follow, and
        // none of the older countdown's remaining ticks appear.
        service.withIntent(start(2500)).startCommand(0, 3);
        idle(3000, "2500 1500 500 0 ");

        service.withIntent(start(3000)).startCommand(0, 4);
        CountDownService.stop(app);
        assertEquals(CountDownService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Only the immediate 3000 tick arrives; idling 4000 ms after stop and destroy shows no
        // later tick.
        idle(4000, "3000 ");

        // A sticky restart brings no intent: nothing to count, the service stops
        CountDownService restarted = Robolectric.buildService(CountDownService.class).create().get();
        // A null intent returns START_NOT_STICKY and the service stops itself.
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
