/*
 * Robolectric tests of the TorsaNex client against TorsaNexServer, which is given two
 * achievements. The tests cover authentication, achievements, OneScore, PlayerInsight, and the
 * HTTP channel's token handling and error decoding. Most SDK calls are made blocking through
 * Sdk.await. Tests that read state first require a refresh, and reading before it throws the
 * matching NotLoaded error.
 */
package com.torsanex;

import static com.torsanex.Sdk.await;
import static com.torsanex.Sdk.errorOf;
import static com.torsanex.Sdk.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TorsaNexTest {
    private TorsaNexServer server;

    @Before
    public void startServer() throws Exception {
        // Achievement ids are mapped to numbers. tenLevels completes at 10, as checked below.
        server = new TorsaNexServer(Map.of("firstWin", 1, "tenLevels", 10), null);
        TorsaNex.apiEndpoint = server.url();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void authenticateGivesAClientOrAnError() throws Exception {
        Client client = login("alice", "lang:en");
        assertEquals("alice", client.getConnectUserId());
        assertEquals("en", client.playerInsight.getSegment("lang"));
        // Connection secret is refused with UnknownConnection.
        assertEquals(ErrorCode.UnknownConnection, errorOf(() -> Sdk.<Client>await(cb ->
                TorsaNex.authenticate(null, "game", "secret", Map.of("userId", "alice"), null, cb))));
    }

    @Test
    public void achievementsProgressAndLoad() throws Exception {
        Achievements achievements = login("alice").achievements;
        assertEquals(ErrorCode.AchievementsNotLoaded, errorOf(achievements::getMyAchievements));
        await(achievements::refresh);
        Achievement tenLevels = achievements.get("tenLevels");
        assertEquals(0, tenLevels.getProgress());

        List<Achievement> completed = new ArrayList<>();
        achievements.setAchievementCompletedHandler((sender, achievement) -> completed.add(achievement));
        // tenLevels starts at 0 and adds 4 to reach 4. progressMax with 3 keeps 4, since max(4, 3)
        // = 4, and progressSet moves it to 9. None of these reaches 10.
        assertEquals(4, await((Callback<Achievement> cb) -> achievements.progressAdd("tenLevels", 4, cb)).getProgress());
        assertEquals(4, await((Callback<Achievement> cb) -> achievements.progressMax("tenLevels", 3, cb)).getProgress());
        assertEquals(9, await((Callback<Achievement> cb) -> achievements.progressSet("tenLevels", 9, cb)).getProgress());
        assertTrue(completed.isEmpty());
        // progressComplete returns the same instance, sets its progress to 10 and fires the
        // handler exactly once.
        assertSame(tenLevels, await((Callback<Achievement> cb) -> achievements.progressComplete("tenLevels", cb)));
        assertEquals(List.of(tenLevels), completed);
        assertEquals(10, tenLevels.getProgress());

        assertEquals(ErrorCode.UnknownAchievement,
                errorOf(() -> await((Callback<Achievement> cb) -> achievements.progressSet("nope", 1, cb))));
        Map<String, Achievement[]> loaded = await(cb -> achievements.load(List.of("alice", "ghost"), cb));
        assertEquals(2, loaded.get("alice").length);
        // The unknown user ghost gets no entry in the map.
        assertEquals(1, loaded.size());
    }

    @Test
    public void oneScoreRanksAndLoadsInRequestOrder() throws Exception {
        OneScore bob = login("bob").oneScore;
        // bob scores 50 first, so alice ranks against him.
        await((Callback<OneScore.OneScoreValue> cb) -> bob.set(50, cb));
        OneScore score = login("alice").oneScore;
        assertEquals(ErrorCode.OneScoreNotLoaded, errorOf(score::getScore));
        await(score::refresh);
        assertEquals(0, score.getScore());
        assertEquals(30, await((Callback<OneScore.OneScoreValue> cb) -> score.set(30, cb)).getScore());
        // Alice's 30 is below bob's 50, which puts her at rank 2. Adding 40 takes her to 70 and
        // rank 1.
        assertEquals(2, score.getTopRank());
        OneScore.OneScoreValue added = await(cb -> score.add(40, cb));
        assertEquals(70, added.getScore());
        assertEquals(1, added.getTopRank());
        assertEquals(50f, added.getPercentile(), 0);

        OneScore.OneScoreValue[] loaded = await(cb -> score.load(new String[] {"carol", "bob", "alice"}, cb));
        // Results follow the request order, and the unknown carol yields null.
        assertNull(loaded[0]);
        assertArrayEquals(new int[] {50, 70}, new int[] {loaded[1].getScore(), loaded[2].getScore()});
    }

    @Test
    public void playerInsightSegmentsTrackingAndPlayersOnline() throws Exception {
        // bob's login makes a second player online, which is why the count below is 2.
        login("bob");
        PlayerInsight insight = login("alice").playerInsight;
        Sdk.<Void>await(cb -> insight.setSegments(new String[] {"level:pro"}, cb));
        assertEquals("pro", insight.getSegment("level"));
        Sdk.<Void>await(cb -> insight.trackEvent("win", 3, cb));
        Sdk.<Void>await(cb -> insight.trackExternalPayment("USD", 199, cb));
        Sdk.<Void>await(cb -> insight.trackInvitedBy("bob", "facebook", cb));
        Sdk.<Void>await(insight::sessionKeepAlive);
        Sdk.<Void>await(insight::refresh);
        assertEquals(2, insight.getPlayersOnline());
        // kept records the requests in order.
        assertEquals(List.of("alice event win 3", "alice payment USD 199", "alice invitedBy bob facebook", "alice keepAlive"),
                server.kept);

        TorsaNexChannelGenerated.PlayerInsightState hidden = new TorsaNexChannelGenerated.PlayerInsightState();
        hidden.PlayersOnline = -1;
        // A PlayersOnline of -1 makes getPlayersOnline throw AccessDenied.
        assertEquals(ErrorCode.AccessDenied, errorOf(new PlayerInsight(null, hidden)::getPlayersOnline));
    }

    @Test
    public void channelKeepsTheNewTokenAndTurnsFailuresIntoErrors() throws Exception {
        TorsaNexChannelProtobufHttp channel = new TorsaNexChannelProtobufHttp(server.url());
        // A call made before authenticating has no token and is refused.
        assertEquals(ErrorCode.AccessDenied, errorOf(() ->
                channel.call(TorsaNexChannelGenerated.ONE_SCORE_REFRESH, new TorsaNexChannelGenerated.NoArgs(), new TorsaNexChannelGenerated.OneScoreOutput())));
        TorsaNexChannelGenerated.AuthenticateArgs args = new TorsaNexChannelGenerated.AuthenticateArgs();
        args.ConnectionId = "public";
        args.AuthenticationArguments = TorsaNexChannelGenerated.KeyValuePair.list(Map.of("userId", "alice"));
        channel.call(TorsaNexChannelGenerated.AUTHENTICATE, args, new TorsaNexChannelGenerated.AuthenticateOutput());
        String token = channel.getToken();
        assertEquals(36, token.length());
        // This stream returns at most one byte per read, so readHeader must cope with short reads.
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(new byte[] {1, 0, 2, 'a', 'b', 1})) {
            @Override
            public int read(byte[] bytes, int offset, int length) throws IOException {
                return super.read(bytes, offset, Math.min(length, 1));
            }
        };
        // readHeader is private, so it is called by reflection. Afterwards the channel's token is
        // ab.
        assertTrue(ReflectionHelpers.callInstanceMethod(channel, "readHeader", ClassParameter.from(InputStream.class, trickle)));
        assertEquals("ab", channel.getToken());
        // The real token is restored so that the next call is authorized.
        channel.setToken(token);
        assertEquals("alice", channel.call(TorsaNexChannelGenerated.ONE_SCORE_REFRESH, new TorsaNexChannelGenerated.NoArgs(),
                new TorsaNexChannelGenerated.OneScoreOutput()).OneScore.UserId);

        // A body that cannot be decoded, with status 271, becomes a GeneralError whose message
        // ends with a text form of the raw bytes.
        TorsaNexError garbage = channel.GetError(new ByteArrayInputStream(new byte[] {0x0F, 1, 2}), 271);
        assertEquals(ErrorCode.GeneralError, garbage.errorCode);
        assertTrue(garbage.getMessage().endsWith("Bytes:\nDwEC"));

        TorsaNexChannelGenerated.TorsaNexRegistrationErrorPB refused = new TorsaNexChannelGenerated.TorsaNexRegistrationErrorPB();
        refused.ErrorCode = ErrorCode.InvalidArgument.code;
        refused.EmailError = "taken";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        _Serializer.serialize(body, refused);
        // With status 403, a serialized registration error becomes a TorsaNexRegistrationError
        // carrying its code and emailError.
        TorsaNexError registration = channel.GetError(new ByteArrayInputStream(body.toByteArray()), 403);
        assertEquals(ErrorCode.InvalidArgument, registration.errorCode);
        assertEquals("taken", ((TorsaNexRegistrationError) registration).emailError);

        server.stop();
        // Once the server has stopped, login fails with GeneralError.
        assertEquals(ErrorCode.GeneralError, errorOf(() -> login("alice")));
    }
}
