package app.model

/**
 * Purchase types for PRO-subscription.
 */
enum class ProPurchaseType {

    /**
     * There is no backend alias, so only the entry name identifies the type.
     */
    BUY,
    ACTIVATION,
    ;
}
