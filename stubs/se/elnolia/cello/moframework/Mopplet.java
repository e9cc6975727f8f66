package se.elnolia.cello.moframework;

/**
 * Stand-in for the host's mopplet type: the host creates it and calls init() then start().
 */
public interface Mopplet {

	void init();

	void start();
}
