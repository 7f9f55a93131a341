// A stand-in for the Facebook SDK (a sign-in service with its servers, not rebuilt): the answer of a login or share screen.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
