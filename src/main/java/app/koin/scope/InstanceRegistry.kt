/*
 * Holds its koin reference and a string-keyed instance map created by Bc.a_2.e().
 */
package app.koin.scope

class InstanceRegistry(private val koin: lc.a_2) {

    private val instances: MutableMap<String, Any> = Bc.a_2.e()


}
