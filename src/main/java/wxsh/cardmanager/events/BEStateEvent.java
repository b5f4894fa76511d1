package wxsh.cardmanager.events;

/**
 * A payment's result state (0 = paid). It is holders.BEStateEvent with its count read as the
 * state, so one event posted on the EventBus reaches the subscribers of all three names; post an
 * event.BEStateEvent for that.
 */
public class BEStateEvent extends wxsh.cardmanager.holders.BEStateEvent {

	public int getState() {
		return getCount();
	}

	public void setState(int state) {
		setCount(state);
	}
}
