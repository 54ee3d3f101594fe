// Stand-in for the Facebook SDK's sharer result.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String story;

        Result(String story) {
            this.story = story;
        }

        @Override
        public String toString() {
            return "shared " + story;
        }
    }
}
