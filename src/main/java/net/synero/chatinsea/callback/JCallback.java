/*
 * OkHttp callback that reads the response body as a string and passes it, together with the status
 * code, to onResult through the Platform executor. I/O failures and exceptions raised while
 * reading go to onError the same way. The body is closed in finally on both paths.
 */
package net.synero.chatinsea.callback;

import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JCallback implements Callback
{
    private Platform mPlatform = Platform.get();

    public abstract void onError(Call call, Exception e);

    public abstract void onResult(Call call, int responseCode, String responseStr);


    @Override
    public void onFailure(final Call call, final IOException e)
    {
        mPlatform.execute(new Runnable()
        {
            @Override
            public void run()
            {
                onError(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException
    {
        try
        {
            // string() consumes the body, so the text is captured here, before the Runnable runs
            // and before finally closes the body.
            final String responseStr = response.body().string();
            mPlatform.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    onResult(call, response.code(), responseStr);
                }
            });
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            mPlatform.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    onError(call, e);
                }
            });
        }
        finally
        {
            // Runs on both the success path and the error path.
            response.body().close();
        }
    }

}
