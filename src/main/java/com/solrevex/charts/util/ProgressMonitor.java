package com.solrevex.charts.util;

/**
 * Interface that provides the means to observe the progress of asynchronous methods and abort them.
 *
 */
public interface ProgressMonitor {

    /**
     * If the progress is determinate (e.g. {@link #getStatus()} returns
     * {@link com.solrevex.charts.util.ChartCreationProgress.Status#INITIALIZING} or
     * {@link com.solrevex.charts.util.ChartCreationProgress.Status#COMPUTING}) the method returns a number representing the progress as
     * a percentage. If the progress is indeterminate (e.g. {@link #getStatus()} returns
     * {@link com.solrevex.charts.util.ChartCreationProgress.Status#COMPLETED}, {@link com.solrevex.charts.util.ChartCreationProgress.Status#CANCELED} or
     * {@link com.solrevex.charts.util.ChartCreationProgress.Status#FAILED}) the method returns {@code -1}.
     *
     * @return the progress percentage (if determined) or {@code -1} otherwise
     */
    int getProgress();

    /**
     * @return the current status of the observed method
     */
    ChartCreationProgress.Status getStatus();

    /**
     * Will stop the asynchronous methods or cleanup in case the progress is indefinite. If the progress is not
     * indefinite there's no guarantee, that the progress will be aborted immediately. Once it's registered it might be
     * aborted the next time certain internal checkpoints are reached.
     */
    void abort();

}
