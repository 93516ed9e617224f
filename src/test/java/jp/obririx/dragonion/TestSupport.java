package jp.obririx.dragonion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import jp.a.a.c.login.Callback;

/**
 * What the tests share: the native stand-in's call log (the file COCOS2DCPP_CALLS names), a
 * wait that drives the main looper the way Android's main thread would, and the host's part of
 * billing.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** The log's length now: pass it to nativeCallsSince to read what comes after. */
	public static long nativeCallsMark() {
		// COCOS2DCPP_CALLS must be set. Mode "rw" creates the log if it is missing, so the first
		// mark is 0.
		try (RandomAccessFile file = new RandomAccessFile(System.getenv("COCOS2DCPP_CALLS"), "rw")) {
			return file.length();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The lines the native stand-in has logged since the mark. */
	public static List<String> nativeCallsSince(long mark) {
		try (RandomAccessFile file = new RandomAccessFile(System.getenv("COCOS2DCPP_CALLS"), "rw")) {
			// The text after the mark must fit in an int-sized array.
			byte[] bytes = new byte[(int) (file.length() - mark)];
			file.seek(mark);
			file.readFully(bytes);
			List<String> lines = new ArrayList<>();
			// Empty lines, including the one after the final newline, are dropped.
			for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
			return lines;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after the time limit. */
	public static void runMainLooperUntil(BooleanSupplier condition, long limitMillis) {
		long deadline = System.currentTimeMillis() + limitMillis;
		// A condition that already holds returns without idling the looper.
		while (!condition.getAsBoolean()) {
			// The deadline is checked once per pass, so a failure can come up to one pass after
			// the limit.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached within " + limitMillis + " ms");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as an IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
	}

	/** A callback that keeps what it gets, the response or the error, in the reference. */
	public static Callback keepingResultIn(AtomicReference<Object> result) {
		// Only the last result is kept. Its type tells a response from a Throwable error.
		return new Callback() {
			@Override
			public void onSuccess(Object response) {
				result.set(response);
			}

			@Override
			public void onError(Throwable error) {
				result.set(error);
			}
		};
	}

	/** The host's part: puts the store's billing service where bindService finds it, as a device's store does. */
	public static void installBillingService(Application app, StandInBillingService store) {
		// The intent's action and package are what a bindService call must match to be given this
		// service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(StandInBillingService.ACTION).setPackage(StandInBillingService.PACKAGE),
				new ComponentName(StandInBillingService.PACKAGE, StandInBillingService.class.getName()), store);
	}
}
