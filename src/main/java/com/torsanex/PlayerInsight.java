package com.torsanex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * PlayerInsight allows you to segment your player base and track events for the current player.
 */
public class PlayerInsight {
  private TorsaNexChannelGenerated channel;
  /**
   * Replaced wholesale by refresh and setSegments; getSegment and getPlayersOnline read whichever
   * state was stored last.
   */
  private TorsaNexChannelGenerated.PlayerInsightState state;

  PlayerInsight(final TorsaNexChannelGenerated channel, final TorsaNexChannelGenerated.PlayerInsightState state) {
    this.channel = channel;
    this.state = state;
  }

  /**
   * Refreshes the PlayerInsight state in the TorsaNex Client.
   */
  public void refresh(final Callback<Void> callback) {
    // The callback may be null. The refresh still runs and the state is still replaced.
    channel.playerInsightRefresh(new Callback<TorsaNexChannelGenerated.PlayerInsightRefreshOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightRefreshOutput refreshOutput) {
        // The state is stored before the callback fires, so the callback already sees the new
        // state.
        state = refreshOutput.State;
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Returns the segment the player has in the given segment group, or null if there is none.
   *
   * @param segmentGroup segment group name
   * @return segment name
   */
  public String getSegment(final String segmentGroup) {
    // Returns the value of the first pair whose key matches. Returns null when there are no
    // segments or no match, including for a null group.
    String result = null;
    if (state.Segments != null) {
      for (TorsaNexChannelGenerated.KeyValuePair kv : state.Segments) {
        if (kv.Key.equals(segmentGroup)) {
          result = kv.Value;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Set one or more segments and update the PlayerInsight state with the result.
   *
   * @param playerInsightSegments segments to set
   */
  public void setSegments(final String[] playerInsightSegments, final Callback<Void> callback) {
    // A null array is passed on as a null list, not as an empty one.
    channel.playerInsightSetSegments(getSegments(playerInsightSegments), new Callback<TorsaNexChannelGenerated.PlayerInsightSetSegmentsOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightSetSegmentsOutput setSegmentsOutput) {
        state = setSegmentsOutput.State;
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Keeps the current PlayerInsight session alive.
   */
  public void sessionKeepAlive(final Callback<Void> callback) {
    channel.playerInsightSessionKeepAlive(new Callback<TorsaNexChannelGenerated.PlayerInsightSessionKeepAliveOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightSessionKeepAliveOutput playerInsightSessionKeepAliveOutput) {
        if (callback != null) {
          // The success log is written only when a callback is given, unlike sessionStop, which
          // always logs.
          Log.v("TorsaNex", "playerInsightSessionKeepAlive succeeded");
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Stops the current PlayerInsight session.
   */
  void sessionStop(final Callback<Void> callback) {
    // Success and failure are both logged. The failure is then passed on unchanged, and the stop
    // is not retried.
    channel.playerInsightSessionStop(new Callback<TorsaNexChannelGenerated.PlayerInsightSessionStopOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightSessionStopOutput playerInsightSessionStopOutput) {
        Log.v("TorsaNex", "playerInsightSessionStop succeeded");
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        Log.i("TorsaNex", "playerInsightSessionStop failed", error);
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Report a PlayerInsight event with a value.
   *
   * @param eventType name of the event
   * @param value     value of the event
   */
  public void trackEvent(final String eventType, final int value, final Callback<Void> callback) {
    // The channel call takes a batch, so the single event is wrapped in a one-element list.
    final ArrayList<TorsaNexChannelGenerated.PlayerInsightEvent> events = new ArrayList<TorsaNexChannelGenerated.PlayerInsightEvent>();
    // An anonymous subclass whose initializer block fills in the event fields.
    events.add(new TorsaNexChannelGenerated.PlayerInsightEvent() {
      {
        EventType = eventType;
        Value = value;
      }
    });
    channel.playerInsightTrackEvents(events, new Callback<TorsaNexChannelGenerated.PlayerInsightTrackEventsOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightTrackEventsOutput trackEventsOutput) {
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Tracks a payment in a currency external to the TorsaNex payment system.
   *
   * @param currency external currency
   * @param amount   amount of money in the external currency
   */
  public void trackExternalPayment(final String currency, final int amount, final Callback<Void> callback) {
    channel.playerInsightTrackExternalPayment(currency, amount, new Callback<TorsaNexChannelGenerated.PlayerInsightTrackExternalPaymentOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightTrackExternalPaymentOutput trackExternalPaymentOutput) {
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Track that the user was invited by another user.
   *
   * @param invitingUserId    the userId of the user inviting the player
   * @param invitationChannel a free text string to categorize where the player came from
   */
  public void trackInvitedBy(final String invitingUserId, final String invitationChannel, final Callback<Void> callback) {
    channel.playerInsightTrackInvitedBy(invitingUserId, invitationChannel, new Callback<TorsaNexChannelGenerated.PlayerInsightTrackInvitedByOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PlayerInsightTrackInvitedByOutput trackInvitedByOutput) {
        if (callback != null) {
          callback.onSuccess(null);
        }
      }

      @Override
      public void onError(TorsaNexError error) {
        if (callback != null) {
          callback.onError(error);
        }
      }
    });
  }

  /**
   * Returns the number of players currently online.
   */
  public int getPlayersOnline() throws TorsaNexError {
    // -1 marks a connection without rights to read this value, so it surfaces as AccessDenied
    // rather than as a count.
    if (state.PlayersOnline == -1) {
      throw new TorsaNexError(ErrorCode.AccessDenied, "The current connection does not have the rights required to read the playersonline variable.");
    }
    return state.PlayersOnline;
  }

  /**
   * Copies the array into a mutable list, e.g. {"a","b"} becomes [a, b]. Null stays null.
   */
  static ArrayList<String> getSegments(String[] playerInsightSegments) {
    ArrayList<String> segments = null;
    if (playerInsightSegments != null) {
      segments = new ArrayList<String>(Arrays.asList(playerInsightSegments));
    }
    return segments;
  }
}
