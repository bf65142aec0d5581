/*
 * Runnable that prepares an SmsFilterEngine by copying asset files, then loading all data;
 * exceptions are only printed, so run never throws.
 */
package com.solsalix.extlib.smsfilter;

final class EngineInitTask implements Runnable {
	private SmsFilterEngine engine;

	private EngineInitTask(SmsFilterEngine engine) {
		this.engine = engine;
	}

	EngineInitTask(SmsFilterEngine engine, byte b) {
		this(engine);
	}

	@Override
	public final void run() {
		try {
			this.engine.copyAssetFiles();
			this.engine.loadAllData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
