// Stand-in for the game's server API (the service itself can't be had here). It answers
// TorsaNexChannelProtobufHttp as that class speaks (POST to <address>/<method id>, a header with the
// new-token flag, token and success byte, then a protobuf body or an error) on 127.0.0.1, and keeps
// per-user state in memory, all computed from the requests. It also runs the multiplayer room on a
// socket (Message frames), serves GameFS files from a folder over HTTP, and stands in for PayVault
// billing: a receipt is unpaid unless a test marks it paid.
package com.torsanex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsanex.TorsaNexChannelGenerated.*;
import com.torsanex.TorsaNexChannelGenerated.Achievement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.cocos2dx.host.ShadowPIO;

public class TorsaNexServer {
    private final HttpServer http;
    private final Map<String, Integer> goals;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Map<String, Integer>> progress = new HashMap<>();
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> segments = new HashMap<>();
    private final File gameFiles;
    private final ServerSocket room;
    private final Map<String, String> joinKeys = new HashMap<>();
    private final Map<String, DataOutputStream> players = new HashMap<>();
    private final Map<String, Map<String, List<Object>>> synced = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    /** Tracked events, payments, invitations, session calls, joins, purchases, error log lines,
     * push endpoints and notifications, as "user kind values". */
    public final List<String> kept = Collections.synchronizedList(new ArrayList<>());
    /** What initServer tells a player that joins. */
    public String resourcesVersion = "r1";
    public int minSpace = 64;

    /**
     * @param achievementGoals each achievement's id and goal
     * @param gameFiles the folder GameFS serves, a folder per game id (or null)
     */
    public TorsaNexServer(Map<String, Integer> achievementGoals, File gameFiles) throws IOException {
        goals = achievementGoals;
        this.gameFiles = gameFiles;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/r/", this::serveFile);
        http.start();
        room = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptPlayers, "room");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public String gameFSUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/r/";
    }

    public void stop() throws IOException {
        http.stop(0);
        room.close();
    }

    public synchronized void markPaid(String receipt) {
        paid.add(receipt);
    }

    /** Sends any message to a user in the room. */
    public synchronized void push(String user, Message message) throws IOException {
        message.write(players.get(user));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(gameFiles, exchange.getRequestURI().getPath().substring(3));
        boolean found = gameFiles != null && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private void acceptPlayers() {
        while (true) {
            try {
                Socket socket = room.accept();
                Thread player = new Thread(() -> play(socket), "player");
                player.setDaemon(true);
                player.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void play(Socket socket) {
        String user = null;
        try (Socket open = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(open.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(open.getOutputStream()));
            Message join = Message.read(in);
            synchronized (this) {
                user = joinKeys.remove(join.getString(0));
                if (user == null) {
                    return;
                }
                players.put(user, out);
                long now = System.currentTimeMillis();
                List<Object> whatsNew = synced(user).get("syncWhats");
                message("initServer", List.of((int) (now / 1000), resourcesVersion, minSpace,
                        TimeZone.getDefault().getOffset(now) / 1000, whatsNew == null ? 0 : whatsNew.get(0))).write(out);
            }
            while (true) {
                Message message = Message.read(in);
                synchronized (this) {
                    sync(user, message, out);
                }
            }
        } catch (IOException e) {
            // The player left.
        } finally {
            synchronized (this) {
                players.remove(user);
            }
        }
    }

    private Map<String, List<Object>> synced(String user) {
        return synced.computeIfAbsent(user, u -> new HashMap<>());
    }

    private static Message message(String type, List<Object> values) {
        Message message = Message.create(type);
        for (Object value : values) {
            if (value instanceof String) {
                message.add((String) value);
            } else if (value instanceof Integer) {
                message.add((int) (Integer) value);
            } else {
                message.add((boolean) (Boolean) value);
            }
        }
        return message;
    }

    /**
     * Keeps what a player syncs when its hash checks, and answers it as PIO reads it: the kept
     * values and their hash. A (sync, value) message stores only when sync is true.
     */
    private void sync(String user, Message message, DataOutputStream out) throws IOException {
        String type = message.getType();
        if (type.equals("clearDataCheat")) {
            synced.remove(user);
            return;
        }
        String hash = message.getString(message.size() - 1);
        if (type.equals("notify")) {
            String text = message.getString(0);
            String to = message.getString(1);
            if (ShadowPIO.hash(text + ":" + to).equals(hash)) {
                kept.add(to + " notified " + text);
            }
            return;
        }
        boolean flagged = message.get(0) instanceof Boolean;
        List<Object> values = new ArrayList<>();
        for (int i = flagged ? 1 : 0; i < message.size() - 1; i++) {
            values.add(message.get(i));
        }
        if (!ShadowPIO.hash(String.valueOf(values.get(0))).equals(hash)) {
            return;
        }
        if (type.equals("getFriendData")) {
            List<Object> friendLevels = synced(message.getString(0)).get("syncLevels");
            String levels = friendLevels == null ? "" : (String) friendLevels.get(0);
            message(type, List.of(message.getString(0), levels, ShadowPIO.hash(levels))).write(out);
            return;
        }
        if (!flagged || (Boolean) message.get(0)) {
            synced(user).put(type, values);
        }
        List<Object> answer = synced(user).get(type);
        if (answer != null) {
            List<Object> hashed = new ArrayList<>(answer);
            hashed.add(ShadowPIO.hash(String.valueOf(answer.get(0))));
            message(type, hashed).write(out);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int method = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        byte[] body = exchange.getRequestBody().readAllBytes();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            String[] newToken = new String[1];
            _IProtobufMessage result = method == TorsaNexChannelGenerated.AUTHENTICATE
                    ? authenticate(read(body, new AuthenticateArgs()), newToken)
                    : call(method, user(exchange.getRequestHeaders().getFirst("playertoken")), body);
            if (newToken[0] != null) {
                byte[] token = newToken[0].getBytes(StandardCharsets.UTF_8);
                response.write(new byte[] {1, (byte) (token.length >> 8), (byte) token.length});
                response.write(token);
            } else {
                response.write(0);
            }
            response.write(1);
            _Serializer.serialize(response, result);
        } catch (TorsaNexError e) {
            response.reset();
            response.write(new byte[] {0, 0});
            TorsaNexErrorPB error = new TorsaNexErrorPB();
            error.ErrorCode = e.errorCode.code;
            error.Message = e.getMessage();
            _Serializer.serialize(response, error);
        }
        exchange.sendResponseHeaders(200, response.size());
        try (OutputStream out = exchange.getResponseBody()) {
            response.writeTo(out);
        }
    }

    private static <T extends _IProtobufMessage> T read(byte[] body, T args) throws IOException {
        return _Serializer.deserialize(new ByteArrayInputStream(body), args);
    }

    private String user(String token) throws TorsaNexError {
        String user = token == null ? null : users.get(token);
        if (user == null) {
            throw new TorsaNexError(ErrorCode.AccessDenied, "Not authenticated");
        }
        return user;
    }

    private AuthenticateOutput authenticate(AuthenticateArgs args, String[] newToken) throws TorsaNexError {
        if (!"public".equals(args.ConnectionId)) {
            throw new TorsaNexError(ErrorCode.UnknownConnection, "Unknown connection: " + args.ConnectionId);
        }
        String userId = map(args.AuthenticationArguments).get("userId");
        if (userId == null) {
            throw new TorsaNexError(ErrorCode.InvalidArgument, "The public connection needs a userId argument");
        }
        newToken[0] = UUID.randomUUID().toString();
        users.put(newToken[0], userId);
        progress.putIfAbsent(userId, new HashMap<>());
        setSegments(userId, args.PlayerInsightSegments);
        AuthenticateOutput output = new AuthenticateOutput();
        output.UserId = userId;
        output.PlayerInsightState = state(userId);
        return output;
    }

    private _IProtobufMessage call(int method, String user, byte[] body) throws IOException, TorsaNexError {
        switch (method) {
            case TorsaNexChannelGenerated.ACHIEVEMENTS_REFRESH: {
                AchievementsRefreshOutput output = new AchievementsRefreshOutput();
                output.Achievements = achievements(user);
                output.Version = "v" + progress.get(user).hashCode();
                return output;
            }
            case TorsaNexChannelGenerated.ACHIEVEMENTS_LOAD: {
                AchievementsLoadOutput output = new AchievementsLoadOutput();
                output.UserAchievements = new ArrayList<>();
                for (String id : read(body, new UserIdsArgs()).UserIds) {
                    if (progress.containsKey(id)) {
                        UserAchievements entry = new UserAchievements();
                        entry.UserId = id;
                        entry.Achievements = achievements(id);
                        output.UserAchievements.add(entry);
                    }
                }
                return output;
            }
            case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_SET:
            case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_ADD:
            case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_MAX:
            case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_COMPLETE:
                return progress(method, user, read(body, new AchievementsProgressArgs()));
            case TorsaNexChannelGenerated.ONE_SCORE_SET:
                scores.put(user, read(body, new OneScoreArgs()).Score);
                return oneScore(user);
            case TorsaNexChannelGenerated.ONE_SCORE_ADD:
                scores.merge(user, read(body, new OneScoreArgs()).Score, Integer::sum);
                return oneScore(user);
            case TorsaNexChannelGenerated.ONE_SCORE_REFRESH:
                return oneScore(user);
            case TorsaNexChannelGenerated.ONE_SCORE_LOAD: {
                OneScoreLoadOutput output = new OneScoreLoadOutput();
                output.OneScores = new ArrayList<>();
                for (String id : read(body, new UserIdsArgs()).UserIds) {
                    if (scores.containsKey(id)) {
                        output.OneScores.add(scoreOf(id));
                    }
                }
                return output;
            }
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_SET_SEGMENTS:
                setSegments(user, read(body, new PlayerInsightSetSegmentsArgs()).Segments);
                // falls through: answers the new state
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_REFRESH: {
                PlayerInsightStateOutput output = new PlayerInsightStateOutput();
                output.State = state(user);
                return output;
            }
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_TRACK_EVENTS:
                for (PlayerInsightEvent event : read(body, new PlayerInsightTrackEventsArgs()).Events) {
                    kept.add(user + " event " + event.EventType + " " + event.Value);
                }
                return new NoArgs();
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_TRACK_EXTERNAL_PAYMENT: {
                PlayerInsightTrackExternalPaymentArgs args = read(body, new PlayerInsightTrackExternalPaymentArgs());
                kept.add(user + " payment " + args.Currency + " " + args.Amount);
                return new NoArgs();
            }
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_TRACK_INVITED_BY: {
                PlayerInsightTrackInvitedByArgs args = read(body, new PlayerInsightTrackInvitedByArgs());
                kept.add(user + " invitedBy " + args.InvitingUserId + " " + args.InvitationChannel);
                return new NoArgs();
            }
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_SESSION_KEEP_ALIVE:
                kept.add(user + " keepAlive");
                return new NoArgs();
            case TorsaNexChannelGenerated.PLAYER_INSIGHT_SESSION_STOP:
                kept.add(user + " stop");
                return new NoArgs();
            case TorsaNexChannelGenerated.MULTIPLAYER_CREATE_JOIN_ROOM: {
                CreateJoinRoomArgs args = read(body, new CreateJoinRoomArgs());
                kept.add(user + " join " + args.RoomId + " " + args.RoomType + " " + map(args.JoinData));
                CreateJoinRoomOutput output = new CreateJoinRoomOutput();
                output.Host = "127.0.0.1";
                output.Port = room.getLocalPort();
                output.JoinKey = UUID.randomUUID().toString();
                joinKeys.put(output.JoinKey, user);
                return output;
            }
            case TorsaNexChannelGenerated.PAY_VAULT_USE_BUY_INFO: {
                PayVaultUseBuyInfoArgs args = read(body, new PayVaultUseBuyInfoArgs());
                String receipt = map(args.ProviderArguments).get("transactionReceipt");
                kept.add(user + " buy " + args.Provider + " " + receipt);
                PayVaultUseBuyInfoOutput output = new PayVaultUseBuyInfoOutput();
                output.ProviderResults = KeyValuePair.list(Map.of("success", String.valueOf(paid.contains(receipt))));
                return output;
            }
            case TorsaNexChannelGenerated.ERROR_LOG_WRITE_ERROR:
                kept.add(user + " error " + read(body, new WriteErrorArgs()).Error);
                return new NoArgs();
            case TorsaNexChannelGenerated.NOTIFICATIONS_REGISTER_ENDPOINT: {
                RegisterEndpointArgs args = read(body, new RegisterEndpointArgs());
                kept.add(user + " endpoint " + args.EndpointType + " " + args.Identifier + " " + args.Enabled);
                return new NoArgs();
            }
            default:
                throw new TorsaNexError(ErrorCode.GeneralError, "Unknown method " + method);
        }
    }

    private static Map<String, String> map(List<KeyValuePair> pairs) {
        Map<String, String> result = new TreeMap<>();
        for (KeyValuePair kv : pairs) {
            result.put(kv.Key, kv.Value);
        }
        return result;
    }

    private ArrayList<Achievement> achievements(String user) {
        ArrayList<Achievement> result = new ArrayList<>();
        for (String id : goals.keySet()) {
            result.add(achievement(user, id));
        }
        return result;
    }

    private Achievement achievement(String user, String id) {
        Achievement achievement = new Achievement();
        achievement.Identifier = id;
        achievement.Progress = progress.get(user).getOrDefault(id, 0);
        achievement.ProgressGoal = goals.get(id);
        return achievement;
    }

    private AchievementsProgressOutput progress(int method, String user, AchievementsProgressArgs args) throws TorsaNexError {
        Integer goal = goals.get(args.AchievementId);
        if (goal == null) {
            throw new TorsaNexError(ErrorCode.UnknownAchievement, "Unknown achievement: " + args.AchievementId);
        }
        int old = progress.get(user).getOrDefault(args.AchievementId, 0);
        int value = method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_SET ? args.ProgressValue
                : method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_ADD ? old + args.ProgressValue
                : method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_MAX ? Math.max(old, args.ProgressValue)
                : goal;
        progress.get(user).put(args.AchievementId, Math.min(value, goal));
        AchievementsProgressOutput output = new AchievementsProgressOutput();
        output.Achievement = achievement(user, args.AchievementId);
        output.CompletedNow = old < goal && value >= goal;
        return output;
    }

    private OneScoreOutput oneScore(String user) {
        OneScoreOutput output = new OneScoreOutput();
        output.OneScore = scoreOf(user);
        return output;
    }

    private OneScoreValue scoreOf(String user) {
        int score = scores.getOrDefault(user, 0);
        int higher = 0;
        int lower = 0;
        for (Map.Entry<String, Integer> other : scores.entrySet()) {
            higher += other.getValue() > score ? 1 : 0;
            lower += other.getValue() < score ? 1 : 0;
        }
        OneScoreValue value = new OneScoreValue();
        value.UserId = user;
        value.Score = score;
        value.TopRank = higher + 1;
        value.Percentile = scores.isEmpty() ? 0 : 100f * lower / scores.size();
        return value;
    }

    private void setSegments(String user, List<String> groupSegments) {
        Map<String, String> own = segments.computeIfAbsent(user, u -> new LinkedHashMap<>());
        for (String groupSegment : groupSegments) {
            String[] parts = groupSegment.split(":", 2);
            own.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
    }

    private PlayerInsightState state(String user) {
        PlayerInsightState state = new PlayerInsightState();
        state.PlayersOnline = progress.size();
        state.Segments = KeyValuePair.list(segments.get(user));
        return state;
    }
}
