import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Settings window for print-through removal. It works on the recto and verso panels it was given,
 * and reads image file paths from the main frame on each action.
 */
public class PrintThroughSettingsDialogBox extends JFrame implements ActionListener
{
	private MainFrame parent_window;
	private ImagePanel recto_image;
	private VersoImagePanel verso_image;

	//panels
    private Container content_pane;
	private JPanel settings_panel;
	private JPanel button_panel;

	//boundary segregations for binarizing (thresholding, low-to-high black and white)
	private JTextArea recto_automatic_binary_threshold_text_area;
	private JTextArea recto_manual_binary_threshold_text_area;
	private JTextArea verso_automatic_binary_threshold_text_area;
	private JTextArea verso_manual_binary_threshold_text_area;
	private JTextArea horizontal_thresholding_regions_text_area;
	private JTextArea vertical_thresholding_regions_text_area;
	private JCheckBox  use_automatic_binary_threshold_checkbox;

	//buttons on interface
	private JButton restore_images_button;
	private JButton display_histogram_button;
	private JButton test_binary_threshold_button;
	private JButton verso_mirror_image_button;
	private JButton restore_defaults_button;
	private JButton done_button;


	/**
	 * Defaults are applied before the buttons exist. This works because restoreDefaultValues
	 * touches only the text areas and the checkbox.
	 */
	public PrintThroughSettingsDialogBox(MainFrame parent_window, ImagePanel recto_image, VersoImagePanel verso_image)
	{
		super();
		//pass in same image panels
		this.parent_window = parent_window;
		this.recto_image = recto_image;
		this.verso_image = verso_image;

		setTitle("Print Through Removal Settings");

		final int horizontal_gap = 6;
		final int vertical_gap = 11;
		content_pane = getContentPane();
        content_pane.setLayout(new BorderLayout(horizontal_gap, vertical_gap));

        // 11 rows by 2 columns hold seven label/field rows and four button rows. Each button row
        // is paired with an empty label so the button sits in the right column.
        settings_panel = new JPanel(new GridLayout(11, 2, horizontal_gap, vertical_gap));
        button_panel = new JPanel(new FlowLayout());

		//constructs the text areas that will be dropped over the various variable values
		int columns = 7;
		horizontal_thresholding_regions_text_area = new JTextArea(1, columns);
		vertical_thresholding_regions_text_area = new JTextArea(1, columns);

		recto_automatic_binary_threshold_text_area = new JTextArea(1, columns);
		// The automatic fields are read-only. They only show thresholds returned by the image
		// panels, and they are cleared whenever a manual threshold is used.
		recto_automatic_binary_threshold_text_area.setEditable(false);
		recto_manual_binary_threshold_text_area = new JTextArea(1, columns);
		verso_automatic_binary_threshold_text_area = new JTextArea(1, columns);
		verso_automatic_binary_threshold_text_area.setEditable(false);
		verso_manual_binary_threshold_text_area = new JTextArea(1, columns);

		//the checkbox, which by default is set to true, which decides whether to use manually set binary threshold or automatic
		use_automatic_binary_threshold_checkbox = new JCheckBox("Auto Find Binary Threshold");

		//sets all fields to default values
		restoreDefaultValues();

		//creates the buttons
		restore_images_button = new JButton("Restore Images");
		restore_images_button.addActionListener(this);
		display_histogram_button = new JButton("Display Brightness Histograms");
		display_histogram_button.addActionListener(this);
		test_binary_threshold_button = new JButton("Test Binary Thresholding");
		test_binary_threshold_button.addActionListener(this);
		verso_mirror_image_button = new JButton("Verso Mirror Image");
		verso_mirror_image_button.addActionListener(this);
		restore_defaults_button = new JButton("Restore Defaults");
		restore_defaults_button.addActionListener(this);
		// Only Restore Defaults and Done go in the bottom bar; the other buttons are placed in the
		// settings grid below.
		button_panel.add(restore_defaults_button);
		done_button = new JButton("Done");
		done_button.addActionListener(this);
		button_panel.add(done_button);

		//constructs the settings panel with all its sub-elements

		settings_panel.add(new JLabel("Horizontal Thresholding Regions (1+):"));
	    settings_panel.add(horizontal_thresholding_regions_text_area);
	    settings_panel.add(new JLabel("Vertical Thresholding Regions (1+):"));
	    settings_panel.add(vertical_thresholding_regions_text_area);
	    settings_panel.add(new JLabel("Method of Finding Binary Threshold:"));
		settings_panel.add(use_automatic_binary_threshold_checkbox);
		settings_panel.add(new JLabel("Recto Automatically Determined Threshold:"));
		settings_panel.add(recto_automatic_binary_threshold_text_area);
		settings_panel.add(new JLabel("Recto Manually Set Threshold (0-255):"));
		settings_panel.add(recto_manual_binary_threshold_text_area);
		settings_panel.add(new JLabel("Verso Automatically Determined Threshold:"));
		settings_panel.add(verso_automatic_binary_threshold_text_area);
		settings_panel.add(new JLabel("Verso Manually Set Threshold (0-255):"));
		settings_panel.add(verso_manual_binary_threshold_text_area);
		// Blank label fills the left cell so the button lands in the right-hand column.
		settings_panel.add(new JLabel(""));
		settings_panel.add(restore_images_button);
		settings_panel.add(new JLabel(""));
		settings_panel.add(display_histogram_button);
		settings_panel.add(new JLabel(""));
		settings_panel.add(test_binary_threshold_button);
		settings_panel.add(new JLabel(""));
		settings_panel.add(verso_mirror_image_button);

		//adds the panels to the interface
		content_pane.add(settings_panel, BorderLayout.CENTER);
        content_pane.add(button_panel, BorderLayout.SOUTH);

		//lets program know how to handle when the window is closed
		addWindowListener(new WindowAdapter() {
            // Closing routes through done(), so the window is only hidden and keeps its field
            // values for the next time it is shown.
            public void windowClosing(WindowEvent event)
            { done(); }
		});

        // Must come after every component is added, since it sizes the frame to their preferred
        // sizes.
        pack();
	}


	//deals with button clicks and other events
	public void actionPerformed(ActionEvent event)
	{
		// Every button registers this dialog as its listener, so the source decides which action
		// runs.
		if(event.getSource().equals(restore_images_button))
		{
			restoreImages();
		}
		else if(event.getSource().equals(display_histogram_button))
		{
			displayHistogram();
		}
		else if(event.getSource().equals(test_binary_threshold_button))
		{
			testBinaryThreshold();
		}
		else if(event.getSource().equals(verso_mirror_image_button))
		{
			turnVersoToMirrorImage();
		}
		else if(event.getSource().equals(restore_defaults_button))
		{
			restoreDefaultValues();
		}
		else if(event.getSource().equals(done_button))
		{
			done();
		}
	}


    //does binary thresholding with current values from text areas, which should be current and/or correct
    public void performBinaryThresholdingWithCurrentSettings()
	{
		//calls the binary thresholding button action
		testBinaryThreshold();
	}


	//allows other interfaces to pass in the current version of the recto and verso image
	public void setRectoVersoImages(ImagePanel recto_image, VersoImagePanel verso_image)
	{
		// Later button actions use these panels; nothing is reloaded here.
		this.recto_image = recto_image;
		this.verso_image = verso_image;
	}


	//restores all values to original defaults
	public void restoreDefaultValues()
	{
		// Defaults are 2 horizontal by 3 vertical regions, a manual threshold of 140 on both sides
		// and automatic mode on. Automatic fields stay empty until the next histogram or test run.
		horizontal_thresholding_regions_text_area.setText("2");
		vertical_thresholding_regions_text_area.setText("3");
		recto_automatic_binary_threshold_text_area.setText("");
		recto_manual_binary_threshold_text_area.setText("140");
		verso_automatic_binary_threshold_text_area.setText("");
		verso_manual_binary_threshold_text_area.setText("140");
		use_automatic_binary_threshold_checkbox.setSelected(true);
	}


	//restores the old untransformed image to its place in the current interface after it has been transformed
	public void restoreImages()
	{
		//recto
		recto_image.refreshImage(parent_window.getRectoImageFilePath());
		//verso
		verso_image.refreshImage(parent_window.getVersoImageFilePath());
	}


	/**
	 * Verso is handled before recto. Passing -1 asks the panel to compute a threshold, and the
	 * value it returns is displayed. A manual value must be 0 to 255. Text that is not an integer
	 * makes Integer.parseInt throw NumberFormatException, even in automatic mode.
	 */
	private void displayHistogram()
	{
		//allows the user to display the histograms, or graphs of the brightness of the image

		//verso
		int verso_manual_threshold = Integer.parseInt(verso_manual_binary_threshold_text_area.getText());
		int verso_threshold;
		//either automatically determines verso binary threshold, or checks to see that the one already set is valid
		if(use_automatic_binary_threshold_checkbox.isSelected())
		{
			//this is done by the ImageProcessor classes given a -1 parameter
			verso_threshold = verso_image.drawHistogram(parent_window.getVersoImageFilePath(), -1);
			//displays this value for the verso
			verso_automatic_binary_threshold_text_area.setText(String.valueOf(verso_threshold));
		}
		else
		{
			// An out-of-range verso value only shows an error; the recto side is still processed
			// afterwards.
			if(verso_manual_threshold >= 0 && verso_manual_threshold <= 255)
			{
				verso_image.drawHistogram(parent_window.getVersoImageFilePath(), verso_manual_threshold);
				verso_automatic_binary_threshold_text_area.setText("");
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Verso Manually Set Threshold must be between 0 and 255.\nYou have selected " + verso_manual_threshold + ".", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
		//recto
		int recto_manual_threshold = Integer.parseInt(recto_manual_binary_threshold_text_area.getText());
		int recto_threshold;
		//either automatically determines recto binary threshold, or checks to see that the one already set is valid
		if(use_automatic_binary_threshold_checkbox.isSelected())
		{
			//this is done by the ImageProcessor classes given a -1 parameter
			recto_threshold = recto_image.drawHistogram(parent_window.getRectoImageFilePath(), -1);
			//displays this value for the recto
			recto_automatic_binary_threshold_text_area.setText(String.valueOf(recto_threshold));
		}
		else
		{
			if(recto_manual_threshold >= 0 && recto_manual_threshold <= 255)
			{
				recto_image.drawHistogram(parent_window.getRectoImageFilePath(), recto_manual_threshold);
				recto_automatic_binary_threshold_text_area.setText("");
			}
			else
			{
				JOptionPane.showMessageDialog(null, "Recto Manually Set Threshold must be between 0 and 255.\nYou have selected " + recto_manual_threshold + ".", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	//general test, allows the user make sure thresholding regions are working properly, or will not demonstrate problems following integer division
	private void testBinaryThreshold()
	{
		// Region counts are checked before any image is touched. Each must be at least 1 and at
		// most a tenth of the matching dimension of both images, so a dimension divided by its
		// region count is at least 10. For example, a recto 800 wide and 1200 high allows up to 80
		// horizontal and 120 vertical regions.
		int horizontal_regions = Integer.parseInt(horizontal_thresholding_regions_text_area.getText());
		int vertical_regions = Integer.parseInt(vertical_thresholding_regions_text_area.getText());
		//gets the maximum number of vertical and horizontal thresholding regions for both the recto and the verso images
		int max_recto_vertical_regions = recto_image.getImageHeight()/10;
		int max_recto_horizontal_regions = recto_image.getImageWidth()/10;
		int max_verso_vertical_regions = verso_image.getImageHeight()/10;
		int max_verso_horizontal_regions = verso_image.getImageWidth()/10;

		//error handling of thresholding region values
		if(horizontal_regions < 1 || vertical_regions < 1)
		{
			JOptionPane.showMessageDialog(null, "Must have one or more vertical and horizontal thresholding regions.\nYou have selected " + horizontal_regions + " horizontal regions and " + vertical_regions + " vertical regions.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		else if(vertical_regions > max_recto_vertical_regions)
		{
			// Only the first failing check is reported, and recto limits are checked before verso
			// limits.
			JOptionPane.showMessageDialog(null, "Too many vertical regions.\nMust have " + max_recto_vertical_regions + " regions or fewer regions for this pair of images.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		else if(vertical_regions > max_verso_vertical_regions)
		{
			JOptionPane.showMessageDialog(null, "Too many vertical regions.\nMust have " + max_verso_vertical_regions + " regions or fewer regions for this pair of images.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		else if(horizontal_regions > max_recto_horizontal_regions)
		{
			JOptionPane.showMessageDialog(null, "Too many horizontal regions.\nMust have " + max_recto_horizontal_regions + " regions or fewer regions for this pair of images.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		else if(horizontal_regions > max_verso_horizontal_regions)
		{
			JOptionPane.showMessageDialog(null, "Too many horizontal regions.\nMust have " + max_verso_horizontal_regions + " regions or fewer regions for this pair of images.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// Threshold handling matches displayHistogram, but each side is reloaded and binarized
			// with the region grid, verso first.
			int verso_manual_threshold = Integer.parseInt(verso_manual_binary_threshold_text_area.getText());
			int verso_threshold;
			//either automatically determines verso binary threshold, or checks to see that the one already set is valid
			if(use_automatic_binary_threshold_checkbox.isSelected())
			{
				//this is done by the ImageProcessor classes given a -1 parameter
				verso_threshold = verso_image.convertToBinaryImage(parent_window.getVersoImageFilePath(), -1, horizontal_regions, vertical_regions);
				//displays this value for the verso
				verso_automatic_binary_threshold_text_area.setText(String.valueOf(verso_threshold));
			}
			else
			{
				if(verso_manual_threshold >= 0 && verso_manual_threshold <= 255)
				{
					//converts the verso image into a binary image with the current verso threshold and the horizontal and vertical thresholding regions
					verso_image.convertToBinaryImage(parent_window.getVersoImageFilePath(), verso_manual_threshold, horizontal_regions, vertical_regions);
					verso_automatic_binary_threshold_text_area.setText("");
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Verso Manually Set Threshold must be between 0 and 255.\nYou have selected " + verso_manual_threshold + ".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
			//recto
			int recto_manual_threshold = Integer.parseInt(recto_manual_binary_threshold_text_area.getText());
			int recto_threshold;
			//either automatically determines recto binary threshold, or checks to see that the one already set is valid
			if(use_automatic_binary_threshold_checkbox.isSelected())
			{
				//this is done by the ImageProcessor classes given a -1 parameter
				recto_threshold = recto_image.convertToBinaryImage(parent_window.getRectoImageFilePath(), -1, horizontal_regions, vertical_regions);
				//displays this value for the recto
				recto_automatic_binary_threshold_text_area.setText(String.valueOf(recto_threshold));
			}
			else
			{
				if(recto_manual_threshold >= 0 && recto_manual_threshold <= 255)
				{
					//converts the recto image into a binary image with the current recto threshold and the horizontal and vertical thresholding regions
					recto_image.convertToBinaryImage(parent_window.getRectoImageFilePath(), recto_manual_threshold, horizontal_regions, vertical_regions);
					recto_automatic_binary_threshold_text_area.setText("");
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Recto Manually Set Threshold must be between 0 and 255.\nYou have selected " + recto_manual_threshold + ".", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}


	private void turnVersoToMirrorImage()
	{
		verso_image.convertToMirrorImage();
	}


	//event handling method for when the window is closed
	final void done()
	{
		//hides the window
		hide();
	}

}
