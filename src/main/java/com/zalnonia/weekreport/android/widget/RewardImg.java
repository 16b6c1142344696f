/*
 * Custom LinearLayout that inflates a five-slot layout and lets the caller set each slot's text
 * and the layout weights of its views. Slot n has a FrameLayout fn, a TextView txtn and the images
 * normalImgn and assignImgn. All of these are looked up once in the constructor, and every setter
 * afterwards changes exactly one of them.
 */
package com.zalnonia.weekreport.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonia.weekreport.R;

/**
 * 
 * 	类名:    RewardImg
 * 	功能:    荣誉勋章
 *
 */
public class RewardImg extends LinearLayout {

	private FrameLayout f1,f2,f3,f4,f5;
	private TextView txt1,txt2,txt3,txt4,txt5;
	/**
	 * Per slot, a normal image and an assign image whose weights the setWeight methods replace.
	 */
	private ImageView normalImg1,assignImg1,normalImg2,assignImg2,normalImg3,assignImg3,normalImg4,assignImg4,normalImg5,assignImg5;
	
	public RewardImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflating with this as root and attach set to true places the layout's views inside this
		// view, so the findViewById calls below can only find them after this line.
		LayoutInflater.from(context).inflate(R.layout.layout_user_reward_img, this,true);
		
		f1 = (FrameLayout) findViewById(R.id.frameLay1);
		f2 = (FrameLayout) findViewById(R.id.frameLay2);
		f3 = (FrameLayout) findViewById(R.id.frameLay3);
		f4 = (FrameLayout) findViewById(R.id.frameLay4);
		f5 = (FrameLayout) findViewById(R.id.frameLay5);
		
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		
		normalImg1 = (ImageView) findViewById(R.id.normalImg1);
		assignImg1 = (ImageView) findViewById(R.id.assignImg1);
		normalImg2 = (ImageView) findViewById(R.id.normalImg2);
		assignImg2 = (ImageView) findViewById(R.id.assignImg2);
		normalImg3 = (ImageView) findViewById(R.id.normalImg3);
		assignImg3 = (ImageView) findViewById(R.id.assignImg3);
		normalImg4 = (ImageView) findViewById(R.id.normalImg4);
		assignImg4 = (ImageView) findViewById(R.id.assignImg4);
		normalImg5 = (ImageView) findViewById(R.id.normalImg5);
		assignImg5 = (ImageView) findViewById(R.id.assignImg5);
		
	}

	/**
	 * The string "0" is skipped, so txt1 keeps the text it already shows; any other value, null
	 * included, goes to setText.
	 */
	public void setText1(String str){
		if(! "0".equals(str)){
			txt1.setText(str);
		}
	}
	/**
	 * Same "0" rule as setText1, for txt2.
	 */
	public void setText2(String str){
		if(! "0".equals(str)){
			txt2.setText(str);
		}
	}
	public void setText3(String str){
		if(! "0".equals(str)){
			txt3.setText(str);
		}	
	}
	public void setText4(String str){
		if(! "0".equals(str)){
			txt4.setText(str);
		}
	}
	/**
	 * Same "0" rule, for the last slot's text.
	 */
	public void setText5(String str){
		if(! "0".equals(str)){
			txt5.setText(str);
		}
	}
	/**
	 * Replaces assignImg1's layout params with width 0 and weight num, dropping any margins or
	 * gravity set in XML. In a horizontal LinearLayout a width of 0 lets the weights alone share
	 * out the free space: weight 3 beside a sibling of weight 7 gets 30%.
	 */
	public void setWeightassignImg1(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		assignImg1.setLayoutParams(layoutParams);
	}
	/**
	 * Same as setWeightassignImg1, for slot two's assign image.
	 */
	public void setWeightassignImg2(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		assignImg2.setLayoutParams(layoutParams);
	}
	public void setWeightassignImg3(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		assignImg3.setLayoutParams(layoutParams);
	}
	public void setWeightassignImg4(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		assignImg4.setLayoutParams(layoutParams);
	}
	public void setWeightassignImg5(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		assignImg5.setLayoutParams(layoutParams);
	}
	
	/**
	 * Gives f1 zero width and weight num, so its width is its share of the parent's weights; a
	 * weight of 0 leaves it zero wide.
	 */
	public void setWeightf1(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		f1.setLayoutParams(layoutParams);
	}
	
	public void setWeightf2(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		f2.setLayoutParams(layoutParams);
	}

	public void setWeightf3(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		f3.setLayoutParams(layoutParams);
	}

	public void setWeightf4(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		f4.setLayoutParams(layoutParams);
	}
	
	public void setWeightf5(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		f5.setLayoutParams(layoutParams);
	}
	/**
	 * Same zero-width, weighted params as the other setters, applied to normalImg1.
	 */
	public void setWeithtnormalImg1(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		normalImg1.setLayoutParams(layoutParams);
	}

	public void setWeithtnormalImg2(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		normalImg2.setLayoutParams(layoutParams);
	}

	public void setWeithtnormalImg3(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		normalImg3.setLayoutParams(layoutParams);
	}
	
	public void setWeithtnormalImg4(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		normalImg4.setLayoutParams(layoutParams);
	}
	
	/**
	 * As with every setter here, the new params are LinearLayout.LayoutParams, so the weight only
	 * has an effect when the view's parent is a LinearLayout.
	 */
	public void setWeithtnormalImg5(int num){
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,num);
		normalImg5.setLayoutParams(layoutParams);
	}
	
}
