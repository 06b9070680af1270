/*
 * Snapshot of a view's geometry: the constructor copies each rectangle and the center point into
 * instances it owns using set, so later changes to the caller's objects do not alter the snapshot,
 * while scale, rotation and scale type are stored as given.
 */
package com.jallenix.cloudmaster.view.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ViewState {
	RectF displayRect = new RectF();
	RectF baseRect = new RectF();
	RectF suppRect = new RectF();
	RectF viewRect = new RectF();
	PointF centerPoint = new PointF();
    float scale;
    float rotation;
    ImageView.ScaleType scaleType;
    
    public ViewState(RectF displayRect, RectF baseRect, RectF suppRect, 
    		RectF viewRect, PointF centerPoint, 
    		float scale, float rotation, ImageView.ScaleType scaleType) {
    	this.displayRect.set(displayRect);
    	this.baseRect.set(baseRect);
    	this.suppRect.set(suppRect);
    	this.scale = scale;
    	this.scaleType = scaleType;
    	this.rotation = rotation;
    	
    	this.viewRect.set(viewRect);
    	this.centerPoint.set(centerPoint);
    }
}
