package app.callbacks;

import com.gartera.trebedit.TrebEditApp;

import app.ads3.AdEligibility;
import app.analytics2.AnalyticsTracker;
import app.appopen.AppOpenManager;
import app.config.ConfigOption;
import crashlytics.CrashlyticsServiceImpl;
import app.data.LocalDataSource;
import app.domain.DataInteractor;
import app.config.LimitedPremiumManager;
import app.billing.PremiumManager;
import app.repository.DataRepository;
import billing.PremiumStateProvider;

import kotlin.jvm.functions.Function0;

// Lazy initializer for the application's services, selected by mode
public final class ServiceFactory
  implements Function0<Object>
{
  public final TrebEditApp app;
  public final int mode;

  public ServiceFactory(TrebEditApp app, int mode) {

    this.mode = mode;
    this.app = app;
  }

  /**
   * Each call builds a new instance of the service chosen by mode, and every mode from 7 up gives
   * the app-open manager.
   */
  @Override
  public final Object invoke() {
    // Read on every call, even for modes that do not use it.
    CrashlyticsServiceImpl reporter = CrashlyticsServiceImpl.getInstance();
    TrebEditApp app = this.app;

    switch ( mode ) {
      case 0:
        return new LocalDataSource(app, new ConfigOption(0), reporter);

      case 1:
        // Modes 1, 2 and 5 take other services through getValue: the data source feeds the
        // repository, which feeds the interactor, and the two premium managers feed mode 5.
        return new DataRepository( (LocalDataSource) app.getSystemFilesHandler().getValue() );

      case 2:
        return new DataInteractor((DataRepository) app.getEditorPreferences().getValue(), reporter);

      case 3:
        return PremiumManager.initialize( app );

      case 4:
        return new LimitedPremiumManager(app, AnalyticsTracker.getInstance(app));

      case 5:
        return new PremiumStateProvider((PremiumManager) app.getAnalyticsTracker().getValue(), (LimitedPremiumManager) app.getCrashReporter()
          .getValue());

      case 6:
        return new AdEligibility(app.getThemeManager(), AnalyticsTracker.getInstance(app));

      default:
        return new AppOpenManager(app.getFeatureFlags(), AnalyticsTracker.getInstance(app), app);
    }

  }
}
