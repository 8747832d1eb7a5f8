/*
 * Holds one BufferedImage, shows it in a Swing panel and edits its pixels in place: rotation and
 * mirroring through affine transforms, a brightness histogram painted onto the image, global or
 * per-segment black-and-white thresholding, and removal of thin horizontal lines. Line removal
 * runs a chain of optional filters. Each filter narrows a boolean [x][y] map of candidate pixels
 * left by the one before it. The code then either paints the intermediate maps in colour or fills
 * the final map's pixels from their unselected neighbours. The cached width and height bound the
 * pixel loops, so they must match the image, and the editing methods call repaint after changing
 * pixels.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

// class for processing an image segment by segment
public class ImageProcessor extends JPanel {

  // instance variables
  protected BufferedImage image;
  /**
   * Width and height are cached from the image and used as loop bounds and array sizes by most
   * methods; rotate and mirror build same-sized images, so the cache stays valid without being
   * refreshed.
   */
  protected int image_width;
  protected int image_height;

  // constructor
  public ImageProcessor(BufferedImage image) {
    // The panel's preferred size is not set here, unlike resetImage, so a layout manager sees the
    // JPanel default until resetImage is called.
    this.image = image;
    this.image_width = image.getWidth();
    this.image_height = image.getHeight();
  }
  public ImageProcessor() {
    // With no image, any method that reads this.image fails with a NullPointerException until
    // resetImage supplies one.
    this.image = null;
    this.image_width = 0;
    this.image_height = 0;
  }

  // returns image height
  public int getImageHeight(){
    return this.image_height;
  }
  // returns image width
  public int getImageWidth(){
    return this.image_width;
  }
  
  // replace default image
  public void resetImage(BufferedImage image) {
    this.image = image;
    this.image_width = image.getWidth();
    this.image_height = image.getHeight();
    // Updating the preferred size lets an enclosing scroll pane or layout resize to the new image
    // before it is repainted.
    setPreferredSize(new Dimension(this.image_width,this.image_height));
    repaint();
  }
  
  // image rotation
  public void rotate(double angle) {

    // Rotates about the image centre (integer-halved, so a 101-pixel width pivots at x=50); the
    // destination keeps the original size, so rotated corners are clipped and uncovered areas keep
    // the new image's zero-initialised pixels.
    AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(angle),this.image_width/2, this.image_height/2);
    AffineTransformOp transformOperation = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
    BufferedImage rotatedImage = new BufferedImage(this.image_width, this.image_height, this.image.getType());
    transformOperation.filter(this.image,rotatedImage);
    this.image = rotatedImage;
    repaint();
  }
  // convert to mirror image
  public void convertToMirrorImage() {

    // The translate-then-scale pair maps x to width-x, so for width 100 a pixel at x=10 lands at
    // x=90 while y is unchanged.
    AffineTransform transform = AffineTransform.getTranslateInstance(this.image_width,0);
    transform.scale(-1,1);
    AffineTransformOp transformOperation = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
    // A separate destination is needed because the op reads from the source while writing; the
    // result then replaces the stored image.
    BufferedImage mirroredImage = new BufferedImage(this.image_width,this.image_height,this.image.getType());      
    transformOperation.filter(this.image,mirroredImage);
    this.image = mirroredImage;
    repaint();
  }
  
  // draw brightness histogram
  public int drawBrightnessHistogram(int threshold) {
    
    // calculate pixel brightness histogram
    int[] histogram = calculateBrightnessHistogram(0,this.image_width,0,this.image_height);
    
    // find maximum value
    int max = 0;
    // The tallest bin sets the vertical scale, so that bin's bar reaches the full image height.
    for(int i=0; i<histogram.length; i++) {
      if(histogram[i]>max)
        max=histogram[i];
    }
    
    // paint histogram
    Graphics2D g = this.image.createGraphics();
    // Bars are drawn on the image itself, not on the panel, so the histogram stays in the pixels
    // until the image is replaced; y1 seeds the red outline at bin 0's height.
    int y1 = this.image_height-this.image_height*histogram[0]/max;
    int y2;
    // The 256 one-pixel columns are centred horizontally, starting at (width-256)/2; with width
    // 456 that is x=100 to x=355.
    for(int i=0, x=(this.image_width-256)/2; i<histogram.length; i++,x++) {
      // Bin height is scaled to the image height: with height 200, max 1000 and a bin of 250, y2 =
      // 200 - 200*250/1000 = 150, so the bar covers rows 150 to 199.
      y2 = this.image_height-this.image_height*histogram[i]/max;
      // Each bar is filled in the grey level of its own bin, and a red segment then joins the
      // previous bin's top to this one to form the outline.
      g.setColor(new Color(i,i,i));
      g.fillRect(x,y2,1,this.image_height-y2);
      g.setColor(Color.red);
      g.drawLine(x-1,y1,x,y2);
      y1 = y2;
    }
    // find default threshold value
    if(threshold<0||threshold>255) {
      ThresholdCalculator thresholdCalculator = new ThresholdCalculator(histogram);
      threshold = thresholdCalculator.getThreshold();
    }
    // paint threshold
    g.setColor(Color.white);
    // The white marker uses the same left offset as the bars, so it falls exactly on the
    // threshold's column.
    g.drawLine((this.image_width-256)/2+threshold,0,(this.image_width-256)/2+threshold,this.image_height);
    g.dispose();
    repaint();
    
    // return threshold
    return threshold;
  }
          
  // convert image to binary image
  public int convertToBinaryImage(int threshold, int horizontal_subdivisions, int vertical_subdivisions) {
    
    // Colours are turned into the raster's own data format once, so each pixel write works for
    // whatever layout the image type uses.
    WritableRaster image_raster = this.image.getRaster();
    ColorModel image_color_model = this.image.getColorModel();
    int white_int = Color.white.getRGB();
    int black_int = Color.black.getRGB();
    Object white_data = image_color_model.getDataElements(white_int,null);
    Object black_data = image_color_model.getDataElements(black_int,null);
    
    // global binarisation
    if(threshold>=0&&threshold<=255) {
      for(int y=0;y<this.image_height;y++) {
        for(int x=0;x<this.image_width;x++) {
          // Pixels with integer mean brightness strictly below the threshold go black and the rest
          // white, so brightness equal to the threshold is white.
          if(findPixelBrightness(x,y,image_color_model,image_raster)<threshold)
            image_raster.setDataElements(x,y,black_data);
          else 
            image_raster.setDataElements(x,y,white_data);        
        }
      }
    }
    // local binarisation
    else {
      int threshold_total = 0;
      // Subdivision counts must be at least 1, since integer division by zero throws. Section
      // sizes are floored, so leftover right and bottom pixels lie outside every segment and are
      // left unchanged.
      int section_width = this.image_width/horizontal_subdivisions;
      int section_height = this.image_height/vertical_subdivisions;
      
      int[] start_xs = new int[horizontal_subdivisions];
      int[] end_xs = new int[horizontal_subdivisions];
      int[] start_ys = new int[vertical_subdivisions];
      int[] end_ys = new int[vertical_subdivisions];
      
      // Segment ends are inclusive and placed one section apart: width 103 with 4 subdivisions
      // gives section 25, ends 24, 49, 74, 99 and starts 0, 25, 50, 75, so columns 100 to 102 are
      // never binarised.
      int last_end = -1;
      for(int i=0; i<end_xs.length; i++) {
        last_end += section_width;
        end_xs[i] = last_end;
      }
      last_end = -1;
      for(int i=0; i<end_ys.length; i++) {
        last_end += section_height;
        end_ys[i] = last_end;
      }
      for(int i=0; i<start_xs.length; i++) {
        start_xs[i] = end_xs[i]-section_width+1;
      }
      for(int i=0; i<start_ys.length; i++) {
        start_ys[i] = end_ys[i]-section_height+1;
      }
          
      for(int x_index=0; x_index<start_xs.length; x_index++) {
        for(int y_index=0; y_index<start_ys.length; y_index++) {
          
          // find threshold for current segment
          int[] histogram = calculateBrightnessHistogram(start_xs[x_index],end_xs[x_index]+1,start_ys[y_index],end_ys[y_index]+1);
          ThresholdCalculator threshold_calculator = new ThresholdCalculator(histogram);
          int segment_threshold = threshold_calculator.getThreshold();
          // Segment thresholds are summed so an average can be returned as one representative
          // value.
          threshold_total += segment_threshold;
          for(int y=start_ys[y_index];y<=end_ys[y_index];y++) {
            for(int x=start_xs[x_index];x<=end_xs[x_index];x++) {
              if(findPixelBrightness(x,y,image_color_model,image_raster)<segment_threshold)
                image_raster.setDataElements(x,y,black_data);
              else 
                 image_raster.setDataElements(x,y,white_data);
              
            }
          }
        }
      }  
      // Integer division truncates the average; thresholds 100, 101, 101 and 101 give 403/4 = 100.
      threshold = threshold_total/(horizontal_subdivisions*vertical_subdivisions);
    }
    repaint();
    return threshold;
  }
      
  // remove horizontal lines (melds)
  public void removeHorizontalLines(HorizontalLineRemovalSettingsDialogBox settings_dialogue_box) {      
       
    // All filter validation runs before any pixel is written, so a rejected setting leaves the
    // image untouched and only shows the message.
    try {
      // apply all line removal filters and obtain result
      boolean[][][] maps = getMapsPassingSelectedThresholds(settings_dialogue_box);
      // Index 5 holds the map left after every enabled filter; with no filter enabled it is the
      // all-true starting map, so every pixel is selected.
      boolean[][] melds_map = maps[5];
      
      // replace melds with average of surrounding pixels
      meldSelectedPixels(melds_map);
            
      // paint changes
      repaint();
    }
    catch(Exception exception) {
      JOptionPane.showMessageDialog(null,exception.getMessage(),"ERROR",JOptionPane.ERROR_MESSAGE);
    }
  }
  
  // show pixels passing through the selected filters
  public void showSelectedPixels(HorizontalLineRemovalSettingsDialogBox settings_dialogue_box) {   
   
    try {
      // At most five filter layers exist, matching the five colours below.
      if(settings_dialogue_box.getLayersToDisplay()<1 || settings_dialogue_box.getLayersToDisplay()>5)
        throw new Exception("Max layers to display is "+settings_dialogue_box.getLayersToDisplay() + ".\n"+
                            "It should be between 1 and 5.");
      
      // apply filters and obtain results
      boolean[][][] maps = getMapsPassingSelectedThresholds(settings_dialogue_box);    
      Color[] layer_colours = new Color[5];
      layer_colours[0] = Color.cyan;
      layer_colours[1] = Color.magenta;
      layer_colours[2] = Color.blue;
      layer_colours[3] = Color.orange;
      layer_colours[4] = Color.green;

      // skip layers below the display threshold
      int number_of_layers = 0;
      // Only the first five entries are counted, because index 5 is the combined result rather
      // than a separate filter.
      for(int map_count=0; map_count<maps.length-1; map_count++) {
        if(maps[map_count]!=null)
          number_of_layers++;
      }
      // Layers are counted from the last enabled filter backwards. With 2 to display and 4
      // enabled, display_skips starts at -2 and map_count at 3, so the first two enabled maps are
      // skipped and the last two are painted orange and green. With 5 to display and 3 enabled,
      // all three are painted blue, orange and green.
      int display_skips = settings_dialogue_box.getLayersToDisplay() - number_of_layers;
      int map_count = layer_colours.length-settings_dialogue_box.getLayersToDisplay();
      if(settings_dialogue_box.getLayersToDisplay()>number_of_layers)
        map_count = settings_dialogue_box.getLayersToDisplay() - number_of_layers;

      // colour selected pixels
      for(int i=0; i<maps.length-1; i++) {
        // Later maps are subsets of earlier ones and are painted afterwards, so each narrower
        // stage stays visible on top of the wider ones.
        if(maps[i]!=null) {
          if(display_skips>=0) {
            colourPixels(maps[i],layer_colours[map_count]);
            map_count++;
          }
          else 
            display_skips++; 
        }
      }
            
      // paint on screen
      repaint();
    }
    catch(Exception exception) {
      JOptionPane.showMessageDialog(null,exception.getMessage(),"ERROR",JOptionPane.ERROR_MESSAGE);
    }
  }
    
  // paint component
  public void paintComponent(Graphics graphics) {
    // The image is drawn unscaled at the panel's top-left corner after the default background
    // painting.
    super.paintComponent(graphics);
    graphics.drawImage(this.image,0,0,null);
  }
    
  // find pixel channel brightnesses
  private int[] findPixelColourBrightnesses(int x, int y, ColorModel colour_model, WritableRaster image_raster) {
    
    // obtain RGB
    Color colour_information = getColour(x,y,colour_model,image_raster);
    // Only red, green and blue are returned, so alpha plays no part in the channel filters.
    int[] rgb = new int[3];                
    rgb[0] = colour_information.getRed();
    rgb[1] = colour_information.getGreen();
    rgb[2] = colour_information.getBlue();
    return rgb;
  }
    
  // get colour
  private Color getColour(int x, int y, ColorModel colour_model, WritableRaster image_raster) {
    
    // The colour model converts the raster's raw data to a default-RGB int including alpha, which
    // the Color keeps because the alpha flag is true.
    int int_colour_information = colour_model.getRGB(image_raster.getDataElements(x,y,null));
    return new Color(int_colour_information,true);
  }
  
  // find pixel brightness
  private int findPixelBrightness(int x, int y, ColorModel colour_model, WritableRaster image_raster) {
    
    Color colour_information = getColour(x,y,colour_model,image_raster);
    // Brightness is the integer mean of the three channels, always 0..255, so it indexes the
    // 256-bin histogram directly; for example (255,128,0) gives 383/3 = 127.
    return (colour_information.getRed()+colour_information.getGreen()+colour_information.getBlue())/3;
  }
        
  // colour pixels
  private void colourPixels(boolean[][] map, Color colour) {
    
    // Every pixel marked true in the [x][y] map is overwritten with the given colour, destroying
    // its original value.
    WritableRaster image_raster = this.image.getRaster();
    ColorModel image_color_model = this.image.getColorModel();
    int int_colour_information = colour.getRGB();
    Object colour_data = image_color_model.getDataElements(int_colour_information,null);
    
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        if(map[x][y]==true)
          image_raster.setDataElements(x,y,colour_data);
      }
    }
	}
  
	// calculate brightness histogram in a rectangular subsection
  private int[] calculateBrightnessHistogram(int xmin, int xmax, int ymin, int ymax) {
    
    ColorModel image_color_model = this.image.getColorModel();
    WritableRaster image_raster = this.image.getRaster();
    // declare histogram array
    int[] histogram = new int[256];
    // Bounds are half-open: rows ymin..ymax-1 and columns xmin..xmax-1, so passing the full width
    // and height covers the whole image.
    for(int i=0; i<histogram.length; i++)
      histogram[i]=0;
      // record number of pixels at each level of brightness
      for(int y=ymin; y<ymax; y++) {
        for(int x=xmin; x<xmax; x++) {
          histogram[findPixelBrightness(x,y,image_color_model,image_raster)]++;
        }
      }
    return histogram;
  }
  
  /**
   * Filters are applied in a fixed order, and each sees only the pixels the previous enabled one
   * kept, starting from an all-true map. Entries 0 to 4 hold each filter's own output, or null
   * when that filter is disabled, and entry 5 holds the final map.
   */
  private boolean[][][] getMapsPassingSelectedThresholds(HorizontalLineRemovalSettingsDialogBox settings_dialogue_box)
  throws Exception {
    
    boolean[][] map = new boolean[this.image_width][this.image_height];
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        map[x][y]=true;
      }
    }
    
    boolean[][] absolute_values_map = null;
    // Positions 0 to 4 of the filter flags enable absolute channel values, relative channel
    // shares, brightness, vertical runs and horizontal runs, in that order.
    if(settings_dialogue_box.getFiltersToUse()[0]==true) {
      absolute_values_map = findAbsoluteChannelValuePixels(settings_dialogue_box.getLowRedThreshold(),
                                                           settings_dialogue_box.getHighRedThreshold(),
                                                           settings_dialogue_box.getLowGreenThreshold(),
                                                           settings_dialogue_box.getHighGreenThreshold(),
                                                           settings_dialogue_box.getLowBlueThreshold(),
                                                           settings_dialogue_box.getHighBlueThreshold(),map);
      map = absolute_values_map;
    }
    
    boolean[][] relative_values_map = null;
    if(settings_dialogue_box.getFiltersToUse()[1]==true) {
      relative_values_map = findRelativeChannelValuePixels(settings_dialogue_box.getMinRedPercentageThreshold(),
                                                           settings_dialogue_box.getMaxRedPercentageThreshold(),
                                                           settings_dialogue_box.getMinGreenPercentageThreshold(),
                                                           settings_dialogue_box.getMaxGreenPercentageThreshold(),
                                                           settings_dialogue_box.getMinBluePercentageThreshold(),
                                                           settings_dialogue_box.getMaxBluePercentageThreshold(),map);
      map = relative_values_map;
    }
    
    boolean[][] brightness_map = null;
    if(settings_dialogue_box.getFiltersToUse()[2]==true) {
      brightness_map = findBrightnessPixels(settings_dialogue_box.getMinBrightnessThreshold(),
                                            settings_dialogue_box.getMaxBrightnessThreshold(),map);
      map = brightness_map;
    }
    
    boolean[][] vertical_run_map = null;
    if(settings_dialogue_box.getFiltersToUse()[3]==true) {
      // Run-length filters measure runs within the current map, not raw colour, so they act on
      // what the colour filters left.
      vertical_run_map = findVerticalRunLengthMap(map,settings_dialogue_box.getVerticalRunLengthThreshold());
      map = vertical_run_map;
    }
    
    boolean[][] horizontal_run_map = null;
    if(settings_dialogue_box.getFiltersToUse()[4]==true) {
      horizontal_run_map = findHorizontalRunLengthMap(map,settings_dialogue_box.getHorizontalRunLengthThreshold());
      map = horizontal_run_map;
    }
    
    // Returning every stage lets showSelectedPixels paint the intermediate layers and
    // removeHorizontalLines use only the last.
    boolean[][][] results = new boolean[6][][];
    results[0] = absolute_values_map;
    results[1] = relative_values_map;
    results[2] = brightness_map;
    results[3] = vertical_run_map;
    results[4] = horizontal_run_map;
    results[5] = map;
    return results;
  }
  
  // remove absolute value melds
  private boolean[][] findAbsoluteChannelValuePixels(int lower_red_threshold, int upper_red_threshold,
  int lower_green_threshold, int upper_green_threshold, int lower_blue_threshold, int upper_blue_threshold,
  boolean[][] map)
  throws Exception {
    
    // validate thresholds
    if(lower_red_threshold>upper_red_threshold)
      throw new Exception("The low absolute threshold for red detection must be lower than the high threshold.");
    // The order-of-bounds check runs before the range check, so a reversed pair is reported even
    // when a value is also out of range.
    if(lower_green_threshold>upper_green_threshold)
      throw new Exception("The low absolute threshold for green detection must be lower than the high threshold.");
    if(lower_blue_threshold>upper_blue_threshold)
      throw new Exception("The low absolute threshold for blue detection must be lower than the high threshold.");
    
    if(lower_red_threshold<0||upper_red_threshold>255)
      throw new Exception("Absolute thresholds for detecting red pixels must be between 0 and 255.\n" +
      "Low and high thresholds are respectively at "+lower_red_threshold+" and "+upper_red_threshold+".");
    if(lower_green_threshold<0||upper_green_threshold>255)
      throw new Exception("Absolute thresholds for detecting green pixels must be between 0 and 255.\n" +
      "Low and high thresholds are respectively at "+lower_green_threshold+" and "+upper_green_threshold+".");
    if(lower_blue_threshold<0||upper_blue_threshold>255)
    throw new Exception("Absolute thresholds for detecting blue pixels must be between 0 and 255.\n" +
    "Low and high thresholds are respectively at "+lower_blue_threshold+" and "+upper_blue_threshold+".");
    
    ColorModel image_color_model = this.image.getColorModel();
    WritableRaster image_raster = this.image.getRaster();
    // Results start all false, so pixels excluded by the input map stay excluded; the output is
    // always a subset of the input.
    boolean[][] results_map = new boolean[this.image_width][this.image_height];
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        results_map[x][y]=false;
      }
    }
    
    int[] rgb;
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        if(map[x][y]==true) {
          rgb = findPixelColourBrightnesses(x,y,image_color_model,image_raster);
          // All six bounds are inclusive, so low 0 and high 255 for a channel never reject on that
          // channel.
          if(rgb[0]>=lower_red_threshold && rgb[0]<=upper_red_threshold &&
          rgb[1]>=lower_green_threshold && rgb[1]<=upper_green_threshold &&
          rgb[2]>=lower_blue_threshold && rgb[2]<=upper_blue_threshold) {
            results_map[x][y]=true;
          }
        }
      }
    }
    return results_map;
  }
  
  // remove relative value melds
  private boolean[][] findRelativeChannelValuePixels(double lower_red_percentage_threshold,
  double upper_red_percentage_threshold,	double lower_green_percentage_threshold,
  double upper_green_percentage_threshold, double lower_blue_percentage_threshold,
  double upper_blue_percentage_threshold, boolean[][] map)
  throws Exception {
    
    if(lower_red_percentage_threshold>upper_red_percentage_threshold)
      throw new Exception("The low relative threshold for red detection must be lower than the high threshold.");
    if(lower_green_percentage_threshold>upper_green_percentage_threshold)
      throw new Exception("The low relative threshold for green detection must be lower than the high threshold.");
    if(lower_blue_percentage_threshold>upper_blue_percentage_threshold)
      throw new Exception("The low relative threshold for blue detection must be lower than the high threshold.");
    
    if(lower_red_percentage_threshold<0||upper_red_percentage_threshold>100)
      throw new Exception("Relative thresholds for detecting red pixels must be between 0% and 100%.\n" +
      "Low and high thresholds are respectively at "+lower_red_percentage_threshold+" and "+upper_red_percentage_threshold+".");
    if(lower_green_percentage_threshold<0||upper_green_percentage_threshold>100)
      throw new Exception("Relative thresholds for detecting green pixels must be between 0% and 100%.\n" +
      "Low and high thresholds are respectively at "+lower_green_percentage_threshold+" and "+upper_green_percentage_threshold+".");
    if(lower_blue_percentage_threshold<0||upper_blue_percentage_threshold>100)
      throw new Exception("Relative thresholds for detecting blue pixels must be between 0% and 100%.\n" +
      "Low and high thresholds are respectively at "+lower_blue_percentage_threshold+" and "+upper_blue_percentage_threshold+".");
    
    ColorModel image_color_model = this.image.getColorModel();
    WritableRaster image_raster = this.image.getRaster();
    boolean[][] results_map = new boolean[this.image_width][this.image_height];
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        results_map[x][y]=false;
      }
    }
    
    int[] rgb;
    for(int y=0;y<this.image_height;y++) {
      for(int x=0;x<this.image_width;x++) {
        if(map[x][y]==true) {
          rgb = findPixelColourBrightnesses(x,y,image_color_model,image_raster);
          // Each channel is expressed as a percentage of the channel sum: (200,100,100) gives 50%
          // red and 25% green and blue. For pure black the sum is 0, the percentages become NaN,
          // every comparison is false and the pixel is rejected.
          double total = rgb[0]+rgb[1]+rgb[2];
          double red = 100*rgb[0]/total;
          double green = 100*rgb[1]/total;
          double blue = 100*rgb[2]/total;
          if(red>=lower_red_percentage_threshold && red<=upper_red_percentage_threshold &&
          green>=lower_green_percentage_threshold && green<=upper_green_percentage_threshold &&
          blue>=lower_blue_percentage_threshold && blue<=upper_blue_percentage_threshold) {
            results_map[x][y]=true;
          }
        }
      }
    }
    return results_map;
  }
  
  // remove overly bright or dark areas
  private boolean[][] findBrightnessPixels( double min_brightness_threshold, double max_brightness_threshold,
   boolean[][] map)
   throws Exception {
     
     // Only the lower bound is checked against 0 and only the upper against 255.
     if(min_brightness_threshold>max_brightness_threshold)
       throw new Exception("The low brightness threshold must be lower than the high threshold.");
     
     if(min_brightness_threshold<0.0||max_brightness_threshold>255)
       throw new Exception("Brightness thresholds must be between 0.0 and 255.0.\n"+
       "Low and high thresholds are respectively at "+min_brightness_threshold+" and "+max_brightness_threshold+".");
     
     ColorModel image_color_model = this.image.getColorModel();
     WritableRaster image_raster = this.image.getRaster();
     boolean[][] results_map = new boolean[this.image_width][this.image_height];
     for(int y=0;y<this.image_height;y++) {
       for(int x=0;x<this.image_width;x++) {
         results_map[x][y]=false;
       }
     }
     
     int[] rgb;
     for(int y=0;y<this.image_height;y++) {
       for(int x=0;x<this.image_width;x++) {
         if(map[x][y]==true) {
           rgb = findPixelColourBrightnesses(x,y,image_color_model,image_raster);
           double total = rgb[0]+rgb[1]+rgb[2];
           // Brightness here is a floating mean, so (1,1,2) gives 1.33, unlike the truncated
           // integer mean used for histograms and binarisation.
           double brightness = (total)/3;
           if(brightness>=min_brightness_threshold && brightness<=max_brightness_threshold) {
             results_map[x][y]=true;
           }
         }
       }
     }
     return results_map;
   }
   
   // remove vertical runs of clustered pixels
   private boolean[][] findVerticalRunLengthMap(boolean[][] map, int maximum_run_length)
   throws Exception {
     
     // Zero is accepted; since any run that starts has length at least 1, a zero limit keeps no
     // pixels.
     if(maximum_run_length<0)
       throw new Exception("Vertical run length threshold is set to " + maximum_run_length + ".\n"+
       "Vertical run length threshold must be positive.");
     
     boolean[][] results_map = new boolean[this.image_width][this.image_height];
     for(int x=0;x<this.image_width;x++) {
       for(int y=0;y<this.image_height;y++) {
         results_map[x][y]=false;
       }
     }
     
     int run_length = 0;
     for(int x=0;x<this.image_width;x++) {	
       for(int y=0;y<this.image_height;y++) {
         run_length = 0;
         // Each column is scanned top to bottom. A run starts at a true pixel and ends at the
         // first false pixel or the last row, and runs no longer than the limit are kept, so short
         // vertical runs such as thin horizontal strokes pass.
         if(map[x][y]==true) {
           for(int y2=y;y2<this.image_height;y2++) {
             if(map[x][y2]==true)
               run_length++;
             // For a run at rows 3 to 5 with limit 4, the false pixel at y2=6 triggers this branch
             // and rows 3, 4 and 5 are marked.
             if(map[x][y2]==false||y2==this.image_height-1) {
               if(run_length<=maximum_run_length) {
                 for(int y3=y; y3<y2;y3++)
                   results_map[x][y3]=true;
                 // When the run reaches the last row, y2 is part of the run but is excluded by the
                 // loop above, so it is marked here.
                 if(y2==this.image_height-1&&map[x][y2]==true)
                   results_map[x][y2]=true;
               }
               // Setting y to the run's end skips the rest of the run, since the outer loop then
               // continues past it; pushing y2 past the height ends the inner scan.
               y=y2;
               y2=this.image_height+1;
               run_length = 0;
             }
           }
         }
       }
     }
     return results_map;
   }
   
   // 	remove horizontal runs of clustered pixels
   private boolean[][] findHorizontalRunLengthMap(boolean[][] map, int maximum_run_length)
   throws Exception {
     
     // Zero is accepted; because runs here are kept when at least as long as the limit, zero keeps
     // every run.
     if(maximum_run_length<0)
       throw new Exception("Horizontal run length threshold is set to " + maximum_run_length + ".\n"+
       "Horizontal run length threshold must be positive.");
     
     boolean[][] results_map = new boolean[this.image_width][this.image_height];
     for(int x=0;x<this.image_width;x++) {
       for(int y=0;y<this.image_height;y++) {
         results_map[x][y]=false;
       }
     }
     
     int run_length = 0;
     for(int y=0;y<this.image_height;y++) {	
       for(int x=0;x<this.image_width;x++) {
         run_length = 0;
         // Rows are scanned left to right with the same run logic as the vertical filter, except
         // that only runs at least as long as the limit are kept, so wide horizontal stretches
         // pass.
         if(map[x][y]==true) {
           for(int x2=x;x2<this.image_width;x2++) {
             if(map[x2][y]==true)
               run_length++;
             if(map[x2][y]==false||x2==this.image_width-1) {
               // With limit 5, a run at columns 10 to 16 (length 7) ends at the false pixel x2=17
               // and columns 10 to 16 are marked.
               if(run_length>=maximum_run_length) {
                 for(int x3=x; x3<x2;x3++)
                   results_map[x3][y]=true;
                 if(x2==this.image_width-1&&map[x2][y]==true)
                   results_map[x2][y]=true;
               }
               // Jumping x to the run's end avoids re-measuring the tail of the same run as a
               // shorter one.
               x=x2;
               x2=this.image_width+1;
               run_length = 0;
             }
           }
         }
       }
     }
     return results_map;
   }
   
   // replace melds with the average of the melds' surrounding pixels
   private void meldSelectedPixels(boolean[][] map) {
     
     // melds are removed gradually, from outside in
     boolean loop = true;
     
     ColorModel image_color_model = this.image.getColorModel();
     WritableRaster image_raster = this.image.getRaster();
     
     // Each pass fills only selected pixels that touch at least one unselected neighbour, so a
     // region is filled from its edge inward over several passes.
     while (loop) {
       
       loop = false;
       // stop once a pass replaces nothing, otherwise a map without unselected pixels never ends
       boolean replaced = false;
       
       // Pixels cleared earlier in a pass count as unselected for later ones, so with this
       // column-major order filling can spread further within a single pass.
       for (int x = 0; x < this.image_width; x++) {
         for (int y = 0; y < this.image_height; y++) {
           
           // remove melds
           if (map[x][y] == true) {
             // find surrounding pixel colours
             Color[] surrounding_colours = new Color[8];
             for (int i = 0; i < surrounding_colours.length; i++) {
               surrounding_colours[i] = null;
             }
             // Each of the eight neighbours is used only if it lies inside the image and is not
             // itself selected; slots 0 to 3 are the vertical and horizontal neighbours and 4 to 7
             // the diagonals.
             if (y != 0 && map[x][y - 1] == false) {
               surrounding_colours[0] = getColour(x, y - 1, image_color_model, image_raster);
             }
             if (y != this.image_height - 1 && map[x][y + 1] == false) {
               surrounding_colours[1] = getColour(x, y + 1, image_color_model, image_raster);
             }
             if (x != 0 && map[x - 1][y] == false) {
               surrounding_colours[2] = getColour(x - 1, y, image_color_model, image_raster);
             }
             if (x != this.image_width - 1 && map[x + 1][y] == false) {
               surrounding_colours[3] = getColour(x + 1, y, image_color_model, image_raster);
             }
             if (y != 0 && x != 0 && map[x - 1][y - 1] == false) {
               surrounding_colours[4] = getColour(x - 1, y - 1, image_color_model, image_raster);
             }
             if (y != 0 && x != this.image_width - 1 && map[x + 1][y - 1] == false) {
               surrounding_colours[5] = getColour(x + 1, y - 1, image_color_model, image_raster);
             }
             if (y != this.image_height - 1 && x != 0 && map[x - 1][y + 1] == false) {
               surrounding_colours[6] = getColour(x - 1, y + 1, image_color_model, image_raster);
             }
             if (y != this.image_height - 1 && x != this.image_width - 1 && map[x + 1][y + 1] == false) {
               surrounding_colours[7] = getColour(x + 1, y + 1, image_color_model, image_raster);
             }
             
             int non_null_counter = 0;
             int[] pixel_colour_channels = new int[3];
             for (int i = 0; i < pixel_colour_channels.length; i++) {
               pixel_colour_channels[i] = 0;
             }
             
             // Channels are averaged over the neighbours found: reds of 100, 120 and 140 give
             // 360/3 = 120, truncated by integer division.
             for (int i = 0; i < surrounding_colours.length; i++) {
               if (surrounding_colours[i] != null) {
                 non_null_counter++;
                 pixel_colour_channels[0] += surrounding_colours[i].getRed();
                 pixel_colour_channels[1] += surrounding_colours[i].getGreen();
                 pixel_colour_channels[2] += surrounding_colours[i].getBlue();
               }
             }
             
             if (non_null_counter != 0) {
               for (int i = 0; i < pixel_colour_channels.length; i++) {
                 pixel_colour_channels[i] /= non_null_counter;
               }
               // The replacement is built from RGB only, so it is fully opaque whatever the
               // neighbours' alpha.
               Color replacement_colour = new Color(pixel_colour_channels[0], pixel_colour_channels[1], pixel_colour_channels[2]);
               int replacement_colour_int = replacement_colour.getRGB();
               Object replacement_colour_data = image_color_model.getDataElements(replacement_colour_int, null);
               image_raster.setDataElements(x, y, replacement_colour_data);
               // Clearing the map entry makes this pixel a source for its still-selected
               // neighbours.
               map[x][y] = false;
               replaced = true;
             }
             else
             loop = true;
           }
         }
       }
       // A pass that filled nothing ends the loop even if selected pixels remain, as when the
       // whole map is selected.
       if (!replaced)
         loop = false;
     }
   }
}
