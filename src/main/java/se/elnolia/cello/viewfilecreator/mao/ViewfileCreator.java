/*
 * Mopplet whose start fetches the load modules once and hands the same array first to
 * CPPClientProducer and then to ViewFileProducer. Each catch block logs its failure and none
 * rethrows.
 */
package se.elnolia.cello.viewfilecreator.mao;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.Mopplet;
import se.elnolia.cello.viewfilecreator.log.Logger;

public class ViewfileCreator implements Mopplet {

	public ViewfileCreator() {
		Logger.trace(this.getClass(), "ViewfileCreator");
	}

	public void init() {
		Logger.trace(this.getClass(), "init");
	}

	public void start() {
		Logger.info(this.getClass(), "Start creating CPPClientConfig and ViewList");
		try {
			LoadModuleCollector lmc = new LoadModuleCollector();
			ViewFileProducer viewFileProducer = new ViewFileProducer();
			CPPClientProducer cppClientProducer = new CPPClientProducer();
			ManagedObject[] loadModulesToUp = lmc.getLoadModules();
			// Shares the try with the view list, so a CPPClientException skips the view list files
			// entirely.
			cppClientProducer.createCPPClient(loadModulesToUp);
			viewFileProducer.createViewFileList(loadModulesToUp);
			Logger.trace(this.getClass(), "ViewListCreator mopplet finished");
		} catch (NoUpException e) {
			Logger.info(this.getClass(), "No UP available. Not possible to create CPPClientConfig and ViewList");
		} catch (LoadModuleCollector.LoadModuleCollectionException e) {
			Logger.info(this.getClass(),
					"Could not fetch LoadModules from Upgrade Package. Not possible to create CPPClientConfig and ViewList");
		} catch (final CPPClientException e) {
			Logger.info(this.getClass(),
					(new StringBuffer().append(
							"Unable to create the CPPClientConfig file. Possible cause: The template LM is missing. ").append(e))
					.toString());

		} catch (final Exception e) {
			// Catches the remaining failures, including runtime ones and IOExceptions from the
			// view list, with a full error trace.
			Logger.traceError(this.getClass(), "Unable to collect viewfile LMs", e);
		}
	}
}
