package app.ui.mods

import app.util.GenericBase
import org.lorbevex.evative.internet.data.ModServerModel

/**
 * Fixes GenericBase's type argument to Collection<ModServerModel>.
 */
class ModServerModelList : GenericBase<Collection<ModServerModel>>()
