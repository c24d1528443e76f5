/*
 * A title bar that inflates widget_topbar into itself and configures its title, back area and
 * "more" area from the TemplateTitle XML attributes. The constructor reads the attributes into
 * fields, then setUpView() finds the child views, caches some of them and applies the values. By
 * default the back area finishes the hosting Activity. Later setters change child views directly;
 * some use the cached references, while others look the view up again by id.
 */
package com.synero.strongim.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.strongim.R;

public class TopBarTitleCustom extends RelativeLayout{

	private String titleText;
	
	private boolean canBack;
	
	private boolean showMore;
	
	private String backText;
	
	/**
	 * A drawable resource id, where 0 means none and the layout's own image is kept.
	 */
	private int moreImg;
	private String moreText;
	
	private TextView tvTitle;
	private TextView tvBack;
	private ImageView imgMore;
	private TextView tvMore;

	
	public TopBarTitleCustom(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Inflating with this as root must happen before setUpView(), which finds the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.widget_topbar, this);
		
		// canBack defaults to false and showMore defaults to true when the attributes are absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, com.tencent.qcloud.ui.R.styleable.TemplateTitle,0 ,0);
		 try{
			 // attribute indices within TemplateTitle: title, back shown, more shown, back text, more image, more text
			 titleText = ta.getString(com.tencent.qcloud.ui.R.styleable.TemplateTitle_titleText);
			 canBack = ta.getBoolean(com.tencent.qcloud.ui.R.styleable.TemplateTitle_canBack, false);
			 showMore = ta.getBoolean(com.tencent.qcloud.ui.R.styleable.TemplateTitle_showMore, true);
			 backText = ta.getString(com.tencent.qcloud.ui.R.styleable.TemplateTitle_backText);
			 moreImg = ta.getResourceId(com.tencent.qcloud.ui.R.styleable.TemplateTitle_moreImg, 0);
			 moreText = ta.getString(com.tencent.qcloud.ui.R.styleable.TemplateTitle_moreText);
			 // Runs inside try so the TypedArray is recycled even if view setup throws.
			 setUpView();
		 }finally{
			 ta.recycle();
		 }		
	}
	private void setUpView()
	{
		tvTitle = (TextView)findViewById(R.id.title);
		tvBack = (TextView)findViewById(R.id.txt_back);
		imgMore = (ImageView)findViewById(R.id.img_more);
		
		
		tvTitle.setText(titleText);
		
		LinearLayout backBtn = (LinearLayout)findViewById(R.id.title_back);
		// INVISIBLE rather than GONE keeps the area's space, so the rest of the bar does not
		// shift.
		backBtn.setVisibility(canBack?View.VISIBLE:View.INVISIBLE);
		tvBack.setText(backText);
		// This default requires the view's context to be an Activity; a click closes it.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)getContext()).finish();
			}
		});
		
		if(moreImg != 0){
			// Only applied when an id was given, leaving the inflated default otherwise.
			imgMore.setImageDrawable(getContext().getResources().getDrawable(moreImg));
		}
		
		LinearLayout moreLayout = (LinearLayout)findViewById(R.id.lly_more);
		moreLayout.setVisibility(showMore?View.VISIBLE:View.INVISIBLE);
		// tvMore is cached only here; the setMoreText methods rely on the constructor having run.
		tvMore = (TextView)findViewById(R.id.txt_more);
		tvMore.setText(moreText);
	}
	
	public void setTitleText(String titleText){
		this.titleText = titleText;
		TextView tvTitle =  (TextView)findViewById(R.id.title);
		tvTitle.setText(titleText);
	}
	
	/**
	 * Unlike setUpView(), there is no check for 0, so the id must name a drawable.
	 */
	public void setMoreImg(int img){
		moreImg = img;
		ImageView moreImgView = (ImageView)findViewById(R.id.img_more);
		moreImgView.setImageDrawable(getContext().getResources().getDrawable(moreImg));
	}
	
	/**
	 * The listener goes on the image alone, not on the whole more layout.
	 */
	public void setMoreImgAction(OnClickListener listener){
		ImageView moreImgView = (ImageView)findViewById(R.id.img_more);
		moreImgView.setOnClickListener(listener);
	}
	public void setMoreTextAction(OnClickListener listener){
		tvMore.setOnClickListener(listener);
	}
	public void setMoreTextContext(String text){
		tvMore.setText(text);
	}
	public void setMoreTextBackground(int res){
		tvMore.setBackgroundResource(res);
	}
	
	public void setBackTextContext(String text){
		tvBack.setText(text);
	}
	
	/**
	 * Replaces the default finish() listener, but only if the back area was enabled in XML;
	 * otherwise the call is ignored.
	 */
	public void setBackListener(OnClickListener listener)
	{
	      if(canBack) {
	        LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_back);
	        backBtn.setOnClickListener(listener);
	      }
	}
	
	public TextView getLeftTextView() {
	  return tvBack;
	}

	/**
	 * Returns the whole back container, including its text, as the clickable area.
	 */
	public View getLeftView() {
	  LinearLayout backBtn = (LinearLayout) findViewById(R.id.title_back);
	  return backBtn;
	}
	public ImageView getRightImageViewView() {
	  return imgMore;
	}
	public TextView getRightTextView() {
	  return tvMore;
	}
	
	public TextView getTitleTextView() {
	  TextView tvTitle = (TextView) findViewById(R.id.title);
	  return tvTitle;
	}
	
}
