package worker;

/**
 * NetworkMonitor's users: currentWorkers is how many hold it registered now (StartupTask 6 adds
 * one, 5 takes one away), totalWorkers how many started it since the process began.
 */
public abstract class WorkerCounter {
    public static volatile int currentWorkers;
    public static volatile int totalWorkers;
}
