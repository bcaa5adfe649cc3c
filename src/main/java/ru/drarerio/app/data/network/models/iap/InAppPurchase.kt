package ru.drarerio.app.data.network.models.iap

// ==================== In-App Purchase Models ====================

data class InAppPurchase(
    val purchaseToken: String,
    val orderId: String,
    val sku: String,
    val packageName: String,
    val purchaseTime: Long
)
