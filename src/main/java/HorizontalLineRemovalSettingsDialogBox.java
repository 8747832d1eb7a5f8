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
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Settings window for staff line removal. ImageProcessor reads the filters and their thresholds
 * through the getters each time it selects pixels, so changes apply on the next action.
 */
public class HorizontalLineRemovalSettingsDialogBox extends JFrame implements ActionListener
{
	private MainFrame parent_window;

	//panels
	private Container content_pane;
	private JPanel settings_panel;
	private JPanel button_panel;

	//which filters select pixels, applied in this order
	private JCheckBox use_absolute_values_checkbox;
	private JCheckBox use_relative_values_checkbox;
	private JCheckBox use_brightness_checkbox;
	private JCheckBox use_vertical_run_length_checkbox;
	private JCheckBox use_horizontal_run_length_checkbox;

	//absolute channel values (0-255)
	private JTextArea low_red_threshold_text_area;
	private JTextArea high_red_threshold_text_area;
	private JTextArea low_green_threshold_text_area;
	private JTextArea high_green_threshold_text_area;
	private JTextArea low_blue_threshold_text_area;
	private JTextArea high_blue_threshold_text_area;

	//relative channel values, each channel's share of the pixel's total (0-100)
	private JTextArea min_red_percentage_text_area;
	private JTextArea max_red_percentage_text_area;
	private JTextArea min_green_percentage_text_area;
	private JTextArea max_green_percentage_text_area;
	private JTextArea min_blue_percentage_text_area;
	private JTextArea max_blue_percentage_text_area;

	//brightness, the mean of the channels (0-255)
	private JTextArea min_brightness_text_area;
	private JTextArea max_brightness_text_area;

	//run lengths: vertical runs up to this long are kept, horizontal runs at least this long are kept
	private JTextArea vertical_run_length_text_area;
	private JTextArea horizontal_run_length_text_area;

	private JTextArea layers_to_display_text_area;

	//buttons on interface
	private JButton show_selected_pixels_button;
	private JButton restore_defaults_button;
	private JButton done_button;


	public HorizontalLineRemovalSettingsDialogBox(MainFrame parent_window)
	{
		super();
		this.parent_window = parent_window;

		setTitle("Horizontal Line Removal Settings");

		final int horizontal_gap = 6;
		final int vertical_gap = 11;
		content_pane = getContentPane();
		content_pane.setLayout(new BorderLayout(horizontal_gap, vertical_gap));

		// 23 rows by 2 columns: five filter rows with their seventeen value rows, and one button
		// row paired with an empty label.
		settings_panel = new JPanel(new GridLayout(23, 2, horizontal_gap, vertical_gap));
		button_panel = new JPanel(new FlowLayout());

		use_absolute_values_checkbox = new JCheckBox("Use Absolute Channel Values");
		use_relative_values_checkbox = new JCheckBox("Use Relative Channel Values");
		use_brightness_checkbox = new JCheckBox("Use Brightness");
		use_vertical_run_length_checkbox = new JCheckBox("Use Vertical Run Length");
		use_horizontal_run_length_checkbox = new JCheckBox("Use Horizontal Run Length");

		int columns = 7;
		low_red_threshold_text_area = new JTextArea(1, columns);
		high_red_threshold_text_area = new JTextArea(1, columns);
		low_green_threshold_text_area = new JTextArea(1, columns);
		high_green_threshold_text_area = new JTextArea(1, columns);
		low_blue_threshold_text_area = new JTextArea(1, columns);
		high_blue_threshold_text_area = new JTextArea(1, columns);
		min_red_percentage_text_area = new JTextArea(1, columns);
		max_red_percentage_text_area = new JTextArea(1, columns);
		min_green_percentage_text_area = new JTextArea(1, columns);
		max_green_percentage_text_area = new JTextArea(1, columns);
		min_blue_percentage_text_area = new JTextArea(1, columns);
		max_blue_percentage_text_area = new JTextArea(1, columns);
		min_brightness_text_area = new JTextArea(1, columns);
		max_brightness_text_area = new JTextArea(1, columns);
		vertical_run_length_text_area = new JTextArea(1, columns);
		horizontal_run_length_text_area = new JTextArea(1, columns);
		layers_to_display_text_area = new JTextArea(1, columns);

		//sets all fields to default values
		restoreDefaultValues();

		//creates the buttons
		show_selected_pixels_button = new JButton("Show Selected Pixels");
		show_selected_pixels_button.addActionListener(this);
		restore_defaults_button = new JButton("Restore Defaults");
		restore_defaults_button.addActionListener(this);
		button_panel.add(restore_defaults_button);
		done_button = new JButton("Done");
		done_button.addActionListener(this);
		button_panel.add(done_button);

		//constructs the settings panel, each filter followed by its values
		settings_panel.add(new JLabel("Absolute Channel Values Filter:"));
		settings_panel.add(use_absolute_values_checkbox);
		settings_panel.add(new JLabel("Low Red Threshold (0-255):"));
		settings_panel.add(low_red_threshold_text_area);
		settings_panel.add(new JLabel("High Red Threshold (0-255):"));
		settings_panel.add(high_red_threshold_text_area);
		settings_panel.add(new JLabel("Low Green Threshold (0-255):"));
		settings_panel.add(low_green_threshold_text_area);
		settings_panel.add(new JLabel("High Green Threshold (0-255):"));
		settings_panel.add(high_green_threshold_text_area);
		settings_panel.add(new JLabel("Low Blue Threshold (0-255):"));
		settings_panel.add(low_blue_threshold_text_area);
		settings_panel.add(new JLabel("High Blue Threshold (0-255):"));
		settings_panel.add(high_blue_threshold_text_area);
		settings_panel.add(new JLabel("Relative Channel Values Filter:"));
		settings_panel.add(use_relative_values_checkbox);
		settings_panel.add(new JLabel("Min Red Percentage (0-100):"));
		settings_panel.add(min_red_percentage_text_area);
		settings_panel.add(new JLabel("Max Red Percentage (0-100):"));
		settings_panel.add(max_red_percentage_text_area);
		settings_panel.add(new JLabel("Min Green Percentage (0-100):"));
		settings_panel.add(min_green_percentage_text_area);
		settings_panel.add(new JLabel("Max Green Percentage (0-100):"));
		settings_panel.add(max_green_percentage_text_area);
		settings_panel.add(new JLabel("Min Blue Percentage (0-100):"));
		settings_panel.add(min_blue_percentage_text_area);
		settings_panel.add(new JLabel("Max Blue Percentage (0-100):"));
		settings_panel.add(max_blue_percentage_text_area);
		settings_panel.add(new JLabel("Brightness Filter:"));
		settings_panel.add(use_brightness_checkbox);
		settings_panel.add(new JLabel("Min Brightness (0-255):"));
		settings_panel.add(min_brightness_text_area);
		settings_panel.add(new JLabel("Max Brightness (0-255):"));
		settings_panel.add(max_brightness_text_area);
		settings_panel.add(new JLabel("Vertical Run Length Filter:"));
		settings_panel.add(use_vertical_run_length_checkbox);
		settings_panel.add(new JLabel("Max Vertical Run Length (0+):"));
		settings_panel.add(vertical_run_length_text_area);
		settings_panel.add(new JLabel("Horizontal Run Length Filter:"));
		settings_panel.add(use_horizontal_run_length_checkbox);
		settings_panel.add(new JLabel("Min Horizontal Run Length (0+):"));
		settings_panel.add(horizontal_run_length_text_area);
		settings_panel.add(new JLabel("Layers to Display (1-5):"));
		settings_panel.add(layers_to_display_text_area);
		// Blank label fills the left cell so the button lands in the right-hand column.
		settings_panel.add(new JLabel(""));
		settings_panel.add(show_selected_pixels_button);

		//adds the panels to the interface
		content_pane.add(settings_panel, BorderLayout.CENTER);
		content_pane.add(button_panel, BorderLayout.SOUTH);

		//closing only hides the window and keeps its values, as Done does
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{ done(); }
		});

		pack();
	}


	//deals with button clicks
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource().equals(show_selected_pixels_button))
		{
			parent_window.showSelectedPixels();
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


	//restores all values to original defaults
	public void restoreDefaultValues()
	{
		// Dark pixels in vertical runs no longer than a staff line is thick, lying in horizontal
		// runs at least 20 long, are the staff lines of a plain scan; note heads and stems are too
		// tall and are kept. The colour filters are off and let every pixel through when turned on.
		use_absolute_values_checkbox.setSelected(false);
		use_relative_values_checkbox.setSelected(false);
		use_brightness_checkbox.setSelected(true);
		use_vertical_run_length_checkbox.setSelected(true);
		use_horizontal_run_length_checkbox.setSelected(true);
		low_red_threshold_text_area.setText("0");
		high_red_threshold_text_area.setText("255");
		low_green_threshold_text_area.setText("0");
		high_green_threshold_text_area.setText("255");
		low_blue_threshold_text_area.setText("0");
		high_blue_threshold_text_area.setText("255");
		min_red_percentage_text_area.setText("0");
		max_red_percentage_text_area.setText("100");
		min_green_percentage_text_area.setText("0");
		max_green_percentage_text_area.setText("100");
		min_blue_percentage_text_area.setText("0");
		max_blue_percentage_text_area.setText("100");
		min_brightness_text_area.setText("0");
		max_brightness_text_area.setText("128");
		vertical_run_length_text_area.setText("3");
		horizontal_run_length_text_area.setText("20");
		layers_to_display_text_area.setText("5");
	}


	/**
	 * The getters parse the fields on each call. Text that is not a number throws
	 * NumberFormatException, which ImageProcessor reports in its error dialog.
	 */
	public boolean[] getFiltersToUse()
	{
		boolean[] filters_to_use = new boolean[5];
		filters_to_use[0] = use_absolute_values_checkbox.isSelected();
		filters_to_use[1] = use_relative_values_checkbox.isSelected();
		filters_to_use[2] = use_brightness_checkbox.isSelected();
		filters_to_use[3] = use_vertical_run_length_checkbox.isSelected();
		filters_to_use[4] = use_horizontal_run_length_checkbox.isSelected();
		return filters_to_use;
	}

	public int getLowRedThreshold()
	{
		return Integer.parseInt(low_red_threshold_text_area.getText());
	}

	public int getHighRedThreshold()
	{
		return Integer.parseInt(high_red_threshold_text_area.getText());
	}

	public int getLowGreenThreshold()
	{
		return Integer.parseInt(low_green_threshold_text_area.getText());
	}

	public int getHighGreenThreshold()
	{
		return Integer.parseInt(high_green_threshold_text_area.getText());
	}

	public int getLowBlueThreshold()
	{
		return Integer.parseInt(low_blue_threshold_text_area.getText());
	}

	public int getHighBlueThreshold()
	{
		return Integer.parseInt(high_blue_threshold_text_area.getText());
	}

	public double getMinRedPercentageThreshold()
	{
		return Double.parseDouble(min_red_percentage_text_area.getText());
	}

	public double getMaxRedPercentageThreshold()
	{
		return Double.parseDouble(max_red_percentage_text_area.getText());
	}

	public double getMinGreenPercentageThreshold()
	{
		return Double.parseDouble(min_green_percentage_text_area.getText());
	}

	public double getMaxGreenPercentageThreshold()
	{
		return Double.parseDouble(max_green_percentage_text_area.getText());
	}

	public double getMinBluePercentageThreshold()
	{
		return Double.parseDouble(min_blue_percentage_text_area.getText());
	}

	public double getMaxBluePercentageThreshold()
	{
		return Double.parseDouble(max_blue_percentage_text_area.getText());
	}

	public double getMinBrightnessThreshold()
	{
		return Double.parseDouble(min_brightness_text_area.getText());
	}

	public double getMaxBrightnessThreshold()
	{
		return Double.parseDouble(max_brightness_text_area.getText());
	}

	public int getVerticalRunLengthThreshold()
	{
		return Integer.parseInt(vertical_run_length_text_area.getText());
	}

	public int getHorizontalRunLengthThreshold()
	{
		return Integer.parseInt(horizontal_run_length_text_area.getText());
	}

	public int getLayersToDisplay()
	{
		return Integer.parseInt(layers_to_display_text_area.getText());
	}


	//event handling method for when the window is closed
	final void done()
	{
		//hides the window
		hide();
	}

}
