// Stand-in for Play services' com.google.android.gms.tasks.Task (not on Maven Central):
// an already-finished task holding a result or a failure, with only the members the app calls.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() { return error == null; }

    public T getResult() {
        // A failed task throws IllegalStateException here, where Play services throws
        // RuntimeExecutionException.
        if (error != null) throw new IllegalStateException(error);
        return result;
    }

    public Exception getException() { return error; }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
