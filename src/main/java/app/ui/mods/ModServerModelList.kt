package app.ui.mods

import com.google.gson.reflect.TypeToken
import app.model.ModEntry

/**
 * Fixes TypeToken's type argument to Collection<ModEntry>.
 */
class ModServerModelList : TypeToken<Collection<ModEntry>>()
