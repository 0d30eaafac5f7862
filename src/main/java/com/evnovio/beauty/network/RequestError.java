/*
 * VolleyError that carries an ErrorResult and passes its getData() value to VolleyError's
 * constructor.
 */
package com.evnovio.beauty.network;

import com.android.volley.VolleyError;

public class RequestError extends VolleyError
{
    public ErrorResult errorResult;

    public RequestError(ErrorResult errorResult)
    {
        super(errorResult.getData());

        this.errorResult = errorResult;
    }
}
