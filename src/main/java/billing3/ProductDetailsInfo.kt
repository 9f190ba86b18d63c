/*
 * Derives display and purchase fields from a Play Billing ProductDetails once, at construction.
 * For a subscription, init walks every pricing phase of every offer three times: for the lowest
 * non-zero formatted price, for a trial length in days parsed from a free phase's billing period,
 * and for the token of the offer holding the lowest-priced phase. A one-time product uses its
 * one-time offer price, zero trial days and a null token.
 */
package billing3

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import java.util.regex.Pattern

class ProductDetailsInfo(val productDetails: ProductDetails) {
    val formattedPrice: String
    val freeTrialDays: Int
    val hasFreeTrial: Boolean
    /**
     * Initialized in its declaration, which runs before the init block, so init can branch on it.
     */
    val isSubscription: Boolean = productDetails.productType == BillingClient.ProductType.SUBS
    val cheapestOfferToken: String?

    init {
        // Example: phases priced 0, 4990000 and 2990000 micros give the formatted text of the
        // 2990000 phase; ties keep the first phase seen.
        formattedPrice = if (isSubscription) {
            // Retrieve the list of subscription offers
            val offers = productDetails.subscriptionOfferDetails!!

            // Find the offer with the cheapest option
            var priceAmountMicrosLowest = Long.MAX_VALUE
            var priceFormattedLowest = ""
            offers.forEach { offer ->
                // Iterate over each billing period within the offer
                offer.pricingPhases.pricingPhaseList.forEach { pricingPhase: ProductDetails.PricingPhase ->
                    val priceAmountMicros = pricingPhase.priceAmountMicros

                    if (priceAmountMicros != 0L) // Exclude free trials
                        if (priceAmountMicros < priceAmountMicrosLowest) {
                            priceAmountMicrosLowest = priceAmountMicros
                            priceFormattedLowest = pricingPhase.formattedPrice
                        }
                }
            }
            priceFormattedLowest
        } else {
            // Throws if a non-subscription product has no one-time offer details.
            productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
        }

        freeTrialDays = if (isSubscription) {
            // Retrieve the list of subscription offers
            val offers = productDetails.subscriptionOfferDetails!!

            // Take the trial length from the billing period of a free pricing phase
            var freeTrialDays = 0
            offers.forEach { offer ->
                // Iterate over each billing period within the offer
                offer.pricingPhases.pricingPhaseList.forEach { pricingPhase: ProductDetails.PricingPhase ->
                    val priceAmountMicros = pricingPhase.priceAmountMicros

                    if (priceAmountMicros == 0L) {
                        // The pattern is anchored at the start, so the loop runs at most once; P1W
                        // gives 7 days and P1Y2W3D gives 365 + 14 + 3 = 382, while a month period
                        // such as P1M matches only the P and adds nothing.
                        val pattern = Pattern.compile("^P((\\d+)Y)?((\\d+)W)?((\\d+)D)?")
                        val matcher = pattern.matcher(pricingPhase.billingPeriod)
                        // Reset per free phase, so the last free phase found sets the result
                        // instead of summing.
                        freeTrialDays = 0
                        while (matcher.find()) {
                            if (matcher.group(1) != null) {
                                // Years
                                freeTrialDays += 365 * Integer.parseInt(matcher.group(2))
                            }
                            if (matcher.group(3) != null) {
                                // Weeks
                                freeTrialDays += 7 * Integer.parseInt(matcher.group(4))
                            }
                            if (matcher.group(5) != null) {
                                // Days
                                freeTrialDays += Integer.parseInt(matcher.group(6))
                            }
                        }
                    }
                }
            }
            freeTrialDays
        } else {
            0
        }

        // A free phase whose period parses to zero days, such as months, counts as no trial.
        hasFreeTrial = isSubscription && freeTrialDays != 0

        cheapestOfferToken = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            // Retrieve the list of subscription offers
            val offers = productDetails.subscriptionOfferDetails!!

            // Find the offer with the cheapest option
            var priceAmountMicrosLowest = Long.MAX_VALUE
            var priceFormattedLowest = ""
            offers.forEach { offer ->
                // Iterate over each billing period within the offer
                offer.pricingPhases.pricingPhaseList.forEach { pricingPhase: ProductDetails.PricingPhase ->
                    val priceAmountMicros = pricingPhase.priceAmountMicros

                    // Free phases are included here, so an offer with a 0-micro trial wins: offers
                    // [0, 4990000] and [2990000] yield the first offer's token.
                    if (priceAmountMicros < priceAmountMicrosLowest) {
                        priceAmountMicrosLowest = priceAmountMicros
                        priceFormattedLowest = offer.offerToken
                    }
                }
            }
            priceFormattedLowest
        } else {
            null
        }
    }
}
