// Stand-in for ActionBar-PullToRefresh: the pull distance (a fraction of the layout's height) and the header layout id.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    float refreshScrollDistance;
    int headerLayout;

    private Options() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {

        private final Options mOptions = new Options();

        public Builder scrollDistance(float refreshScrollDistance) {
            mOptions.refreshScrollDistance = refreshScrollDistance;
            return this;
        }

        /** Kept for compatibility: the served SwipeRefreshLayout draws its own spinner instead of a header. */
        public Builder headerLayout(int headerLayout) {
            mOptions.headerLayout = headerLayout;
            return this;
        }

        public Options build() {
            return mOptions;
        }
    }
}
