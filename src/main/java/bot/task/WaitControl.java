package bot.task;

/**
 * Holds one static flag shared by every thread of this package.
 */
public final class WaitControl {
  /** Set to cancel the one waiter in WaitGate.waitForSignal. */
  public static boolean cancelRequested;
}
