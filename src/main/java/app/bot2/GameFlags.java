package app.bot2;

public final class GameFlags {
    /** Set to cancel the one waiter in SyncGate.waitInterruptible. */
    public static boolean interrupted;
}
