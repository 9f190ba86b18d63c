// Stand-in for the rewarded-ad screen's holder (that screen is out of the build): only the members that app.dispatch2.SuggestionResult2 calls.
package app.dispatch2;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import app.ads.DailyWatchData;
import kotlinx.coroutines.flow.MutableStateFlow;

public class ViewHolderHost {
    public Model viewModel;

    public static class Model {
        public AdRepository adRepository;
        public MutableStateFlow<Object> uiStateFlow;
    }

    public static class AdRepository {
        public Counter adCounter;
        public SharedPreferences prefs;
        public Analytics analytics;

        public long getAdLimit() {
            return 0L;
        }

        public DailyWatchData getDailyWatchData() {
            return null;
        }
    }

    public interface Counter {
        void schedule(long amount, String key, TimeUnit unit);
    }

    public interface Analytics {
        void logEvent(String name, String param, Object value);
    }
}
