/*
 * KeyFilter whose matches returns true for every KeyEvent; it holds the SnapshotTaker that created
 * it.
 */
package unnamed;

import java.awt.event.KeyEvent;

/**
 * KeyFilter which accepts all KeyEvents
 */
class KeyAcceptor implements KeyFilter{

	final SnapshotTaker taker;

	KeyAcceptor(SnapshotTaker taker){
		this.taker = taker;
	}

	@Override
	public boolean matches(KeyEvent event){
		return true;
	}
}
