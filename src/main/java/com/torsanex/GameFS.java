package com.torsanex;

/**
 * The game's file storage.
 */
public class GameFS {
  private final String gameId;

  GameFS(String gameId) {
    this.gameId = gameId;
  }

  /**
   * The address of a file: the GameFS base address, the game id, then the path, which starts
   * with "/".
   */
  public String getUrl(String path) throws TorsaNexError {
    if (path == null || !path.startsWith("/")) {
      throw new TorsaNexError(ErrorCode.InvalidArgument, "GameFS paths start with /: " + path);
    }
    return TorsaNex.gameFSEndpoint + gameId + path;
  }
}
