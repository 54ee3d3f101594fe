/*
 * Keeps a cache of the user's achievements and turns the channel's asynchronous replies into
 * Achievement objects. refresh sends the last known version and rebuilds the cache only when the
 * reply's version differs. The four progress methods send an update and merge the returned
 * achievement into the cache. They fire the completion handler when the reply says it completed
 * now. load fetches achievements for a list of users without touching the cache. getMyAchievements
 * throws until a refresh has filled the cache.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Achievements
{
	private TorsaNexChannelGenerated channel;
	/**
	 * Null until a refresh stores one. It is sent with each refresh and compared with the reply's
	 * version to decide whether to rebuild the cache.
	 */
	private String version = null;
	/**
	 * Null until a refresh returns a list. done replaces the whole array when it appends, rather
	 * than growing it in place.
	 */
	private Achievement[] myAchievements;
	public interface AchievementCompletedEventHandler { void exe(Achievements sender,Achievement achievement); }
	private AchievementCompletedEventHandler onComplete;
	Achievements(TorsaNexChannelGenerated channel)
	{
		this.channel = channel;
	}
	public Achievement[] getMyAchievements() throws TorsaNexError
	{
		if (myAchievements == null)
			throw new TorsaNexError(ErrorCode.AchievementsNotLoaded, "Cannot access achievements before refresh is called. Please call client.Achievements.Refresh() first");
		return myAchievements;
	}
	public void setAchievementCompletedHandler(AchievementCompletedEventHandler onComplete)
	{
		this.onComplete = onComplete;
	}
	public void removeAchievementCompletedHandler()
	{
		onComplete = null;
	}
	/**
	 * Linear search by id; the first match wins, and it returns null when nothing matches.
	 */
	public Achievement get(final String achievementId)
	{
		for (Achievement a : myAchievements)
		{
			if (a.getId().equals(achievementId))
				return a;
		}
		return null;
	}
	public void refresh(final Callback<Void> callback)
	{
		channel.achievementsRefresh(version, new Callback<TorsaNexChannelGenerated.AchievementsRefreshOutput>() {
			@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsRefreshOutput output)
			{
				refreshed(output);
				if (callback != null)
					callback.onSuccess(null);
			}
			@Override public void onError(TorsaNexError error) {
				if (callback != null)
					callback.onError(error);
			}
		});
	}
	private void refreshed(TorsaNexChannelGenerated.AchievementsRefreshOutput output)
	{
		// Objects.equals treats two nulls as equal, so a reply with a null version before any
		// refresh leaves the cache untouched.
		if (!Objects.equals(version, output.Version))
		{
			version = output.Version;
			// If the version changed but no list came back, the new version is stored and the old
			// array stays.
			if (output.Achievements != null)
			{
				ArrayList<Achievement> result = new ArrayList<Achievement>();
				for (TorsaNexChannelGenerated.Achievement ach : output.Achievements)
					result.add(new Achievement(ach));
				myAchievements = result.toArray(new Achievement[result.size()]);
			}
		}
	}
	public void load(List<String> userIds, final Callback<Map<String, Achievement[]>> callback)
	{
		// Without a callback there is nowhere to deliver the result, so no request is sent at all.
		if (callback != null)
		{
			// Copies the ids into a new ArrayList, so later changes to the caller's list don't
			// reach the request.
			channel.achievementsLoad(new ArrayList<String>(userIds), new Callback<TorsaNexChannelGenerated.AchievementsLoadOutput>()
			{
				@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsLoadOutput output)
				{
					Map<String, Achievement[]> result = new HashMap<String, Achievement[]>();
					for (TorsaNexChannelGenerated.UserAchievements user : output.UserAchievements)
					{
						List<Achievement> achievements = new ArrayList<Achievement>();
						for (TorsaNexChannelGenerated.Achievement achievement : user.Achievements)
							achievements.add(new Achievement(achievement));
						// A user id repeated in the reply keeps only its last entry, since put
						// overwrites.
						result.put(user.UserId, achievements.toArray(new Achievement[0]));
					}
					callback.onSuccess(result);
				}

				@Override public void onError(TorsaNexError error)
				{
					callback.onError(error);
				}
			});
		}
	}
	public void progressSet(final String achievementId, final int value,final Callback<Achievement> callback)
	{
		channel.achievementsProgressSet(achievementId, value, new Callback<TorsaNexChannelGenerated.AchievementsProgressSetOutput>()
		{
			@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressSetOutput output)
			{
				// The reply's achievement is merged into the cache before the caller's callback
				// sees it.
				done(output.Achievement, output.CompletedNow, callback);
			}

			@Override public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}
		});
	}
	public void progressAdd(final String achievementId, final int value, final Callback<Achievement> callback)
	{
		channel.achievementsProgressAdd(achievementId, value, new Callback<TorsaNexChannelGenerated.AchievementsProgressAddOutput>()
		{
			@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressAddOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			@Override public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}
		});
	}
	public void progressMax(final String achievementId,final int value, final Callback<Achievement> callback)
	{
		channel.achievementsProgressMax(achievementId, value, new Callback<TorsaNexChannelGenerated.AchievementsProgressMaxOutput>()
		{
			@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressMaxOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			@Override public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}
		});
	}
	public void progressComplete(final String achievementId, final Callback<Achievement> callback)
	{
		channel.achievementsProgressComplete(achievementId, new Callback<TorsaNexChannelGenerated.AchievementsProgressCompleteOutput>()
		{
			@Override public void onSuccess(TorsaNexChannelGenerated.AchievementsProgressCompleteOutput output)
			{
				done(output.Achievement, output.CompletedNow, callback);
			}

			@Override public void onError(TorsaNexError error)
			{
				if (callback != null)
					callback.onError(error);
			}
		});
	}
	/**
	 * Merges one achievement from a reply. It updates the cached object with that id in place, or
	 * appends a new one if the id is not cached. With no cache yet, it builds a standalone object
	 * and leaves myAchievements null, so getMyAchievements still throws.
	 */
	private Achievement done(TorsaNexChannelGenerated.Achievement output, boolean complete)
	{
		Achievement achievement = null;
		if (myAchievements != null)
		{
			for (Achievement a : myAchievements)
			{
				if (a.getId().equals(output.Identifier))
				{
					achievement = a;
					achievement.Read(output);
					break;
				}
			}
			if (achievement == null)
			{
				achievement = new Achievement(output);
				// Arrays.asList is fixed-size, so it is copied into an ArrayList before adding; a
				// cache of 3 becomes a new array of 4.
				ArrayList<Achievement> list = new ArrayList<Achievement>(Arrays.asList(myAchievements));
				list.add(achievement);
				myAchievements = list.toArray(new Achievement[list.size()]);
			}
		}
		else
		{
			achievement = new Achievement(output);
		}

		// Runs after the merge and before the caller's callback in the overload below, so the
		// handler sees the updated cache.
		if (complete && onComplete != null)
			onComplete.exe(this, achievement);

		return achievement;
	}
	/**
	 * Shared by every progress method. A null callback still updates the cache and fires the
	 * completion handler.
	 */
	private void done(TorsaNexChannelGenerated.Achievement output, boolean complete, final Callback<Achievement> callback)
	{
		Achievement achievement = done(output, complete);
		if (callback != null)
		{
			callback.onSuccess(achievement);
		}
	}
}
