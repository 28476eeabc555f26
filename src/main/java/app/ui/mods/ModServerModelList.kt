package app.ui.mods

import app.util.GenericBase
import app.model.ModEntry

/**
 * Fixes GenericBase's type argument to Collection<ModEntry>.
 */
class ModServerModelList : GenericBase<Collection<ModEntry>>()
