/*
 * Builds a Saver that stores a value as a list, rejecting non-null elements that canBeSaved
 * refuses and saving null for an empty list.
 */
package saveable

@Suppress("UNCHECKED_CAST")
fun <Original, Saveable> listSaver(
    save: SaverScope.(value: Original) -> List<Saveable>,
    restore: (list: List<Saveable>) -> Original?
): Saver<Original, Any> = Saver(
    {
        val list: List<Saveable> = save(this, it)
        for (element in list) {
            if (element != null && !canBeSaved(element)) {
                throw IllegalArgumentException("item can't be saved")
            }
        }
        if (!list.isEmpty()) {
            ArrayList(list)
        } else {
            null
        }
    },
    restore as (Any) -> Original?
)
