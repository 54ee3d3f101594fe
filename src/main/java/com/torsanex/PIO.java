/*
 * Bridges the native game layer and the multiplayer service through static methods and shared
 * static state. start authenticates with a user id and stores the client, and its success path
 * calls connect, which joins a room and stores the connection. Incoming room messages are
 * dispatched by type, and their payload goes to nativeProcessMsg only when nativeHash of the
 * payload equals the hash sent with it. The send methods do the reverse, adding the payload and
 * then its hash. The send, purchase, download, error-log and registration methods dereference
 * m_client or m_connection without checks, so they must run only after the matching callback has
 * succeeded.
 */
package com.torsanex;

import android.os.Environment;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ConnectionHelper;
import org.cocos2dx.cpp.Utils;

public class PIO {
	/**
	 * Set in start's success callback and null until then, so connect, buyUsingTorsaNex,
	 * initResourceDownload, writeError and registerId need authentication to have finished first.
	 */
	private static Client m_client;
	/**
	 * Set when the room join succeeds; every send method calls send on it directly, so sends must
	 * wait for connect to succeed.
	 */
	private static Connection m_connection;
	/**
	 * Written from "initServer" messages that carry 4 or 5 values.
	 */
	private static String m_resourcesVersion;
	/**
	 * Stays 0 until an "initServer" message with 4 or 5 values arrives; getMinSpace returns it as
	 * is.
	 */
	private static int m_minSpace;

	/**
	 * Its result is compared with the hash field of each checked incoming message and added as the
	 * last field of each hashed outgoing one.
	 */
	private static native String nativeHash(String str);

	private static native void nativeDisconnect();

	/**
	 * String payloads travel in str1/str2 and integer payloads in infoInt1/infoInt2; callers fill
	 * unused slots with "" or 0.
	 */
	private static native void nativeProcessMsg(String msgType, String str1,
			String str2, int infoInt1, int infoInt2);

	private static native void nativeFinishDownload(String file);

	public static void start(final String _userId, String _appId) {
		if (ConnectionHelper.isConnected() > 0) {
		}
		HashMap<String,String> authenticationArguments=new HashMap<String,String>();
		authenticationArguments.put("userId", _userId);
		// Uses connection id "public" and no segments; the only authentication argument is the
		// user id.
		TorsaNex.authenticate(
			AppActivity._activity,
			_appId,        //Game id
			"public", //The connection id you want to use
			authenticationArguments,    // Authentication arguments
			null,        //Player Insight segments (null for none)
			new Callback<Client>() {
				public void onSuccess(Client client) {
					// Must be stored before connect runs, because connect reads
					// m_client.multiplayer.
					m_client = client;
					// Joins with the user id the service returned, not the _userId passed to
					// start.
					connect(client.getConnectUserId());

				}

				// Failure is only logged; connect is not called and m_client keeps its previous
				// value.
				public void onError(TorsaNexError error) {
					Log.d("Error", "Error authenticating");
				}
			});
	}

	public static void connect(String _userId){
		if (ConnectionHelper.isConnected() > 0) {
		}
		// With bundle version "3" the suffix is "_v3", so clients with different bundle versions
		// use different room types.
		String roomType = "ChefEmma_v" + Utils.getBundleVersion();
		HashMap<String, String> joinData = new HashMap<String, String>();
		joinData.put("version", Utils.getBundleVersion());
		joinData.put("deviceID", Utils.getDeviceName());
		joinData.put("lang", Locale.getDefault().getLanguage());
		m_client.multiplayer.createJoinRoom(_userId,
				roomType,
				false,
				null,joinData,
				new Callback<Connection>() {
			public void onSuccess(Connection con) {
				m_connection = con;
				// Lets the native layer react when the room connection ends.
				m_connection.addDisconnectListener(new DisconnectListener()
				{
					@Override
					public void onDisconnect()
					{
						System.out.println("Disconnected from room.");
						nativeDisconnect();
					}
				});

				// Add Message listeners
				m_connection.addMessageListener("*", new MessageListener() {
					public void onMessage(Message m) {
						// Check what kind of message we've received
						System.out.println(m.toString());
						if (m.getType().equals("getFriendData")) {
							// Three fields: user id, data and hash; the hash covers only the data,
							// not the user id.
							String uid = m.getString(0);
							String data = m.getString(1);
							String hash = m.getString(2);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), uid, data, 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncLevels")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("lifesData")) {
							// Integer payloads are hashed as their decimal string, so 5 is checked
							// against nativeHash("5").
							int data = m.getInt(0);
							String hash = m.getString(1);
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("roadblockData")) {
							int data = m.getInt(0);
							String hash = m.getString(1);
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncBoosters")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncPowers")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncRBFriends")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncMessages")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncSpender")) {
							int data = m.getInt(0);
							String hash = m.getString(1);
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncWhats")) {
							int data = m.getInt(0);
							String hash = m.getString(1);
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncStory")) {
							int data = m.getInt(0);
							String hash = m.getString(1);
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncBoosterIntro")) {
							int data = m.getInt(0);
							int data1 = m.getInt(1);
							String hash = m.getString(2);
							// Only the first integer goes into the hash; the second is passed on
							// as infoInt2.
							if(nativeHash(Integer.toString(data)).equals(hash)){
								nativeProcessMsg(m.getType(), "", "", data, data1);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("syncMagicFood")) {
							String data = m.getString(0);
							String hash = m.getString(1);
							if(nativeHash(data).equals(hash)){
								nativeProcessMsg(m.getType(), data, "", 0, 0);
							}
							else {
								Log.d("Error", "Hash error");
							}
						}
						else if (m.getType().equals("initServer")) {
							// Carries no hash. With 5 values the layout is timestamp, resources
							// version, min space, a value sent with the timestamp, and a
							// what's-new value; with 4 the last is absent, and any other size
							// reads only the timestamp.
							int timestamp = m.getInt(0);
							if(m.size() == 5){
								m_resourcesVersion = m.getString(1);
								m_minSpace = m.getInt(2);
								nativeProcessMsg("setCurrentTimeStamp", "", "", timestamp, m.getInt(3));
								nativeProcessMsg("setActualWhastNew", "", "",m.getInt(4), 0);
							}
							else if(m.size() == 4){
								m_resourcesVersion = m.getString(1);
								m_minSpace = m.getInt(2);
								nativeProcessMsg("setCurrentTimeStamp", "", "", timestamp, m.getInt(3));
							}
						}
						else if (m.getType().equals("needsUpdate")) {
							// Forwarded with no payload and no hash check.
							nativeProcessMsg(m.getType(), "", "", 0, 0);
						}
					}
				});
			}

			public void onError(TorsaNexError error) {
				Log.d("Error", "Error connecting");
			}
		});
	}

	public static void sendSyncLevels(String _resume) {
		// Straight message
		Message msg = Message.create("syncLevels");
		String hash = nativeHash(_resume);
		// Payload first, hash second, the same layout the incoming handler for this type reads.
		msg.add(_resume);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendSyncBoosters(String _resume) {
		// Straight message
		Message msg = Message.create("syncBoosters");
		String hash = nativeHash(_resume);
		msg.add(_resume);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendSyncPowers(String _resume) {
		// Straight message
		Message msg = Message.create("syncPowers");
		String hash = nativeHash(_resume);
		msg.add(_resume);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendSyncRBFriends(String _resume) {
		// Straight message
		Message msg = Message.create("syncRBFriends");
		String hash = nativeHash(_resume);
		msg.add(_resume);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendSyncMessages(String _resume) {
		// Straight message
		Message msg = Message.create("syncMessages");
		String hash = nativeHash(_resume);
		msg.add(_resume);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendSyncLifes(int _lifes) {
		// Straight message
		Message msg = Message.create("lifesData");

		// The hash is taken from the decimal string while the value itself is added as an int,
		// matching the incoming "lifesData" check.
		String hash = nativeHash(Integer.toString(_lifes));
		msg.add(_lifes);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncRoadblock(int _rb) {
		// Straight message
		Message msg = Message.create("roadblockData");

		String hash = nativeHash(Integer.toString(_rb));
		msg.add(_rb);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendGetFriendData(String _resume) {
		// Straight message
		Message msg = Message.create("getFriendData");

		String hash = nativeHash(_resume);
		msg.add(_resume);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncMagicFood(String _resume) {
			// Straight message
			Message msg = Message.create("syncMagicFood");
			String hash = nativeHash(_resume);
			msg.add(_resume);
			msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncSpender(boolean _sync, int _data) {
		// Straight message
		Message msg = Message.create("syncSpender");

		String hash = nativeHash(Integer.toString(_data));
		// Layout is flag, value, hash; the boolean flag is not covered by the hash.
		msg.add(_sync);
		msg.add(_data);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncWhats(boolean _sync, int _data) {
		// Straight message
		Message msg = Message.create("syncWhats");

		String hash = nativeHash(Integer.toString(_data));
		msg.add(_sync);
		msg.add(_data);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncStory(boolean _sync, int _data) {
		// Straight message
		Message msg = Message.create("syncStory");

		String hash = nativeHash(Integer.toString(_data));
		msg.add(_sync);
		msg.add(_data);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncVideoBooster(boolean _sync, int _data) {
		// Straight message
		Message msg = Message.create("syncVideoBooster");

		String hash = nativeHash(Integer.toString(_data));
		msg.add(_sync);
		msg.add(_data);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendSyncBoosterIntro(boolean _sync, int _data, int _data1) {
		// Straight message
		Message msg = Message.create("syncBoosterIntro");

		String hash = nativeHash(Integer.toString(_data));
		msg.add(_sync);
		msg.add(_data);
		msg.add(_data1);
		msg.add(hash);

		m_connection.send(msg);
	}

	public static void sendNotification(String _resume, String _user) {
		// Straight message
		Message msg = Message.create("notify");

		// The hash covers both strings joined by a colon, so "a" and "b" are hashed as "a:b".
		String hash = nativeHash(_resume + ":" + _user);
		msg.add(_resume);
		msg.add(_user);
		msg.add(hash);
		m_connection.send(msg);
	}

	public static void sendClearData() {
		// Straight message
		Message msg = Message.create("clearDataCheat");
		// Sent with no payload and no hash.
		m_connection.send(msg);
	}

	public static void disconnect() {
		// Disconnect from room
		if(m_connection != null && m_connection.isConnected()) {
			m_connection.disconnect();
		}
	}

	public static void buyUsingTorsaNex(final String _receipt)
	{
		Map<String, String> providerArguments = new HashMap<>();
		providerArguments.put("transactionReceipt", _receipt);
		// Sends the purchase receipt under the "android" provider name.
		m_client.payVault.useBuyInfo("android", providerArguments, new Callback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String> result) {
				// Anything other than the exact string "true" under "success" is logged as an
				// error; no result is returned to the caller.
				if (!result.get("success").equals("true")) {
					Log.e("torsanex", "buyUsingTorsaNex success with error");
				}
			}

			@Override
			public void onError(TorsaNexError error) {
				// Retry when the service timed out or is unavailable
				if (error.errorCode == ErrorCode.ServiceTimedOut || error.errorCode == ErrorCode.ServiceUnavailable) {
					buyUsingTorsaNex(_receipt);
				}
				else {
					Log.e("torsanex", "buyUsingTorsaNex success with error");
				}
			}
		});
	}

	public static void initResourceDownload(final String _file) {
		Log.d("torsanex", "State Storage " + Environment.getExternalStorageState());
		String filePath = Utils.getDownloadDir(_file);
		// With bundle version "3" and file "a.zip" the server path is "/android/v3/a.zip".
		String downloadPath = "/android/v" + Utils.getBundleVersion() + "/" + _file;

		try
		{
			// If resolving the URL fails, the error is logged and the download still starts with
			// the unresolved relative path.
			downloadPath = m_client.gameFS.getUrl(downloadPath);
		} catch (TorsaNexError e)
		{
			Log.e("torsanex", e.getMessage());
		}

		Log.i("torsanex","filePath " + filePath);
		Log.i("torsanex","downloadPath " + downloadPath);

		DownloadFileFromURL down = new DownloadFileFromURL(new AsyncResponse() {
			@Override
			public void processFinish() {
				// Tells the native layer which file finished so it can pick it up.
				nativeFinishDownload(_file);
			}
		});
		// The source URL comes first and the local destination second.
		down.execute(downloadPath, filePath);
	}

	public static void writeError(String _error) {
		m_client.errorLog.writeError(_error);
	}

	public static int getMinSpace() {
		return m_minSpace;
	}

	public static void registerId(String _id) {
		// Registers the given device id as a push endpoint on the connected client.
		m_client.notifications.registerEndpoint("google-cloud-messaging", _id, null, true, null);
	}
}
