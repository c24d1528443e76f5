/*
 * Bottom-sheet dialog with a month calendar that lets the user pick today or a later day.
 * onCreateView shows and selects today and registers the dialog as the calendar's selection
 * listener. onDateSelected rejects earlier days; otherwise it closes the dialog and passes the
 * date to the listener set through setOnDateSelectedListenner, which may be left null.
 */
package net.synero.chatinsea.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;

import net.synero.chatinsea.R;
import net.synero.chatinsea.util.DateUtil;

public class CalendarDialog extends BottomBaseDialog<CalendarDialog> implements
		OnDateSelectedListener {

	private MaterialCalendarView mMaterialCalendarView;
	private OnCalendarDateSelectedListenner mOnCalendarDateSelectedListenner;

	public interface OnCalendarDateSelectedListenner {
		void onDateSelected(Date selectedDate);
	}

	public CalendarDialog(Context context, View animateView) {
		super(context, animateView);
	}

	public CalendarDialog(Context context) {
		super(context);
	}

	public void setOnDateSelectedListenner(
			OnCalendarDateSelectedListenner onCalendarDateSelectedListenner) {
		mOnCalendarDateSelectedListenner = onCalendarDateSelectedListenner;
	}

	@Override
	public View onCreateView() {
		View view = View.inflate(mContext,
				R.layout.chatinsea_dialog_calendar, null);
		mMaterialCalendarView = (MaterialCalendarView) view
				.findViewById(R.id.calendarView);
		mMaterialCalendarView.setCurrentDate(new Date());
		mMaterialCalendarView.setDateSelected(new Date(), true);
		mMaterialCalendarView.setOnDateChangedListener(this);
		return view;
	}

	@Override
	public void setUiBeforShow() {
	}

	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget,
			@NonNull CalendarDay date, boolean selected) {
		// Finds today's start by formatting now as yyyy-MM-dd and parsing it back. Today therefore
		// passes, and only earlier days are refused.
		if (date.getDate().getTime() < DateUtil.stringToDate(
				DateUtil.dateToString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd",
				new Date()).getTime()) {
			Toast.makeText(widget.getContext(), "选择时间不能比当前时间早！",
					Toast.LENGTH_SHORT).show();
			// Clears the rejected pick and reselects today, so a past day never stays shown as
			// chosen.
			widget.clearSelection();
			mMaterialCalendarView.setCurrentDate(new Date());
			mMaterialCalendarView.setDateSelected(new Date(), true);
		} else {
			// The dialog is cancelled before the listener runs.
			cancel();
			if (null != mOnCalendarDateSelectedListenner) {
				mOnCalendarDateSelectedListenner.onDateSelected(date.getDate());
			}
		}
	}

}
