/*
 * Receives the outcome of a request: onFailure gets a message and an exception, and onSuccess gets
 * the typed data.
 */
package info.lanreno.common.components;

public interface RequestCallback<T> {
    void onFailure(String execption, Exception e);

    void onSuccess(T data);
}
