package consent;

import com.google.android.gms.internal.consent_sdk.zzj;

/** STAND-IN for the User Messaging Platform's component, which hands out the consent information. */
public final class ConsentComponent {
    private static ConsentComponent instance;

    public final InformationProvider informationProvider = new InformationProvider();

    public static synchronized ConsentComponent getInstance() {
        if (instance == null) {
            instance = new ConsentComponent();
        }
        return instance;
    }

    public static final class InformationProvider {
        private final zzj information = new zzj();

        public zzj zza() {
            return information;
        }
    }
}
