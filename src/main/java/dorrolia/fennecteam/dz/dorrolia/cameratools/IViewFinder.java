package dorrolia.fennecteam.dz.dorrolia.cameratools;

import android.graphics.Rect;

/**
 * Public interface those all ViewFinder implementations
 * must obey
 */
public interface IViewFinder {


	 /**
     * Initialize the viewfinder.
     * You might set colors and sizes at this point.
     * Layout-Child-Views may be set up after inflate.
     */
    void setupViewFinder();
    
    /**
     * Calculates and returns the Size of the framing rect
     * which the UI draws and the Preview uses.
     * 
     * Note: Return the real size in pixel.
     * 
     * @return {@link Rect} - the real framing rect size
     */
    Rect getFramingRect();

	/**
	 * Declared with the same signatures as View's getWidth and getHeight, so a View subclass
	 * implementing this interface satisfies both with its own methods.
	 */
	int getWidth();

	int getHeight();

}
