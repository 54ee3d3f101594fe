package com.torsanex;

import java.util.HashMap;
import java.util.Map;

/**
 * The RoomInfo class contains information about a multiplayer room.
 */

public class RoomInfo {
  private final String id;
  private final String roomType;
  private final int onlineUsers;
  private final Map<String, String> roomData;

  RoomInfo(String id, String roomType, int onlineUsers, Map<String, String> roomData) {
    this.id = id;
    this.roomType = roomType;
    this.onlineUsers = onlineUsers;
    // A null map becomes an empty one, so getRoomData never returns null.
    if (roomData == null) {
      this.roomData = new HashMap<String, String>(0);
    } else {
      // The given map is stored without copying, so later changes to it show through getRoomData.
      this.roomData = roomData;
    }
  }

  /**
   * The id of the room
   */
  public String getId() {
    return id;
  }

  /**
   * The name of the room type
   */
  public String getRoomType() {
    return roomType;
  }

  /**
   * The number of online users in the room
   */
  public int getOnlineUsers() {
    return onlineUsers;
  }

  /**
   * Data attached to the room
   */
  public Map<String, String> getRoomData() {
    return roomData;
  }
}
