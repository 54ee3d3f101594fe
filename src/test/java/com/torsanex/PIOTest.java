/*
 * End-to-end Robolectric tests of the PIO bridge against TorsaNexServer. The server serves game
 * files from a temporary folder and records requests in kept. Before each test, user alice starts
 * in game1 and the setup waits for the setActualWhastNew native call, which marks the end of
 * startup. After each test, it disconnects and waits for nativeDisconnect before stopping the
 * server. Asynchronous results are awaited either by polling NativeCalls or by draining TorsaNex's
 * executor.
 */
package com.torsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Game;
import org.cocos2dx.host.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PIOTest {
    @Rule
    public TemporaryFolder gameFiles = new TemporaryFolder();
    private TorsaNexServer server;

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds in all. Each round idles the main looper so
     * that native calls posted there get made. It returns the first recorded call containing text
     * and fails with every recorded call listed.
     */
    private static String waitFor(String text) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : NativeCalls.calls()) {
                if (call.contains(text)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no native call with " + text + " in " + NativeCalls.calls());
    }

    private static void drain() throws Exception {
        // Blocks until an empty task submitted to TorsaNex's executor has run. The tests use it
        // before checking logs or kept requests.
        CompletableFuture.runAsync(() -> { }, TorsaNex.getExecutor()).get();
    }

    @Before
    public void start() throws Exception {
        Game.create(true);
        NativeCalls.clear();
        // The server is created with no achievements, and both endpoints are redirected before
        // PIO.start connects.
        server = new TorsaNexServer(Map.of(), gameFiles.getRoot());
        TorsaNex.apiEndpoint = server.url();
        TorsaNex.gameFSEndpoint = server.gameFSUrl();
        PIO.start("alice", "game1");
        waitFor("setActualWhastNew");
    }

    @After
    public void stop() throws Exception {
        PIO.disconnect();
        waitFor("nativeDisconnect");
        server.stop();
    }

    @Test
    public void startJoinsTheVersionsRoomAndInitServerSetsTheGameUp() throws Exception {
        // The first kept request is alice joining a room whose name ends in _v1.0, with join data
        // that includes deviceID, lang and version.
        String join = server.kept.get(0);
        assertTrue(join, join.startsWith("alice join alice ") && join.contains("_v1.0 {deviceID="));
        assertTrue(join, join.endsWith(", lang=en, version=1.0}"));
        assertTrue(waitFor("setCurrentTimeStamp").startsWith("PIO.nativeProcessMsg[setCurrentTimeStamp, , , "));
        assertEquals("PIO.nativeProcessMsg[setActualWhastNew, , , 0, 0]", waitFor("setActualWhastNew"));
        assertEquals(64, PIO.getMinSpace());
    }

    @Test
    public void syncsReachTheServerAndItsAnswersReachNativeCode() throws Exception {
        // String syncs come back as the name, the value and an empty string, followed by 0, 0.
        // Number syncs come back with empty strings and their numbers, for example
        // sendSyncLifes(5) becomes lifesData with 5 and 0.
        PIO.sendSyncLevels("L1");
        PIO.sendSyncBoosters("B");
        PIO.sendSyncPowers("P");
        PIO.sendSyncRBFriends("R");
        PIO.sendSyncMessages("M");
        PIO.sendSyncMagicFood("F");
        PIO.sendSyncLifes(5);
        PIO.sendSyncRoadblock(2);
        PIO.sendSyncSpender(true, 7);
        PIO.sendSyncWhats(true, 3);
        PIO.sendSyncStory(true, 4);
        PIO.sendSyncVideoBooster(false, 1);
        PIO.sendSyncBoosterIntro(true, 8, 9);
        PIO.sendNotification("hi", "bob");
        PIO.sendGetFriendData("alice");
        // The test waits on the reply to the last request and then checks all of the replies.
        waitFor("getFriendData");
        // Friend data for alice returns L1, the levels synced above.
        assertTrue(NativeCalls.calls().containsAll(List.of("syncLevels, L1, ", "syncBoosters, B, ", "syncPowers, P, ",
                "syncRBFriends, R, ", "syncMessages, M, ", "syncMagicFood, F, ", "getFriendData, alice, L1")
                .stream().map(call -> "PIO.nativeProcessMsg[" + call + ", 0, 0]").toList()));
        assertTrue(NativeCalls.calls().containsAll(List.of("lifesData, , , 5, 0", "roadblockData, , , 2, 0",
                "syncSpender, , , 7, 0", "syncWhats, , , 3, 0", "syncStory, , , 4, 0", "syncBoosterIntro, , , 8, 9")
                .stream().map(call -> "PIO.nativeProcessMsg[" + call + "]").toList()));
        assertTrue(server.kept.contains("bob notified hi"));

        PIO.sendClearData();
        PIO.sendGetFriendData("alice");
        // After sendClearData, the same request returns empty friend data.
        assertEquals("PIO.nativeProcessMsg[getFriendData, alice, , 0, 0]", waitFor("getFriendData, alice, ,"));

        PIO.disconnect();
        // NativeCalls is not cleared here, so the waitFor in the @After method matches this
        // nativeDisconnect right away.
        waitFor("nativeDisconnect");
    }

    @Test
    public void aMessageWhoseHashDoesNotCheckIsDropped() throws Exception {
        Message forged = Message.create("syncLevels");
        forged.add("999 levels");
        forged.add("bad");
        // The forged message's last element is the text bad.
        server.push("alice", forged);
        // needsUpdate is pushed after the forged message, so by the time it arrives the forged one
        // has had its turn to be handled.
        server.push("alice", Message.create("needsUpdate"));
        waitFor("needsUpdate");
        assertFalse(NativeCalls.calls().toString().contains("999 levels"));
    }

    @Test
    public void purchasesAreCheckedWithPayVault() throws Exception {
        PIO.buyUsingTorsaNex("receipt-1");
        drain();
        // The unpaid receipt-1 produces one torsanex log entry. Once receipt-2 is marked paid,
        // buying with it adds none.
        assertEquals(1, ShadowLog.getLogsForTag("torsanex").size());
        server.markPaid("receipt-2");
        PIO.buyUsingTorsaNex("receipt-2");
        drain();
        assertEquals(1, ShadowLog.getLogsForTag("torsanex").size());
        assertTrue(server.kept.containsAll(List.of("alice buy android receipt-1", "alice buy android receipt-2")));
    }

    @Test
    public void resourceDownloadSavesTheGameFSFileAndTellsNativeCode() throws Exception {
        // The source file sits at game1/android/v1.0/levels.json in the server's store, and the
        // download writes it to the app's files directory under its bare name.
        File source = new File(gameFiles.getRoot(), "game1/android/v1.0/levels.json");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "{\"levels\":40}");
        PIO.initResourceDownload("levels.json");
        assertEquals("nativeFinishDownload[levels.json]", waitFor("nativeFinishDownload"));
        assertEquals("{\"levels\":40}", Files.readString(new File(AppActivity._activity.getFilesDir(), "levels.json").toPath()));
        assertEquals(ErrorCode.InvalidArgument, Sdk.errorOf(() -> Sdk.login("bob").gameFS.getUrl("levels.json")));
    }

    @Test
    public void errorsReachTheErrorLogAndThePushEndpointIsRegistered() throws Exception {
        PIO.writeError("crash in level 3");
        PIO.registerId("device-token-1");
        // Both calls run on TorsaNex's executor, so the executor is drained before kept is
        // checked.
        drain();
        assertTrue(server.kept.containsAll(List.of("alice error crash in level 3",
                "alice endpoint google-cloud-messaging device-token-1 true")));
    }
}
