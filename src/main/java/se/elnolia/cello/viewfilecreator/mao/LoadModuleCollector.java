package se.elnolia.cello.viewfilecreator.mao;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.UpgradePackageMo;
import se.elnolia.cello.viewfilecreator.log.Logger;

/**
 * Collects the load modules of the upgrade package that the node currently runs, in the UP's
 * order.
 */
public class LoadModuleCollector {

	/**
	 * A missing current UP and an unreadable load module list are kept apart: NoUpException for
	 * the first, LoadModuleCollectionException with the read error as cause for the second.
	 */
	public ManagedObject[] getLoadModules() throws NoUpException, LoadModuleCollectionException {
		Logger.trace(this.getClass(), "Collecting load modules of the current UP");
		UpgradePackageMo currentUp = UpgradePackageMo.getCurrent();
		if (currentUp == null) {
			throw new NoUpException("No current upgrade package");
		}
		try {
			// The list comes back as read, unfiltered.
			return currentUp.getLoadModuleList(null);
		} catch (MoAccessException e) {
			Logger.trace(this.getClass(), new StringBuffer().append("Unable to read the load modules of the UP: ")
					.append(e.getMessage()).toString());
			throw new LoadModuleCollectionException(e);
		}
	}

	/**
	 * The load module list of the UP could not be read.
	 */
	public static class LoadModuleCollectionException extends Exception {

		private static final long serialVersionUID = 1L;

		public LoadModuleCollectionException(Exception cause) {
			super(cause);
		}
	}
}
