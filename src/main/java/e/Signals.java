package e;

/**
 * Holds one static flag shared by every thread of this package.
 */
public final class Signals {
	/** Set to cancel the one waiter in WaitGate.awaitWithTimeout. */
	public static boolean cancelled;
}
