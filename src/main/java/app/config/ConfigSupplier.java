/*
 * Supplies one value per invoke() call, chosen by the kind fixed at construction: feature flags
 * read by key, a JSON config, Crashlytics service objects, holder objects, and the premium feature
 * lists for a grid and a slider. Nothing is cached here, so kinds 1, 4, 5, 7 and 8 build a new
 * object on every call. Every Throwable, checked or not, leaves invoke() unchanged through
 * sneakyThrow, so callers see a JSONException or NullPointerException exactly as thrown.
 */
package app.config;

import app.io.SharedPoolHolder;
import app.misc.ImageRes;
import app.misc.PlainText;
import app.misc.UiTextRes;
import app.premium.FeatureGridItem;
import app.premium.FeatureTag;
import app.premium.PremiumFeatureSliderItem;
import crashlytics.CrashlyticsServiceImpl;
import app.storage.StorageHolder;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class ConfigSupplier implements Function0 {
    // Selects which value invoke() supplies.
    public final int kind;

    public ConfigSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try {
            boolean present = false;
            switch (this.kind) {
                case 0:
                    // Kinds 0 and 6 return the boolean that a(...) yields for their key;
                    // Boolean.valueOf hands back the shared TRUE or FALSE instance rather than a
                    // new object.
                    return Boolean.valueOf(l4.c_2.b().a("rewarded_daily_premium_enabled"));
                case 1:
                    String str = "";
                    // The key is looked up in handler.c first and in handler.d only when that
                    // gives null; when both give null, str keeps its initial value.
                    m4.g_2 handler = l4.c_2.b().h;
                    m4.c_2 activatedCache = handler.c;
                    String activated = m4.g_2.c(activatedCache, "editor_rewarded_ad_limited_premium_duration_config");
                    if (activated != null) {
                        // Only a hit in handler.c calls handler.b with the key and
                        // activatedCache.c(), and that call happens before the value is used.
                        handler.b("editor_rewarded_ad_limited_premium_duration_config", activatedCache.c());
                        str = activated;
                    } else {
                        String fallback = m4.g_2.c(handler.d, "editor_rewarded_ad_limited_premium_duration_config");
                        if (fallback != null) {
                            str = fallback;
                        }
                    }
                    // A str that is not JSON object text, including the initial fallback, makes
                    // the JSONObject constructor throw JSONException, which reaches the caller
                    // through the catch below.
                    return new JSONObject(str);
                case 2:
                    return CrashlyticsServiceImpl.getInstance();
                case 3:
                    return Unit.INSTANCE;
                case 4:
                    return new StorageHolder();
                case 5:
                    return new SharedPoolHolder();
                case 6:
                    return Boolean.valueOf(l4.c_2.b().a("collapsible_banner_ads_enabled"));
                case 7:
                    // Thirteen grid entries in fixed order; the six built with null have only a
                    // text resource and no image.
                    return CollectionsKt.listOf(new FeatureGridItem[]{new FeatureGridItem(new UiTextRes(2131886900), null), new FeatureGridItem(new UiTextRes(2131886899), new ImageRes(2131231116)), new FeatureGridItem(new UiTextRes(2131886902), new ImageRes(2131231143)), new FeatureGridItem(new UiTextRes(2131886905), null), new FeatureGridItem(new UiTextRes(2131886907), new ImageRes(2131231125)), new FeatureGridItem(new UiTextRes(2131886898), new ImageRes(2131231203)), new FeatureGridItem(new UiTextRes(2131886923), null), new FeatureGridItem(new UiTextRes(2131886757), new ImageRes(2131231200)), new FeatureGridItem(new UiTextRes(2131886910), null), new FeatureGridItem(new UiTextRes(2131886903), null), new FeatureGridItem(new UiTextRes(2131886901), new ImageRes(2131231172)), new FeatureGridItem(new UiTextRes(2131886666), new ImageRes(2131231149)), new FeatureGridItem(new UiTextRes(2131886906), null)});
                case 8:
                    ArrayList arrayList = new ArrayList();
                    // The flag only swaps the order of the first two slides; the other six follow
                    // in fixed order, so the list always holds eight items.
                    if (l4.c_2.b().a("editor_rewarded_config_showcase_code_suggestion_first")) {
                        arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886916), new ImageRes(2131231361)));
                        arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886919), new ImageRes(2131231364)));
                    } else {
                        arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886919), new ImageRes(2131231364)));
                        arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886916), new ImageRes(2131231361)));
                    }
                    arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886917), new ImageRes(2131231362)));
                    arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886921), new ImageRes(2131231366)));
                    arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886918), new ImageRes(2131231363)));
                    // This slide and the last one are the only ones that carry a FeatureTag, and
                    // both use the same image resource.
                    arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886915), new ImageRes(2131231379), FeatureTag.AdFreeExperience));
                    arrayList.add(new PremiumFeatureSliderItem(new UiTextRes(2131886920), new ImageRes(2131231365)));
                    arrayList.add(new PremiumFeatureSliderItem(new PlainText(""), new ImageRes(2131231379), FeatureTag.MoreFeaturesAvailable));
                    return arrayList;
                default:
                    // Any other kind, negative values included, fetches the FirebaseCrashlytics
                    // component from the default FirebaseApp and throws NullPointerException when
                    // it is absent.
                    FirebaseCrashlytics crashlytics = (FirebaseCrashlytics) FirebaseApp.getInstance().get(FirebaseCrashlytics.class);
                    if (crashlytics != null) {
                        present = true;
                    }
                    if (present) {
                        return crashlytics;
                    }
                    throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
        } catch (Throwable thrown) {
            // sneakyThrow throws the original Throwable itself, so no wrapping exception is added
            // and its declared return value is never produced.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
