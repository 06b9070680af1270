package com.jallenix.cloudmaster.view.photoview;

import android.view.MotionEvent;

public class RotateGestureDetector {
	
	/**
	 * Positions of pointers 0 and 1 from the last calculateSlope call, used for the pivot.
	 */
	private float x1, y1, x2, y2;
	private float currentSlope, previousSlope;
	private RotateListener listener;
	
	public RotateGestureDetector(RotateListener listener) {
		this.listener = listener;
	}
	
	public void onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            // Re-baseline the slope when a second pointer arrives, so the next move does not
            // report a jump.
            if (event.getPointerCount() == 2) {
            	previousSlope = calculateSlope(event);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // The lifting pointer is still counted here, so use the two that will remain first.
            if (event.getPointerCount() > 2) {
            	int liftIndex = event.getActionIndex();
            	int a = liftIndex == 0 ? 1 : 0;
            	int b = liftIndex <= 1 ? 2 : 1;
            	previousSlope = (event.getY(b) - event.getY(a)) / (event.getX(b) - event.getX(a));
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() > 1) {
            	currentSlope = calculateSlope(event);
            	
                // atan only covers -90..90 degrees, so crossing vertical flips the sign: 89 to -89
                // reads as -178.
                double previousAngle = Math.toDegrees(Math.atan(previousSlope));
                double currentAngle = Math.toDegrees(Math.atan(currentSlope));
                double difference = currentAngle - previousAngle;

                // Ignore jumps that are too large to be a real rotation
                if (Math.abs(difference) <= 120) {
                	this.listener.onRotate((float)difference, (x2 + x1)/2, (y2 + y1)/2);
                }
                
            	previousSlope = currentSlope;
            }
            break;
		}
	}
	
    /**
     * Also records the pointer positions used as the pivot. Equal x values give an infinite slope,
     * which atan maps to 90 degrees.
     */
    private float calculateSlope(MotionEvent event) {
    	x1 = (float)event.getX(0);
        y1 = (float)event.getY(0);
        x2 = (float)event.getX(1);
        y2 = (float)event.getY(1);
        
        return (y2-y1) / (x2-x1);
    }
}
