package showcase2

/**
 * Optional listener a ShowCaseManager can be built with, for the end of a showcase run.
 */
interface ShowCaseDismissListener
