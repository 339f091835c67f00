/*
 * The vararg array is copied into a read-only list when built; passing no nodes gives an empty
 * path.
 */
package io.ralbetia.padamvx.navigation.nodes

/**
 * A path into the app: the nodes to open one after the other, from the main menu down.
 */
class DeepNode(vararg nodes: NavigationNode) {
    val nodes: List<NavigationNode> = nodes.toList()
}
