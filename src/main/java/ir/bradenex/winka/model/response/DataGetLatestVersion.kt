package ir.bradenex.winka.model.response

import f.c.c.x.a
import f.c.c.x.c

data class DataGetLatestVersion(
    @a
    @c("version")
    var version: Int,

    @a
    @c("is_force")
    var is_force: Int = 0
) {
    /**
     * Only exactly 1 counts as forced; 0, 2 or negative values return false.
     */
    fun isForce(): Boolean {
        return is_force == 1
    }
}
