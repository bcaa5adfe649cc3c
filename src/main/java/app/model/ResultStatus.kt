package app.model

/**
 * The statuses of active or completed operation for displaying on result screen.
 */
enum class ResultStatus {
    /**
     * Only two outcomes: CONGRATS for success and FAILED otherwise.
     */
    CONGRATS,
    FAILED,
    ;
}
