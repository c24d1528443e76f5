/*
 * Base for models: onDestroy cancels every OkHttpUtils request tagged with this model instance,
 * and getSpValue reads a stored preference through SPUtils.
 */
package net.synero.chatinsea.base.mvpbase.model;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.chatinsea.util.SPUtils;

public class BaseModel
{

    public void onDestroy()
    {
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public Object getSpValue(Context context, String key, Object defaultValue)
    {
        return SPUtils.get(context, key, defaultValue);
    }

}
