import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * Each draw or binarize call reloads the verso from the given path first, so transforms never
 * stack.
 */
public class VersoImagePanel extends ImageProcessor
{
	private VersoImageWindow parent_window;

	public VersoImagePanel(String verso_image_file_path, VersoImageWindow parent_window)
	{
		super();
	     //basically, makes it so that it can send information to the frame which created this panel
		this.parent_window = parent_window;
		refreshImage(verso_image_file_path);
	}

	//allows parent window to set a different image for the panel
	public void refreshImage(String verso_image_file_path)
	{
	    try
		{
			//the following four lines of try statement is so the image can be correctly read by BufferedImage object
			Image set_image = getToolkit().createImage(verso_image_file_path);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(set_image, 0);
			// Blocks until loading ends. Before that, getWidth and getHeight can return -1, and a
			// BufferedImage with that size throws.
			tracker.waitForAll();
			//sets the variable 'image' to the new image to be viewed
	     	image = new BufferedImage(set_image.getWidth(this), set_image.getHeight(this), BufferedImage.TYPE_INT_RGB);
	     	Graphics2D graphics = image.createGraphics();
	     	graphics.drawImage(set_image, 0, 0, this);
	     	graphics.dispose();
	    	// The window's path changes only after a successful load.
	    	parent_window.setNewFilePath(verso_image_file_path);
	    	//sends image as parameter to super resetImage to reset dimensions
	     	super.resetImage(image);
	   	}
		catch (InterruptedException e)
		{
			JOptionPane.showMessageDialog(null, "Could not open image file specified.", "ERROR", JOptionPane.ERROR_MESSAGE);
			// Only an interrupted wait ends here. A file that is not an image throws on to the caller,
			// which asks for another; an interrupt shows an error and asks the window to quit.
			parent_window.quit();
		}
	}


	public void saveImage(File image_file) throws Exception
	{
		//saves the image as a jpg
		ImageIO.write(image, "JPG", image_file);
		parent_window.setNewFilePath(image_file.getPath());
	}


	public int drawHistogram(String new_file_path, int manual_threshold)
	{
		refreshImage(new_file_path);
		//draws the new histogram after having refreshed
		return super.drawBrightnessHistogram(manual_threshold);
	}


	public int convertToBinaryImage(String new_file_path, int manual_threshold, int horizontal_thresholding_regions, int vertical_thresholding_regions)
	{
		refreshImage(new_file_path);
		//turns this reset image into a binary, which can be displayed by the image panel
		return super.convertToBinaryImage(manual_threshold, horizontal_thresholding_regions, vertical_thresholding_regions);
	}


	public void paintComponent(Graphics g)
	{
		//paints the image onto the panel
		//erase previous image
		super.paintComponent(g);
		g.drawImage(image, 0, 0, null);
	}
}
