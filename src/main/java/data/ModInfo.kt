package data

import net.ixdetec.mustord.server.models.FileServerModel
import net.ixdetec.mustord.server.models.ModServerModel

/**
 * A mod as the screens show it, made from the server's model.
 */
class ModInfo(val title: String, val description: String, val imageUrl: String?, val files: List<FileServerModel>) {
    /**
     * Pulls the title, description, picture and files out of the server model's nested parts; the
     * picture may be null.
     */
    constructor(model: ModServerModel) : this(
        model.titleServerModel.title,
        model.contentServerModel.description,
        model.imageUrl,
        model.filesBoxServerModel.files
    )
}
