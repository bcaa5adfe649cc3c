package showcase2

/**
 * Optional listener a ShowCaseManager can be built with, for the start of a showcase run.
 */
interface ShowCaseShowListener
