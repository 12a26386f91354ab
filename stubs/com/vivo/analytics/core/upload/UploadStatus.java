package com.vivo.analytics.core.upload;

/** Stand-in for the vendor analytics SDK's upload state: busy while a batch is being uploaded. */
public interface UploadStatus {
    boolean isBusy();
}
