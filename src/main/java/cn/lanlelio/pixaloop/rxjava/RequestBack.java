/*
 * HttpUtils calls success with the parsed body, or error with the failure's message.
 */
package cn.lanlelio.pixaloop.rxjava;

/**
 * The answer of one request, delivered on the main thread.
 */
public interface RequestBack<T> {
    void success(T bean);

    void error(String message);
}
