/*
 * Each API wrapper fills an argument message from plain Java values, turning maps into key-value
 * lists, and passes its method id, the arguments, a fresh output message for the reply and the
 * callback to the inherited call. The nested message classes are plain public fields. Calls with
 * the same reply shape share a base output class, and empty subclasses give each call its own
 * output type, so each callback is typed to exactly one call.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Map;

/*
 * The TorsaNex API: one method per call, each filling its arguments message, and the messages.
 * Method id 403 is kept for the registration errors that GetError reads.
 */
abstract class TorsaNexChannelGenerated extends TorsaNexChannel {
  /**
   * Method ids, each passed by exactly one wrapper below; the four progress ids go through
   * achievementsProgress. Only the id tells apart calls that share an argument type, such as
   * oneScoreSet and oneScoreAdd.
   */
  static final int AUTHENTICATE = 13;
  static final int ACHIEVEMENTS_REFRESH = 271;
  static final int ACHIEVEMENTS_LOAD = 274;
  static final int ACHIEVEMENTS_PROGRESS_SET = 277;
  static final int ACHIEVEMENTS_PROGRESS_ADD = 280;
  static final int ACHIEVEMENTS_PROGRESS_MAX = 283;
  static final int ACHIEVEMENTS_PROGRESS_COMPLETE = 286;
  static final int ONE_SCORE_REFRESH = 354;
  static final int ONE_SCORE_SET = 357;
  static final int ONE_SCORE_ADD = 360;
  static final int ONE_SCORE_LOAD = 363;
  static final int PLAYER_INSIGHT_REFRESH = 302;
  static final int PLAYER_INSIGHT_SET_SEGMENTS = 305;
  static final int PLAYER_INSIGHT_TRACK_INVITED_BY = 308;
  static final int PLAYER_INSIGHT_TRACK_EVENTS = 311;
  static final int PLAYER_INSIGHT_TRACK_EXTERNAL_PAYMENT = 314;
  static final int PLAYER_INSIGHT_SESSION_KEEP_ALIVE = 317;
  static final int PLAYER_INSIGHT_SESSION_STOP = 320;
  static final int MULTIPLAYER_CREATE_JOIN_ROOM = 27;
  static final int PAY_VAULT_USE_BUY_INFO = 169;
  static final int ERROR_LOG_WRITE_ERROR = 50;
  static final int NOTIFICATIONS_REGISTER_ENDPOINT = 416;

  /**
   * KeyValuePair.list turns a null authenticationArguments map into an empty list, but
   * playerInsightSegments is sent as given, null included; TorsaNex.authenticate supplies it from
   * PlayerInsight.getSegments.
   */
  void authenticate(String gameId, String connectionId, Map<String, String> authenticationArguments,
                    ArrayList<String> playerInsightSegments, Callback<AuthenticateOutput> callback) {
    AuthenticateArgs args = new AuthenticateArgs();
    args.GameId = gameId;
    args.ConnectionId = connectionId;
    args.AuthenticationArguments = KeyValuePair.list(authenticationArguments);
    args.PlayerInsightSegments = playerInsightSegments;
    call(AUTHENTICATE, args, new AuthenticateOutput(), callback);
  }

  void achievementsRefresh(String lastVersion, Callback<AchievementsRefreshOutput> callback) {
    AchievementsRefreshArgs args = new AchievementsRefreshArgs();
    args.LastVersion = lastVersion;
    call(ACHIEVEMENTS_REFRESH, args, new AchievementsRefreshOutput(), callback);
  }

  /**
   * Loads for several users at once; achievementsLoad and oneScoreLoad both send UserIdsArgs, and
   * only the method id and the output type tell them apart.
   */
  void achievementsLoad(ArrayList<String> userIds, Callback<AchievementsLoadOutput> callback) {
    UserIdsArgs args = new UserIdsArgs();
    args.UserIds = userIds;
    call(ACHIEVEMENTS_LOAD, args, new AchievementsLoadOutput(), callback);
  }

  /**
   * Shared body of the four progress calls. The type parameter O ties the output object to the
   * callback's type, so passing, say, an AchievementsProgressAddOutput with a callback for the set
   * output fails to compile.
   */
  private <O extends _IProtobufMessage> void achievementsProgress(int methodId, String achievementId, int value, O output, Callback<O> callback) {
    AchievementsProgressArgs args = new AchievementsProgressArgs();
    args.AchievementId = achievementId;
    args.ProgressValue = value;
    call(methodId, args, output, callback);
  }

  void achievementsProgressSet(String achievementId, int value, Callback<AchievementsProgressSetOutput> callback) {
    achievementsProgress(ACHIEVEMENTS_PROGRESS_SET, achievementId, value, new AchievementsProgressSetOutput(), callback);
  }

  void achievementsProgressAdd(String achievementId, int value, Callback<AchievementsProgressAddOutput> callback) {
    achievementsProgress(ACHIEVEMENTS_PROGRESS_ADD, achievementId, value, new AchievementsProgressAddOutput(), callback);
  }

  void achievementsProgressMax(String achievementId, int value, Callback<AchievementsProgressMaxOutput> callback) {
    achievementsProgress(ACHIEVEMENTS_PROGRESS_MAX, achievementId, value, new AchievementsProgressMaxOutput(), callback);
  }

  void achievementsProgressComplete(String achievementId, Callback<AchievementsProgressCompleteOutput> callback) {
    // Completion takes no value from the caller, so ProgressValue is always sent as 0 here.
    achievementsProgress(ACHIEVEMENTS_PROGRESS_COMPLETE, achievementId, 0, new AchievementsProgressCompleteOutput(), callback);
  }

  /**
   * Calls without input send an empty NoArgs message rather than null, as playerInsightRefresh and
   * both session calls also do.
   */
  void oneScoreRefresh(Callback<OneScoreRefreshOutput> callback) {
    call(ONE_SCORE_REFRESH, new NoArgs(), new OneScoreRefreshOutput(), callback);
  }

  void oneScoreSet(int score, Callback<OneScoreSetOutput> callback) {
    OneScoreArgs args = new OneScoreArgs();
    args.Score = score;
    call(ONE_SCORE_SET, args, new OneScoreSetOutput(), callback);
  }

  /**
   * Uses the same argument message as oneScoreSet; only ONE_SCORE_ADD differs.
   */
  void oneScoreAdd(int score, Callback<OneScoreAddOutput> callback) {
    OneScoreArgs args = new OneScoreArgs();
    args.Score = score;
    call(ONE_SCORE_ADD, args, new OneScoreAddOutput(), callback);
  }

  void oneScoreLoad(ArrayList<String> userIds, Callback<OneScoreLoadOutput> callback) {
    UserIdsArgs args = new UserIdsArgs();
    args.UserIds = userIds;
    call(ONE_SCORE_LOAD, args, new OneScoreLoadOutput(), callback);
  }

  void playerInsightRefresh(Callback<PlayerInsightRefreshOutput> callback) {
    call(PLAYER_INSIGHT_REFRESH, new NoArgs(), new PlayerInsightRefreshOutput(), callback);
  }

  /**
   * Segments are sent as plain strings, but PlayerInsightState returns them as key-value pairs.
   */
  void playerInsightSetSegments(ArrayList<String> segments, Callback<PlayerInsightSetSegmentsOutput> callback) {
    PlayerInsightSetSegmentsArgs args = new PlayerInsightSetSegmentsArgs();
    args.Segments = segments;
    call(PLAYER_INSIGHT_SET_SEGMENTS, args, new PlayerInsightSetSegmentsOutput(), callback);
  }

  void playerInsightTrackInvitedBy(String invitingUserId, String invitationChannel, Callback<PlayerInsightTrackInvitedByOutput> callback) {
    PlayerInsightTrackInvitedByArgs args = new PlayerInsightTrackInvitedByArgs();
    args.InvitingUserId = invitingUserId;
    args.InvitationChannel = invitationChannel;
    call(PLAYER_INSIGHT_TRACK_INVITED_BY, args, new PlayerInsightTrackInvitedByOutput(), callback);
  }

  /**
   * Sends the whole list of events in one call; the reply has no fields.
   */
  void playerInsightTrackEvents(ArrayList<PlayerInsightEvent> events, Callback<PlayerInsightTrackEventsOutput> callback) {
    PlayerInsightTrackEventsArgs args = new PlayerInsightTrackEventsArgs();
    args.Events = events;
    call(PLAYER_INSIGHT_TRACK_EVENTS, args, new PlayerInsightTrackEventsOutput(), callback);
  }

  void playerInsightTrackExternalPayment(String currency, int amount, Callback<PlayerInsightTrackExternalPaymentOutput> callback) {
    PlayerInsightTrackExternalPaymentArgs args = new PlayerInsightTrackExternalPaymentArgs();
    args.Currency = currency;
    args.Amount = amount;
    call(PLAYER_INSIGHT_TRACK_EXTERNAL_PAYMENT, args, new PlayerInsightTrackExternalPaymentOutput(), callback);
  }

  void playerInsightSessionKeepAlive(Callback<PlayerInsightSessionKeepAliveOutput> callback) {
    call(PLAYER_INSIGHT_SESSION_KEEP_ALIVE, new NoArgs(), new PlayerInsightSessionKeepAliveOutput(), callback);
  }

  void playerInsightSessionStop(Callback<PlayerInsightSessionStopOutput> callback) {
    call(PLAYER_INSIGHT_SESSION_STOP, new NoArgs(), new PlayerInsightSessionStopOutput(), callback);
  }

  /**
   * Room data and join data both go through KeyValuePair.list, so either map may be null and is
   * then sent as an empty list.
   */
  void multiplayerCreateJoinRoom(String roomId, String roomType, boolean visible, Map<String, String> roomData,
                                 Map<String, String> joinData, Callback<CreateJoinRoomOutput> callback) {
    CreateJoinRoomArgs args = new CreateJoinRoomArgs();
    args.RoomId = roomId;
    args.RoomType = roomType;
    args.Visible = visible;
    args.RoomData = KeyValuePair.list(roomData);
    args.JoinData = KeyValuePair.list(joinData);
    call(MULTIPLAYER_CREATE_JOIN_ROOM, args, new CreateJoinRoomOutput(), callback);
  }

  void payVaultUseBuyInfo(String provider, Map<String, String> providerArguments, Callback<PayVaultUseBuyInfoOutput> callback) {
    PayVaultUseBuyInfoArgs args = new PayVaultUseBuyInfoArgs();
    args.Provider = provider;
    args.ProviderArguments = KeyValuePair.list(providerArguments);
    call(PAY_VAULT_USE_BUY_INFO, args, new PayVaultUseBuyInfoOutput(), callback);
  }

  /**
   * ErrorLog passes a null callback here, so whoever writes an error gets no result back.
   */
  void errorLogWriteError(String error, Callback<NoArgs> callback) {
    WriteErrorArgs args = new WriteErrorArgs();
    args.Error = error;
    call(ERROR_LOG_WRITE_ERROR, args, new NoArgs(), callback);
  }

  /**
   * Notifications always passes its own wrapper here, so this callback is not null even when the
   * game passes none; the reply is an empty NoArgs.
   */
  void notificationsRegisterEndpoint(String endpointType, String identifier, Map<String, String> configuration,
                                     boolean enabled, Callback<NoArgs> callback) {
    RegisterEndpointArgs args = new RegisterEndpointArgs();
    args.EndpointType = endpointType;
    args.Identifier = identifier;
    args.Configuration = KeyValuePair.list(configuration);
    args.Enabled = enabled;
    call(NOTIFICATIONS_REGISTER_ENDPOINT, args, new NoArgs(), callback);
  }

  // Messages

  public static class NoArgs implements _IProtobufMessage {
  }

  /**
   * Error reply: a numeric code and a text message.
   */
  public static class TorsaNexErrorPB implements _IProtobufMessage {
    public int ErrorCode;
    public String Message;
  }

  /**
   * The error plus one message per registration field: username, password, e-mail and captcha.
   */
  public static class TorsaNexRegistrationErrorPB extends TorsaNexErrorPB {
    public String UsernameError;
    public String PasswordError;
    public String EmailError;
    public String CaptchaError;
  }

  public static class KeyValuePair implements _IProtobufMessage {
    public String Key;
    public String Value;

    /**
     * Copies entries in the map's iteration order, which a HashMap does not fix; a null map gives
     * an empty list, never null, and null keys or values are copied as null. Example: a map from
     * "a" to "1" becomes one pair with Key "a" and Value "1".
     */
    static ArrayList<KeyValuePair> list(Map<String, String> map) {
      ArrayList<KeyValuePair> result = new ArrayList<KeyValuePair>();
      if (map != null) {
        for (Map.Entry<String, String> kv : map.entrySet()) {
          KeyValuePair pair = new KeyValuePair();
          pair.Key = kv.getKey();
          pair.Value = kv.getValue();
          result.add(pair);
        }
      }
      return result;
    }
  }

  public static class UserIdsArgs implements _IProtobufMessage {
    public ArrayList<String> UserIds;
  }

  public static class AuthenticateArgs implements _IProtobufMessage {
    public String GameId;
    public String ConnectionId;
    public ArrayList<KeyValuePair> AuthenticationArguments;
    public ArrayList<String> PlayerInsightSegments;
  }

  /**
   * TorsaNex.authenticate passes UserId and PlayerInsightState straight into the new Client, which
   * keeps the id and hands the state to PlayerInsight.
   */
  public static class AuthenticateOutput implements _IProtobufMessage {
    public String UserId;
    public PlayerInsightState PlayerInsightState;
  }

  /**
   * Progress counts toward ProgressGoal; the public Achievement class copies only Identifier and
   * Progress from this message.
   */
  public static class Achievement implements _IProtobufMessage {
    public String Identifier;
    public int Progress;
    public int ProgressGoal;
  }

  public static class AchievementsRefreshArgs implements _IProtobufMessage {
    public String LastVersion;
  }

  public static class AchievementsRefreshOutput implements _IProtobufMessage {
    public String Version;
    public ArrayList<Achievement> Achievements;
  }

  /**
   * One user's achievements, as returned in bulk by achievementsLoad.
   */
  public static class UserAchievements implements _IProtobufMessage {
    public String UserId;
    public ArrayList<Achievement> Achievements;
  }

  public static class AchievementsLoadOutput implements _IProtobufMessage {
    public ArrayList<UserAchievements> UserAchievements;
  }

  public static class AchievementsProgressArgs implements _IProtobufMessage {
    public String AchievementId;
    public int ProgressValue;
  }

  /**
   * Reply shared by the four progress calls: the achievement after the change and the CompletedNow
   * flag; the four empty subclasses below only give the callbacks their types.
   */
  public static class AchievementsProgressOutput implements _IProtobufMessage {
    public Achievement Achievement;
    public boolean CompletedNow;
  }

  public static class AchievementsProgressSetOutput extends AchievementsProgressOutput {
  }

  public static class AchievementsProgressAddOutput extends AchievementsProgressOutput {
  }

  public static class AchievementsProgressMaxOutput extends AchievementsProgressOutput {
  }

  public static class AchievementsProgressCompleteOutput extends AchievementsProgressOutput {
  }

  /**
   * One user's score, with Percentile as a float and TopRank as an int; a load returns a list of
   * these.
   */
  public static class OneScoreValue implements _IProtobufMessage {
    public String UserId;
    public int Score;
    public float Percentile;
    public int TopRank;
  }

  public static class OneScoreArgs implements _IProtobufMessage {
    public int Score;
  }

  /**
   * Single-score reply of refresh, set and add, which differ only by subclass.
   */
  public static class OneScoreOutput implements _IProtobufMessage {
    public OneScoreValue OneScore;
  }

  public static class OneScoreRefreshOutput extends OneScoreOutput {
  }

  public static class OneScoreSetOutput extends OneScoreOutput {
  }

  public static class OneScoreAddOutput extends OneScoreOutput {
  }

  public static class OneScoreLoadOutput implements _IProtobufMessage {
    public ArrayList<OneScoreValue> OneScores;
  }

  /**
   * PlayersOnline and the segments as key-value pairs; this arrives at authentication and in the
   * refresh and set-segments replies.
   */
  public static class PlayerInsightState implements _IProtobufMessage {
    public int PlayersOnline;
    public ArrayList<KeyValuePair> Segments;
  }

  public static class PlayerInsightStateOutput implements _IProtobufMessage {
    public PlayerInsightState State;
  }

  public static class PlayerInsightRefreshOutput extends PlayerInsightStateOutput {
  }

  public static class PlayerInsightSetSegmentsArgs implements _IProtobufMessage {
    public ArrayList<String> Segments;
  }

  public static class PlayerInsightSetSegmentsOutput extends PlayerInsightStateOutput {
  }

  public static class PlayerInsightTrackInvitedByArgs implements _IProtobufMessage {
    public String InvitingUserId;
    public String InvitationChannel;
  }

  /**
   * One event: a type name and an int value, sent in batches.
   */
  public static class PlayerInsightEvent implements _IProtobufMessage {
    public String EventType;
    public int Value;
  }

  public static class PlayerInsightTrackEventsArgs implements _IProtobufMessage {
    public ArrayList<PlayerInsightEvent> Events;
  }

  public static class PlayerInsightTrackExternalPaymentArgs implements _IProtobufMessage {
    public String Currency;
    public int Amount;
  }

  /**
   * The three track calls and the two session calls reply with nothing; these NoArgs subclasses
   * only give their callbacks distinct types.
   */
  public static class PlayerInsightTrackInvitedByOutput extends NoArgs {
  }

  public static class PlayerInsightTrackEventsOutput extends NoArgs {
  }

  public static class PlayerInsightTrackExternalPaymentOutput extends NoArgs {
  }

  public static class PlayerInsightSessionKeepAliveOutput extends NoArgs {
  }

  public static class PlayerInsightSessionStopOutput extends NoArgs {
  }

  /**
   * Room id and type, whether the room is visible, and two key-value lists: room data and join
   * data.
   */
  public static class CreateJoinRoomArgs implements _IProtobufMessage {
    public String RoomId;
    public String RoomType;
    public boolean Visible;
    public ArrayList<KeyValuePair> RoomData;
    public ArrayList<KeyValuePair> JoinData;
  }

  /**
   * Multiplayer opens a Connection to Host and Port and sends JoinKey as the only value of the
   * join frame.
   */
  public static class CreateJoinRoomOutput implements _IProtobufMessage {
    public String Host;
    public int Port;
    public String JoinKey;
  }

  public static class PayVaultUseBuyInfoArgs implements _IProtobufMessage {
    public String Provider;
    public ArrayList<KeyValuePair> ProviderArguments;
  }

  /**
   * PayVault turns these pairs back into a map, in which a repeated key keeps its last value.
   */
  public static class PayVaultUseBuyInfoOutput implements _IProtobufMessage {
    public ArrayList<KeyValuePair> ProviderResults;
  }

  public static class WriteErrorArgs implements _IProtobufMessage {
    public String Error;
  }

  /**
   * Configuration is a key-value list built from a map that may be null.
   */
  public static class RegisterEndpointArgs implements _IProtobufMessage {
    public String EndpointType;
    public String Identifier;
    public ArrayList<KeyValuePair> Configuration;
    public boolean Enabled;
  }
}
