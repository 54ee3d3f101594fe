package com.torsanex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * OneScore handle for managing the one score of the connected user.
 */
public class OneScore {

    public static class OneScoreValue
    {
        private final int score;
        private final float percentile;
        private final int topRank;

        OneScoreValue(TorsaNexChannelGenerated.OneScoreValue val)
        {
            this.score = val.Score;
            this.percentile = val.Percentile;
            this.topRank = val.TopRank;
        }

        /**
         * The score value
         */
        public int getScore()
        {
            return score;
        }

        /**
         * The percentile value
         */
        public float getPercentile()
        {
            return percentile;
        }

        /**
         * The top rank value
         */
        public int getTopRank()
        {
            return topRank;
        }
    }

    private OneScoreValue value;
    private TorsaNexChannelGenerated channel;

    public OneScore(TorsaNexChannelGenerated channel) {
        this.channel = channel;
    }

    /**
     * The score of the connected user.
     * Note: Must be called after 'refresh', 'set' or 'add'
     */
    public int getScore() throws TorsaNexError {
        if (value == null)
            throw new TorsaNexError(ErrorCode.OneScoreNotLoaded, "Cannot access Score before Refresh() has been called.");
        return value.getScore();
    }

    /**
     * The percentile of the connected users score.
     * Note: Must be called after 'refresh', 'set' or 'add'
     */
    public float getPercentile() throws TorsaNexError {
        if (value == null)
            throw new TorsaNexError(ErrorCode.OneScoreNotLoaded, "Cannot access Percentile before Refresh() has been called.");
        return value.getPercentile();
    }

    /**
     * The top rank of the connected user.
     * Note: Must be called after 'refresh', 'set' or 'add'
     */
    public int getTopRank() throws TorsaNexError {
        if (value == null)
            throw new TorsaNexError(ErrorCode.OneScoreNotLoaded, "Cannot access TopRank before Refresh() has been called.");
        return value.getTopRank();
    }

    /**
     * Updates the object with the users current data
     */
    public void refresh(final Callback<Void> callback)
    {
        channel.oneScoreRefresh(new Callback<TorsaNexChannelGenerated.OneScoreRefreshOutput>() {
            @Override
            public void onError(TorsaNexError error) {
                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(TorsaNexChannelGenerated.OneScoreRefreshOutput result) {
                value = new OneScoreValue(result.OneScore);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * Sets the score of the connected user.
     * @param score Sets the score for the connected user.
     * @param callback Callback with the updated OneScore.
     */
    public void set(int score, final Callback<OneScoreValue> callback)
    {
        channel.oneScoreSet(score, new Callback<TorsaNexChannelGenerated.OneScoreSetOutput>() {
            @Override
            public void onError(TorsaNexError error) {
                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(TorsaNexChannelGenerated.OneScoreSetOutput result) {
                value = new OneScoreValue(result.OneScore);
                if (callback != null)
                    callback.onSuccess(value);
            }
        });

    }

    /**
     * Add to the score of the connected user. Works like the 'set' method.
     * 
     * @param score How much to add to the score.
     * @param callback Callback with the updated OneScore.
     */
    public void add(int score, final Callback<OneScoreValue> callback)
    {
        channel.oneScoreAdd(score, new Callback<TorsaNexChannelGenerated.OneScoreAddOutput>() {
            @Override
            public void onError(TorsaNexError error) {
                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(TorsaNexChannelGenerated.OneScoreAddOutput result) {
                value = new OneScoreValue(result.OneScore);
                if (callback != null)
                    callback.onSuccess(value);
            }
        });
    }

    /**
     * Loads a one score for an array of users based on userId.
     */
    public void load(final String[] userIds, final Callback<OneScoreValue[]> callback)
    {
        if (callback != null) {
            channel.oneScoreLoad(new ArrayList<String>(Arrays.asList(userIds)), new Callback<TorsaNexChannelGenerated.OneScoreLoadOutput>() {
                @Override
                public void onError(TorsaNexError error) {
                    callback.onError(error);
                }

                @Override
                public void onSuccess(TorsaNexChannelGenerated.OneScoreLoadOutput result) {

                    OneScoreValue[] retArray = new OneScoreValue[userIds.length];

                    //Equalize the data
                    int oneScoreIndex = 0;
                    for (int i=0; i < userIds.length; i++) {
                        if (oneScoreIndex < result.OneScores.size() && result.OneScores.get(oneScoreIndex).UserId.equals(userIds[i])) {
                            retArray[i] = new OneScoreValue(result.OneScores.get(oneScoreIndex));
                            ++oneScoreIndex;
                        } else {
                            retArray[i] = null;
                        }
                    }

                    callback.onSuccess(retArray);
                }
            });
        }
    }


}
