/*
 * A ModEntry holds a mutable list of FileEntry name and URL pairs; both classes are Serializable.
 */
package app.model

import java.io.Serializable

/**
 * A mod as the mods server sends it.
 */
data class ModEntry(
    val title: String,
    val description: String,
    val pictureUrl: String?,
    val files: MutableList<FileEntry>
) : Serializable

data class FileEntry(val name: String, val url: String) : Serializable
