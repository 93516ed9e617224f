package jp.a.a.c.adid;

/**
 * Object passed to the waiter together with the udid fetch task.
 */
class SyncLock {}
