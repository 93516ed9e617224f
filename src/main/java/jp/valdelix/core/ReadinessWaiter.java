/*
 * Background thread that polls a ToggleBase until isEnabled is true or a time budget runs out,
 * then calls setEnabled once with whether the wait succeeded. Waiters sharing one lock run one
 * after another. A null lock gets a fresh WaitLock, so those waiters do not block each other.
 */
package jp.valdelix.core;

import jp.a.a.c.adid.Logger;

public class ReadinessWaiter extends Thread{
	private Object lock;
	private ToggleBase check;

	private int intervalMs;

	private int maxCount;

	private ReadinessWaiter(Object lock, int intervalMs, int maxCount, ToggleBase check)
	{
		this.lock = lock;
		this.check = check;
		this.intervalMs = intervalMs;
		this.maxCount = maxCount;
		if (this.lock == null) this.lock = new WaitLock();
	}

	// 200ms間隔で、最大20秒まで条件が満たされるのを待つ
	public static void start(Object lock, ToggleBase toggle)
	{
		(new ReadinessWaiter(lock, 200, -1, toggle)).start();
	}

	public void run()
	{
		Logger.logDebug("Mutex: wait for lock " + lock.toString());
		synchronized (lock)
		{
			Logger.logDebug("Mutex: locked " + lock.toString());
			int count = 0;
			// With 200 ms steps, counts 0 to 100 pass the budget (200 × 100 = 20000). A check
			// still false at count 100 sleeps once more, and count 101 gives 20200 ms, which ends
			// the loop. A negative maxCount disables the count limit.
			for (; !check.isEnabled() && (maxCount < 0 || count < maxCount) && (intervalMs * count) <= 20000; count++)
			{
				// Interrupts are swallowed, so the loop carries on and the count still advances.
				try { Thread.sleep(intervalMs); } catch (InterruptedException e) { }
			}

			if ((intervalMs * count) > 20000) Logger.logDebug("WD: loop breaked : timeout");
			else
			if (maxCount >= 0 && count >= maxCount) Logger.logDebug("WD: loop breaked : loopCount Over (" + count + "/" + maxCount + ")");

			// Both the timeout and the count limit report false.
			check.setEnabled(!(maxCount >= 0 && count >= maxCount) && (intervalMs * count) <= 20000);
		}
		Logger.logDebug("Mutex: released " + lock.toString());
	}
}
