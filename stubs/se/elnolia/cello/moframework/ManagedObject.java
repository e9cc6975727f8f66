package se.elnolia.cello.moframework;

/**
 * Stand-in for the base type of the node's managed objects.
 */
public abstract class ManagedObject {
}
