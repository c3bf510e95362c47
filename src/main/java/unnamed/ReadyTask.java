package unnamed;

/** Runs a filter over its selected items once the filter listens to its context. */
class ReadyTask implements Runnable {
	private final ItemSelectionManager filter;

	ReadyTask(ItemSelectionManager filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		filter.commitSelection();
	}
}
