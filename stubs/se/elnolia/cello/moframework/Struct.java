package se.elnolia.cello.moframework;

import java.util.Hashtable;

/**
 * Stand-in for a managed-object struct: member values by name, set by whoever builds it.
 */
public class Struct {

	private Hashtable members = new Hashtable();

	public void setValue(String member, Object value) {
		members.put(member, value);
	}

	public Object getValue(String member) {
		return members.get(member);
	}
}
