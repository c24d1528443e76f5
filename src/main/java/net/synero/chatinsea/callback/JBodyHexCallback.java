/*
 * OkHttp callback that reads the response body as bytes, turns them into a hex string with
 * HexStringUtil, and passes that string with the status code to onResult through the Platform
 * executor. Network failures, and any exception thrown while reading, go to onError the same way.
 * The body is closed in finally whether reading succeeded or failed.
 */
package net.synero.chatinsea.callback;

import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;

import net.synero.chatinsea.util.HexStringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JBodyHexCallback implements Callback
{
    /**
     * Resolved once per callback instance and used for every delivery below.
     */
    private Platform mPlatform = Platform.get();

    public abstract void onError(Call call, Exception e);

    public abstract void onResult(Call call, int responseCode, String responseHexStr);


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
            // The whole body is read here, before the Runnable is posted, because finally closes
            // the body.
            byte[] bytes = response.body().bytes();
            byte[] resutBytes = HexStringUtil.byteCut(bytes, 0, bytes.length);
            final String responseStr = HexStringUtil.bytesToHexString(resutBytes);
            mPlatform.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // response.code() is read inside the Runnable, possibly after finally has
                    // closed the body; the status code lives on the Response, not on the body.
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
            // This runs right after posting, whatever the outcome, so nothing posted above may
            // read the body again.
            response.body().close();
        }
    }

}
