package serialization.internal

import kotlinx.serialization.SerializationException

/**
 * Exception that lists the required fields that were missing from the input.
 *
 * @property missingFields missing field names.
 */
class MissingFieldException(
    val missingFields: List<String>,
    message: String,
    cause: Throwable?
) : SerializationException(message, cause)
