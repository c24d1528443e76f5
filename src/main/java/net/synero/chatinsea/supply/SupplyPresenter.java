/*
 * Builds and sends a supply note. supply() accepts a note only when its deal date is today or
 * later, keeps a copy, and packs weight, price and spec into a one-item spec list. It encodes that
 * list with the ids and the day count via SeaFoodSupply.dataToHexString and hands the result to
 * the model with this presenter as the SendMsgCallback. The send callbacks then drive the view's
 * progress and dialogs, and the success callback saves the kept copy locally. mSupplyNote is the
 * only state shared between supply() and those callbacks.
 */
package net.synero.chatinsea.supply;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenterImpl;
import net.synero.chatinsea.callback.SendMsgCallback;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.net.SendMsg;
import net.synero.chatinsea.util.SeaFoodSupply;

import org.json.JSONArray;

public class SupplyPresenter extends BasePresenterImpl<SupplyView, SupplyModel> implements SendMsgCallback {
    /**
     * Holds a copy of the note last sent by supply(), so it can be saved locally once the send
     * succeeds.
     */
    private SupplyNote mSupplyNote;

    /**
     * Attaching the model here is what makes mModel usable in every other method.
     */
    public SupplyPresenter() {
        attachModel(new SupplyModel());
    }

    /**
     * Both lookups pass straight through to the model, which reads them using the given context.
     */
    public JSONArray getCateArray(Context context) {
        return mModel.getCateData(context);
    }

    public JSONArray getAreaArray(Context context) {
        return mModel.getAreaData(context);
    }

    /**
     * When the deal date is before today, nothing is sent, the view is not told, and mSupplyNote
     * keeps whatever an earlier call stored.
     */
    public void supply(Context context, SupplyNote supplyNote) throws ParseException {
        Date tradingDate = supplyNote.getDealTime();
        // The day count runs from today to the deal date: a deal tomorrow gives 1, today gives 0,
        // yesterday gives -1.
        Integer backTime = daysBetween(new Date(), tradingDate);
        if (backTime >= 0) {
            // A copy, so a later rejected note or edit does not change the note saved on success.
            mSupplyNote = copySupplyNote(supplyNote);
            // The encoder takes a list of spec maps keyed "weight", "price" and "spcid"; this
            // screen always sends exactly one.
            List<HashMap<String, Integer>> specInput = new ArrayList<>();
            HashMap<String, Integer> item = new HashMap<>();
            item.put("weight", supplyNote.getWeight());
            item.put("price", supplyNote.getPrice());
            item.put("spcid", supplyNote.getSpecId());
            specInput.add(item);
            // The arguments are the send flag, 1, the user id, the current time in milliseconds,
            // the kind, city and wharf ids, the day count and the spec list.
            String data = SeaFoodSupply.dataToHexString(
                    SendMsg.FLAG_SUPPLY,
                    1,
                    supplyNote.getUserId(),
                    new Date().getTime(),
                    supplyNote.getKindId(),
                    supplyNote.getDealPos_cityId(),
                    supplyNote.getDealPos_wharfId(),
                    backTime,
                    specInput
            );
            // The result arrives later through the SendMsgCallback methods below, not as a return
            // value.
            mModel.supply(context, supplyNote.getUserId(), data, this);
        }
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day, so both dates become local
     * midnight. For example, 23:50 today and 00:10 tomorrow count as 1 day apart, not 0.
     */
    private Integer daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(smdate));
        Date date1 = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date1);
        long time2 = cal.getTimeInMillis();
        // Rounded, so a day that spans a daylight-saving change (23 or 25 hours) still counts as 1.
        long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));
        // A day count outside int range would make parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * mView is used without a null check here, so this must only be called while a view is
     * attached.
     */
    public void checkConfig(Context context) {
        if (mModel.getAreaData(context) == null) {
            mView.showNoConfigDialog();
        }
    }

    @Override
    public void onCheckWifiStrength(long msgid) {
        if (mView != null) {
            mView.showProgress();
        }
    }

    @Override
    public void requstWifiInterfaceFailed(long msgid) {
        if (mView != null) {
            mView.hideProgress();
            mView.showFailedDialog("请求Wifi信号强度失败！");
        }
    }

    @Override
    public void onWifiStrengthNotSatisfy(long msgid) {
        if (mView != null) {
            mView.hideProgress();
            mView.showFailedDialog("当前Wifi信号强度不满足，请靠近Wifi源");
        }
    }

    /**
     * The view is left unchanged here, so the progress from onCheckWifiStrength stays on screen.
     */
    @Override
    public void onRequestWaittingTime(long msgid) {

    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String msg, long msgid) {
        if (mView != null) {
            mView.hideProgress();
            mView.showFailedDialog(msg);
        }
    }

    /**
     * Like onRequestWaittingTime, this leaves the view unchanged.
     */
    @Override
    public void msgSendNeedWaittingTime(int waittingTime, long msgid) {

    }

    @Override
    public void onMsgSendFailed(String msg, long msgid) {
        if (mView != null) {
            mView.hideProgress();
            mView.showFailedDialog(msg);
        }
    }

    /**
     * Closing the screen depends on an attached view, but the save below runs even after the view
     * is detached.
     */
    @Override
    public void onMsgSendSuccess(long msgid) {
        if (mView != null) {
            mView.hideProgress();
            mView.showTipToast("发布成功！");
            mView.finishActivity();
        }

        if (mSupplyNote != null) {
            mSupplyNote.save();
        }
    }

    /**
     * Copies each listed field one by one into a fresh note.
     */
    private SupplyNote copySupplyNote(SupplyNote supplyNote) {
        SupplyNote newSupplyNote = new SupplyNote();
        newSupplyNote.setUserId(supplyNote.getUserId());
        newSupplyNote.setCateName(supplyNote.getCateName());
        newSupplyNote.setCateId(supplyNote.getCateId());
        newSupplyNote.setKindName(supplyNote.getKindName());
        newSupplyNote.setKindId(supplyNote.getKindId());
        newSupplyNote.setSpecName(supplyNote.getSpecName());
        newSupplyNote.setSpecId(supplyNote.getSpecId());
        newSupplyNote.setPrice(supplyNote.getPrice());
        newSupplyNote.setWeight(supplyNote.getWeight());
        newSupplyNote.setDealPos_city(supplyNote.getDealPos_city());
        newSupplyNote.setDealPos_cityId(supplyNote.getDealPos_cityId());
        newSupplyNote.setDealPos_wharf(supplyNote.getDealPos_wharf());
        newSupplyNote.setDealPos_wharfId(supplyNote.getDealPos_wharfId());
        newSupplyNote.setDealTime(supplyNote.getDealTime());
        newSupplyNote.setCreateTime(supplyNote.getCreateTime());
        return newSupplyNote;
    }
}
