import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
*The ImagePanel class is the main panel that shows the currently active image.  It has
*functionality to reload or save the displayed image, and the image processing methods
*come from the parent ImageProcessor class.
**/
public class ImagePanel extends ImageProcessor {

    private MainFrame parent_window;

    public ImagePanel (String path, MainFrame parent_window){
        super();
        // Must be assigned before refreshImage, which calls setNewFilePath on it.
        this.parent_window = parent_window;
        refreshImage(path);
    }

    public void refreshImage(String path){
        //creates a BufferedImage from the image path.  If the original is invalid,
        //an attempt to load example.jpg from the current directory will be made
        //and this new image path will be passed to other windows.
        try{
            Image image = this.getToolkit().createImage(path);
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            // Blocks until loading ends. A missing or unreadable file does not throw here; its
            // width and height stay -1, so the BufferedImage constructor throws, and that is what
            // reaches the fallback.
            tracker.waitForAll();
            // TYPE_INT_RGB drops alpha, so transparent areas come out black.
            this.image = new BufferedImage(image.getWidth(this), image.getHeight(this), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = this.image.createGraphics();
            g2d.drawImage(image, 0, 0, this);
            g2d.dispose();
        }catch(Exception e){
            //If the image can't be found, try opening example.jpg
            JOptionPane.showMessageDialog(null, "Could not open image file specified.\nOpening example.jpg instead.",
            "ERROR", JOptionPane.ERROR_MESSAGE);
            Image image = this.getToolkit().createImage("example.jpg");
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            try{
                tracker.waitForAll();
                this.image = new BufferedImage(image.getWidth(this), image.getHeight(this), BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = this.image.createGraphics();
                g2d.drawImage(image, 0, 0, this);
                g2d.dispose();
                // Reassigned so the fallback file, not the failed path, is passed on below.
                path = "example.jpg";
            }catch(Exception e_){
                JOptionPane.showMessageDialog(null, "Could not open default example image file specified.\nQuitting application.",
                "ERROR", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
        this.parent_window.setNewFilePath(path);
        super.resetImage(this.image);
    }

    public void saveImage(File file) throws Exception{
        //Saves the buffered image.
        ImageIO.write(image, "JPG", file);
        // Later refreshes will reload the saved JPG rather than the source file.
        this.parent_window.setNewFilePath(file.getPath());
    }

    public void rotate(RotateDialogBox dialog){
        //Gets the rotation amount from the dialog box and calls the parent rotate function
        super.rotate(dialog.getRotationAmount());
    }

    public int drawHistogram(String original_path, int threshold){
        //Fetches the new buffered  image and calls the parent draw histogram function.
        refreshImage(original_path);
        return super.drawBrightnessHistogram(threshold);
    }

    public int convertToBinaryImage(String original_path, int threshold, int horizontal_subdivisions, int vertical_subdivisions){
        //Fetches the new buffered  image and calls the parent convert to binary function.
        refreshImage(original_path);
        return super.convertToBinaryImage(threshold, horizontal_subdivisions, vertical_subdivisions);
    }

}
