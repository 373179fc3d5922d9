// Stand-in for Google Play services' Task: a task that is already complete, with a result or an
// exception, calling each listener as it is added.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult>
{
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception)
    {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result)
    {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception)
    {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful()
    {
        return exception == null;
    }

    public TResult getResult()
    {
        // The library throws RuntimeExecutionException here, not IllegalStateException.
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public Exception getException()
    {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener)
    {
        // Calls the listener at once, unlike the library's Task, which posts it to the main
        // thread.
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener)
    {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
    {
        if (isSuccessful())
            listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener)
    {
        if (!isSuccessful())
            listener.onFailure(exception);
        return this;
    }
}
