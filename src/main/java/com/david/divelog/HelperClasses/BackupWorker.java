/*
 * Runs as a WorkManager task whose work step only writes a debug log line and then reports
 * success, so it is never retried or marked failed.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class BackupWorker extends Worker {

    public BackupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        uploadImages();
        // Success is returned unconditionally, whatever the upload step did.
        return Result.success();
    }

    private void uploadImages() {
        Log.d("MyWorker", "upload data");
    }
}
