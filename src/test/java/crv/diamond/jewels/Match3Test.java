/*
 * Robolectric tests launch the Match3 activity and check what it does. They cover its launcher
 * entry, loading the engine library, the restart alarm, its content view, the static queries the
 * scripts call, and quitting, rating and teardown. Before each test, launch() builds a fresh
 * activity into controller and game, so no test depends on another's activity.
 */
package crv.diamond.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// The engine's library stays loaded in the test VM, so every launch after the first takes the restart path.
@RunWith(RobolectricTestRunner.class)
public class Match3Test {
    /**
     * Kept so that a test can drive later lifecycle steps, such as pause, stop and destroy, on the
     * same activity.
     */
    private ActivityController<Match3> controller;
    private Match3 game;

    @Before
    public void launch() {
        // setup() runs the activity through create, start and resume, so onCreate's library
        // loading and view creation have already run.
        controller = Robolectric.buildActivity(Match3.class).setup();
        game = controller.get();
    }

    @Test
    public void launchesAsTheLauncherActivity() {
        assertEquals(Match3.class.getName(),
                game.getPackageManager().getLaunchIntentForPackage("crv.diamond.jewels").getComponent().getClassName());
        assertSame(game, Match3.getInstance());
        assertNotNull(game.mAdMobHelper);
    }

    @Test
    public void loadsTheEngineLibraryFromTheAssets() {
        assertTrue(game.isNativeLibraryLoaded());
        // The library must load without leaving a copy in the cache directory.
        assertFalse(new File(game.getCacheDir(), "libcocos2djs.so").exists());
        // Fails if any log line under the LoadSO tag has error level, and shows that line's
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoadSO")) {
            assertNotEquals(item.msg, Log.ERROR, item.type);
        }
    }

    @Test
    public void restartsWhenTheLibraryIsAlreadyLoaded() {
        // The library is already loaded by launch(), so this second activity schedules an alarm to
        // relaunch Match3 and finishes itself.
        Match3 second = Robolectric.buildActivity(Match3.class).setup().get();
        ScheduledAlarm alarm = shadowOf(second.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // The expected trigger is about 100 ms ahead, and the 1000 ms delta allows for time spent
        // between scheduling and this check.
        assertEquals(System.currentTimeMillis() + 100, alarm.triggerAtTime, 1000);
        assertEquals(Match3.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void showsTheGameViewWithVolumeOnMusic() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void answersTheScriptsQueries() {
        assertEquals("FRA", Match3.getCountry());
        assertEquals("fra", Match3.getLanguage());
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        assertEquals("Acme - X1", Match3.getDeviceName());
        assertTrue(Match3.isNetworkConnected());
        // With no active network, isNetworkConnected must report false.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Match3.isNetworkConnected());
    }

    @Test
    @Config(qualifiers = "xx-rXK")
    public void answersDashesForALocaleWithNoIso3Codes() {
        assertEquals("---", Match3.getCountry());
        assertEquals("---", Match3.getLanguage());
    }

    @Test
    public void quitAppFinishesAndKillsTheProcess() {
        ShadowProcess.clearKilledProcesses();
        // The activity is built but never created, and quitApp acts on the static instance it is
        // given here.
        Match3.instance = Robolectric.buildActivity(Match3.class).get();
        Match3.quitApp();
        assertTrue(Match3.instance.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rateAppOpensTheStoreOrGoesOn() {
        // getNextStartedActivity removes each intent as it reads it, so each assertion sees only
        // the launch just made.
        Match3.rateApp("amazon");
        assertEquals("amzn://apps/android?p=crv.diamond.jewels", shadowOf(game).getNextStartedActivity().getDataString());
        Match3.rateApp("google");
        assertEquals("market://details?id=crv.diamond.jewels", shadowOf(game).getNextStartedActivity().getDataString());
        // From here, starting an activity that nothing resolves throws, so rateApp must handle
        // that and start nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        Match3.rateApp("google");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void destroyDestroysTheAdView() {
        controller.pause().stop().destroy();
        // AdView.e() sets the destroyed flag, so destroying the activity must reach the helper's
        // ad view.
        assertTrue(game.mAdMobHelper.mAdView.destroyed);
    }
}
