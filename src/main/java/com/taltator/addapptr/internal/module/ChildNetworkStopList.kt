/*
 * Decides whether an ad network is skipped, which happens only while isChildDirected is true and
 * the network is in the fixed stop set.
 */
package com.taltator.addapptr.internal.module

import com.taltator.addapptr.AdNetwork

object ChildNetworkStopList {

    /**
     * Gives the setter a JVM name so Java callers use setIsChildDirected.
     */
    @set:JvmName("setIsChildDirected")
    var isChildDirected: Boolean = false

    // Networks that are skipped when the app is child-directed
    private val stopSet: Set<AdNetwork> = setOf(
        AdNetwork.AMAZONHB,
        AdNetwork.APPNEXUS,
        AdNetwork.BLUESTACK,
        AdNetwork.FACEBOOK,
        AdNetwork.FEEDAD,
        AdNetwork.INMOBI,
        AdNetwork.OGURY,
        AdNetwork.SMARTAD,
        AdNetwork.SMARTADSERVERDIRECT,
        AdNetwork.YOC,
        AdNetwork.TEADS
    )

    fun shouldSkipNetwork(network: AdNetwork): Boolean = isChildDirected && stopSet.contains(network)
}
