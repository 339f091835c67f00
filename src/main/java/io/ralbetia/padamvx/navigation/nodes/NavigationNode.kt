/*
 * name is also how ActivityMenuNode matches menu nodes and looks up page titles.
 */
package io.ralbetia.padamvx.navigation.nodes

/**
 * A destination of the app, known by its key in [Nodes].
 */
interface NavigationNode {
    val name: String
}
