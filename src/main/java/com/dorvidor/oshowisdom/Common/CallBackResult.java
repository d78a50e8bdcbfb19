/*
 * Generic callback that reports either a typed result or an error message string.
 */
package com.dorvidor.oshowisdom.Common;

public interface CallBackResult<RESULT> {

    void onSuccess(RESULT result);

    void onError(String e);
}
