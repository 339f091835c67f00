/*
 * Maps a screen name string to a preset DeepNode path, and getDeepNodeFor returns null for any
 * name it does not match.
 */
package io.ralbetia.padamvx.navigation.nodes

class DeepNodes {

    companion object {

        val myRide = DeepNode(Nodes.menuRides, Nodes.currentrideFunnel)

        val myRides = DeepNode(Nodes.menuRides)

        fun getDeepNodeFor(name: String): DeepNode? {
            when (name) {
                "Menu_RIDES" -> return myRides
                "Activity_CURRENTRIDE" -> return myRide
            }
            return null
        }
    }
}
