/*
 * Pairs a d_2 value with a Subscriber that starts as null and can be set later.
 */
package app.session

import K7.d_2
import app.installation.Subscriber

data class Dependency(
    val mutex: d_2,
    var subscriber: Subscriber? = null
)
