/*
 * Mutable per-request record holding a done flag, a result and a callback list.
 */
package threading;

import java.util.ArrayList;

public final class RequestState {

	public boolean isDone;

	public Object result;

	public final ArrayList callbacks =
		new ArrayList();
}
