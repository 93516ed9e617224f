/*
 * Empty monitor object that ReadinessWaiter creates when it is given a null lock.
 */
package jp.valdelix.core;

class WaitLock{
}
