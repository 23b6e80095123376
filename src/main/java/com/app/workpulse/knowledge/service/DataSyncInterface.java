package com.app.workpulse.knowledge.service;

/**
 * Callback invoked when a data sync has finished.
 */
public interface DataSyncInterface {

    /**
     * Receives the result text once a data sync finishes.
     */
    void dataSyncDone(String result);
}
