package app.util

import com.google.gson.reflect.TypeToken

/**
 * Captures the type argument of a subclass, as Gson's TypeToken does.
 */
typealias GenericBase<T> = TypeToken<T>
