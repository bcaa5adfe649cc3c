/*
 * Callbacks for moving to the next or previous story, or closing.
 */
package story

interface StoryNavigator {

    fun onNext()

    fun onPrevious()

    fun onClose()
}
