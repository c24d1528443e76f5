// Stand-in for the IM SDK: one size of an image, downloaded from the stand-in cloud.
package com.tencent;

import java.io.FileOutputStream;
import java.io.IOException;

import standin.ImCloud;

public class TIMImage {
    private static final int ERR_IO = 7100;

    private final TIMImageType type;
    private final String uuid;

    TIMImage(TIMImageType type, String uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /** Downloads the image into savePath. */
    public void getImage(final String savePath, final TIMCallBack cb) {
        new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                out.write(ImCloud.get().image(uuid));
                MainThread.post(cb::onSuccess);
            } catch (ImCloud.ImError e) {
                MainThread.post(() -> cb.onError(e.code, e.getMessage()));
            } catch (IOException e) {
                MainThread.post(() -> cb.onError(ERR_IO, "图片保存失败"));
            }
        }).start();
    }
}
