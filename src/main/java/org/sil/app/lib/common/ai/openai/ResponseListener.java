/*
 * Per the client tests, success gets each text and then [DONE], error gets HTTP status or stream
 * read errors, and failure gets a dropped connection.
 */
package org.sil.app.lib.common.ai.openai;

/**
 * Implemented by the calling app to receive a chat's replies.
 */
public interface ResponseListener {
    void onResponseSuccess(String response);
    void onResponseError(String error);
    void onFailure(String error);
}
