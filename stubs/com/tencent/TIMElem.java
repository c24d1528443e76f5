// Stand-in for the IM SDK: one element of a message.
package com.tencent;

import standin.ImCloud;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The element of a stored message. */
    static TIMElem of(ImCloud.Element e) {
        switch (e.type) {
            case ImCloud.TEXT:
                TIMTextElem text = new TIMTextElem();
                text.setText(e.text);
                return text;
            case ImCloud.IMAGE:
                return new TIMImageElem(e.uuid);
            default:
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(e.data);
                custom.setDesc(e.desc);
                return custom;
        }
    }

    /** The stored form of an element sent from here. */
    static ImCloud.Element store(TIMElem e) {
        if (e instanceof TIMTextElem) {
            return ImCloud.Element.text(((TIMTextElem) e).getText());
        } else if (e instanceof TIMImageElem) {
            return ImCloud.Element.image(((TIMImageElem) e).getImageList().get(0).getUuid());
        }
        TIMCustomElem custom = (TIMCustomElem) e;
        return ImCloud.Element.custom(custom.getData(), custom.getDesc());
    }
}
