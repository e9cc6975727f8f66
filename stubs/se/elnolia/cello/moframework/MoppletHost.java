package se.elnolia.cello.moframework;

import java.io.File;

import se.elnolia.cello.swmanagement.UpgradePackageMo;

/**
 * Stand-in for the framework's part: sets the current UP from a listing, if one is given, then
 * creates the mopplet by its class name and calls init() and start().
 */
public class MoppletHost {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: MoppletHost moppletClass [upListing]");
			System.exit(2);
		}
		UpgradePackageMo.setCurrent(args.length > 1 ? new UpgradePackageMo(new File(args[1])) : null);
		Mopplet mopplet = (Mopplet) Class.forName(args[0]).newInstance();
		mopplet.init();
		mopplet.start();
	}
}
