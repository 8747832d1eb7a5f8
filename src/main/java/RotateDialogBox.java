import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Rotation window. Rotate asks the main frame to turn its image, which reads the angle back from
 * getRotationAmount, so each press turns the shown image further.
 */
public class RotateDialogBox extends JFrame implements ActionListener
{
	private MainFrame parent_window;

	//panels
	private Container content_pane;
	private JPanel settings_panel;
	private JPanel button_panel;

	//angle in degrees; positive turns clockwise on screen
	private JTextArea rotation_amount_text_area;

	//buttons on interface
	private JButton rotate_button;
	private JButton done_button;


	public RotateDialogBox(MainFrame parent_window)
	{
		super();
		this.parent_window = parent_window;

		setTitle("Rotate");

		final int horizontal_gap = 6;
		final int vertical_gap = 11;
		content_pane = getContentPane();
		content_pane.setLayout(new BorderLayout(horizontal_gap, vertical_gap));

		settings_panel = new JPanel(new GridLayout(1, 2, horizontal_gap, vertical_gap));
		button_panel = new JPanel(new FlowLayout());

		rotation_amount_text_area = new JTextArea(1, 7);
		rotation_amount_text_area.setText("0");

		//creates the buttons
		rotate_button = new JButton("Rotate");
		rotate_button.addActionListener(this);
		button_panel.add(rotate_button);
		done_button = new JButton("Done");
		done_button.addActionListener(this);
		button_panel.add(done_button);

		settings_panel.add(new JLabel("Rotation Amount (degrees):"));
		settings_panel.add(rotation_amount_text_area);

		//adds the panels to the interface
		content_pane.add(settings_panel, BorderLayout.CENTER);
		content_pane.add(button_panel, BorderLayout.SOUTH);

		//closing only hides the window, as Done does
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event)
			{ done(); }
		});

		pack();
	}


	//deals with button clicks
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource().equals(rotate_button))
		{
			parent_window.rotate();
		}
		else if(event.getSource().equals(done_button))
		{
			done();
		}
	}


	// Text that is not a number makes Double.parseDouble throw NumberFormatException.
	public double getRotationAmount()
	{
		return Double.parseDouble(rotation_amount_text_area.getText());
	}


	//event handling method for when the window is closed
	final void done()
	{
		//hides the window
		hide();
	}

}
