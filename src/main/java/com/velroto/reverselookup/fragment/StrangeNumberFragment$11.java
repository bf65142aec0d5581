package com.velroto.reverselookup.fragment;

class StrangeNumberFragment$11 implements Runnable {
	final StrangeNumberFragment owner;

	StrangeNumberFragment$11(final StrangeNumberFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// The recognized, marked and contact maps must be filled before loadCallLog filters
		// against them.
		owner.loadRecognizeData();
		owner.loadContacts();
		owner.loadCallLog();
	}

}
