/*
 * Thread-local holder that gives each thread its own new RequestState on first get.
 */
package threading;

public final class ThreadLocalState
	extends ThreadLocal {

	@Override
	public Object initialValue() {
		return new RequestState();
	}
}
