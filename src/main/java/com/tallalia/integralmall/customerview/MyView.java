/*
 * A View subclass that only carries a Bitmap, a File and another View through public fields or
 * setters. Its constructor adds nothing to View's.
 */
package com.tallalia.integralmall.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

public class MyView extends View {

	public Bitmap bitmap;
	public View view;
	public File file;

	public MyView(Context context) {
		super(context);

	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public void setView(View view) {
		this.view = view;
	}
}
