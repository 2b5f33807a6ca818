/*
 * Holds the image and highlight layout views of one ImageAdapter cell.
 */
package com.pelrovex.joke.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

class ImgTextWrapper {
	ImageView imageView;
	LinearLayout lyGRID; 
 }
