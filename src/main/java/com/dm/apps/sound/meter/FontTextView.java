/*
 * A TextView that sets itself to the bundled NEWTOW.TTF asset font in each of its three
 * constructors, so the font applies whether the view is built in code or inflated from layout XML.
 * If the asset cannot be loaded, the exception is swallowed and the default typeface stays. onDraw
 * adds nothing to the superclass.
 */
package com.dm.apps.sound.meter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {
	public FontTextView(Context context) {
		super(context);
		try {

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"NEWTOW.TTF");
			this.setTypeface(tf);
		} catch (Exception ex) {
			ex.toString();
		}
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"NEWTOW.TTF");
			this.setTypeface(tf);
		} catch (Exception ex) {
			ex.toString();
		}
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"NEWTOW.TTF");
			this.setTypeface(tf);
		} catch (Exception ex) {
			ex.toString();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
