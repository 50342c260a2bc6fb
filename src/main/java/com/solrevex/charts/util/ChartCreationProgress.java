package com.solrevex.charts.util;

/**
 * Implementation of an object that can be used to cancel and observe the progress of a running job.
 * <p>
 * Thread-safe.
 */
public class ChartCreationProgress implements ProgressMonitor, ChartProgressMonitor {

	private static final long SINGLE_INCREMENT = 1L;

	/**
	 * Stores the current progress status.
	 */
	public enum Status {

		/**
		 * Progress is not started yet.
		 */
		WAITING,

		/**
		 * Progress is started, but not completed.
		 */
		WORKING,

		/**
		 * The operation has completed successfully (the current value equals the total value).
		 */
		COMPLETED,

		/**
		 * The operation was aborted.
		 */
		ABORTED
	}

	/**
	 * The total amount of progress; the current value never exceeds it.
	 */
	private final long totalValue;

	/**
	 * The current progressed value.
	 */
	private volatile long currentValue;

	/**
	 * The current {@link Status} of the progress.
	 */
	private volatile Status status;

	/**
	 * Used to prevent and overwrite the status from triggering the wrong execution order. E.g. preventing that we
	 * increment our progress when we are in {@link Status#ABORTED aborted state}.
	 */
	private final Object updateLock = new Object();

	/**
	 * The observed progress is considered to have a total of {@code totalValue} progress until it is completed via
	 * {@link #complete()}.
	 */
	public ChartCreationProgress(long totalValue) {
		if (totalValue < 0) {
			throw new IllegalArgumentException("totalValue must not be negative!");
		}
		this.totalValue = totalValue;
		currentValue = 0;
		status = Status.WAITING;
	}

	@Override
	public boolean isAborted() {
		return status == Status.ABORTED;
	}

	@Override
	public void incrementProgressBy(long number) {
		if (number < 0) {
			throw new IllegalArgumentException("number must not be less than zero!");
		}
		// The lock makes the check and the update one step relative to abort and complete. The
		// volatile fields let getStatus and getProgress read without it.
		synchronized (updateLock) {
			if (status == Status.ABORTED) {
				// then we are already done.
				return;
			}
			// Any increment, even of zero, sets WORKING.
			status = Status.WORKING;
			currentValue += number;
			// Clamped, so currentValue never exceeds totalValue.
			if (currentValue >= totalValue) {
				currentValue = totalValue;
			}
		}
	}

	@Override
	public void incrementProgress() {
		incrementProgressBy(SINGLE_INCREMENT);
	}

	/**
	 * Completes the progress if it is currently working and sets the current value to the total value.
	 */
	public void complete() {
		synchronized (updateLock) {
			// Calling complete before any increment does nothing, and the status stays WAITING.
			if (status != Status.WORKING) {
				// then we are either already done or not even started yet
				return;
			}
			status = Status.COMPLETED;
			currentValue = totalValue;
		}
	}

	/**
	 * Returns the current progress in percent in the range [0..100].
	 */
	@Override
	public int getProgress() {
		// A totalValue of 0 reports 0 rather than dividing by zero. Example: 3 of 8 gives 300 / 8
		// = 37.
		return totalValue > 0 ? (int) ((currentValue * 100) / totalValue) : 0;
	}

	/**
	 * Returns the current {@link Status} of the observed progress.
	 * <p>
	 * Is {@link Status#WAITING}, while the progress is not started.
	 * <p>
	 * Is {@link Status#WORKING} while the progress increases within {@link #incrementProgress()} and
	 * {@link #incrementProgressBy(long)}.
	 * <p>
	 * Is {@link Status#ABORTED} after {@link #abort()} and {@link Status#COMPLETED} after {@link #complete()}.
	 */
	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public void abort() {
		synchronized (updateLock) {
			// An abort after completion is ignored, so COMPLETED is final here.
			if (status == Status.WORKING || status == Status.WAITING) {
				status = Status.ABORTED;
			}
		}
	}
}
