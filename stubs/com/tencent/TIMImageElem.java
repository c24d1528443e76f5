// Stand-in for the IM SDK: an image element; the image is kept by the stand-in cloud under its uuid.
package com.tencent;

import java.util.ArrayList;

import standin.ImCloud;

public class TIMImageElem extends TIMElem {
    private final ArrayList<TIMImage> images = new ArrayList<>();

    TIMImageElem(String uuid) {
        images.add(new TIMImage(TIMImageType.Original, uuid));
        images.add(new TIMImage(TIMImageType.Thumb, ImCloud.THUMB + uuid));
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }
}
