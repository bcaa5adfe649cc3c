/*
 * One callback receiving a referrer URL string; InstallReferrerDispatcher implements it.
 */
package app.analytics

interface ReferrerListener {
  fun deliverReferrer(referrerUrl: String)
}
