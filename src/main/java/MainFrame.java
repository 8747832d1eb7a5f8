/*
 * Builds the main application window: a row of three buttons above a scrollable image panel, with
 * a read-only text area below that shows the path given to setNewFilePath and is cleared on each
 * restore. Every menu item and button reports to this frame's actionPerformed, which picks a
 * handler by comparing the event source with each stored component. image_file_name is the shared
 * state: restore, staff-line removal and pixel selection all reload the image from it before
 * working, and a successful save points it at the saved file. Binary conversion and print-through
 * settings first open a verso window, and go on only if its reference is non-null afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MainFrame extends JFrame implements ActionListener
{
    
    /**
     * Path that restoreImage reloads from; it is set at construction and by setNewFilePath, and
     * loadNewImage leaves it unchanged.
     */
    private String image_file_name;
    
    /**
     * Panel that holds the displayed image and does the processing; the frame only passes it the
     * dialog boxes that carry the settings.
     */
    private ImagePanel image_processor;
    
    private Container content_pane;
    private JTextArea text_area;
    private JScrollPane text_scroll_pane;
    
    private JScrollPane image_scroll_pane;
    
    private JFileChooser load_file_chooser;
    private JFileChooser save_file_chooser;
    
    private HorizontalLineRemovalSettingsDialogBox staff_line_removal_dialog_box;
    private RotateDialogBox rotate_dialog_box;
    private PrintThroughSettingsDialogBox print_through_dialog_box;
    /**
     * Null until setUpVersoImage succeeds, and set back to null by endVersoImageWindow; two
     * handlers in actionPerformed test it before they touch the print-through dialog.
     */
    private VersoImageWindow other_side_of_image_displayer;
    
    private JMenuBar menu_bar;
    private JMenu file_menu;
    private JMenu process_image_menu;
    private JMenu settings_menu;
    private JMenuItem load_menu_item;
    private JMenuItem save_as_menu_item;
    private JMenuItem quit_menu_item;
    private JMenuItem restore_menu_item;
    private JMenuItem rotate_menu_item;
    private JMenuItem remove_staff_lines_menu_item;
    private JMenuItem convert_to_bin_image_menu_item;
    private JMenuItem staff_lines_settings_menu_item;
    private JMenuItem print_through_sets_menu_item;
    
    private JPanel button_panel;
    
    private JButton load_button;
    private JButton restore_button;
    private JButton save_as_button;
    
    /**
     * A null image_file_name makes the constructor ask for a file before any image panel exists,
     * so the panel is always built with a path.
     */
    public MainFrame(String image_file_name)
    {
        this.setTitle("ScoreReader");
        
        load_file_chooser = new JFileChooser();
        // Both choosers start in the working directory, and each keeps its own last directory
        // after that.
        load_file_chooser.setCurrentDirectory(new File("."));
        save_file_chooser = new JFileChooser();
        save_file_chooser.setCurrentDirectory(new File("."));
        
        staff_line_removal_dialog_box = new HorizontalLineRemovalSettingsDialogBox(this);
        rotate_dialog_box = new RotateDialogBox(this);
        // The recto and verso panels are not known yet; setUpVersoImage supplies them later
        // through setRectoVersoImages.
        print_through_dialog_box = new PrintThroughSettingsDialogBox(this, null, null);
        other_side_of_image_displayer = null;
        
        // Closing the window goes through quit, so the process ends, not only this frame.
        this.addWindowListener(new java.awt.event.WindowAdapter() 
        {
            public void windowClosing(java.awt.event.WindowEvent ev)
            {
                quit();
            }
        });
        
        text_area = new JTextArea();
        text_area.setLineWrap(false);
        text_area.setRows(3);
        text_area.setColumns(45);
        text_area.setEditable(false);
        text_scroll_pane = new JScrollPane(text_area);
        text_area.setText("");
        
        if (image_file_name != null)
            this.image_file_name = image_file_name;
        else
        {
            // Cancelling or closing this first chooser ends the program at once, since there is no
            // image to show.
            if (load_file_chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            {
                System.exit(0);
            }
            
            this.image_file_name = load_file_chooser.getSelectedFile().getPath();
        }
        // The frame passes itself to the panel along with the path.
        image_processor = new ImagePanel(this.image_file_name, this);
        
        // The image panel is the scroll pane's viewport view, so an image larger than the window
        // can be scrolled.
        image_scroll_pane = new JScrollPane();
        image_scroll_pane.setViewportView(image_processor);
        
        file_menu = new JMenu("File");
        load_menu_item = new JMenuItem("Load Image");
        file_menu.add(load_menu_item);
        load_menu_item.addActionListener(this);
        save_as_menu_item = new JMenuItem("Save As");
        file_menu.add(save_as_menu_item);
        save_as_menu_item.addActionListener(this);
        quit_menu_item = new JMenuItem("Quit");
        file_menu.add(quit_menu_item);
        quit_menu_item.addActionListener(this);
        
        process_image_menu = new JMenu("Process");
        restore_menu_item = new JMenuItem("Restore Image");
        process_image_menu.add(restore_menu_item);
        restore_menu_item.addActionListener(this);
        rotate_menu_item = new JMenuItem("Rotate");
        process_image_menu.add(rotate_menu_item);
        rotate_menu_item.addActionListener(this);
        remove_staff_lines_menu_item = new JMenuItem("Remove Staff Lines");
        process_image_menu.add(remove_staff_lines_menu_item);
        remove_staff_lines_menu_item.addActionListener(this);
        convert_to_bin_image_menu_item = new JMenuItem("Convert To Binary Image");
        process_image_menu.add(convert_to_bin_image_menu_item);
        convert_to_bin_image_menu_item.addActionListener(this);
        
        settings_menu = new JMenu("Settings");
        staff_lines_settings_menu_item = new JMenuItem("Horizontal Line Removal Settings");
        settings_menu.add(staff_lines_settings_menu_item);
        staff_lines_settings_menu_item.addActionListener(this);
        print_through_sets_menu_item = new JMenuItem("Print Through Settings");
        settings_menu.add(print_through_sets_menu_item);
        print_through_sets_menu_item.addActionListener(this);
        
        menu_bar = new JMenuBar();
        this.setJMenuBar(menu_bar);
        menu_bar.add(file_menu);
        menu_bar.add(process_image_menu);
        menu_bar.add(settings_menu);
    
        load_button = new JButton("Load Image");
        load_button.addActionListener(this);
        restore_button = new JButton("Restore Image");
        restore_button.addActionListener(this);
        save_as_button = new JButton("Save As");
        save_as_button.addActionListener(this);
    
        button_panel = new JPanel();
        button_panel.add(load_button);
        button_panel.add(restore_button);
        button_panel.add(save_as_button);
    
        content_pane = this.getContentPane();
        content_pane.add(button_panel, BorderLayout.NORTH);
        content_pane.add(image_scroll_pane, BorderLayout.CENTER);
        content_pane.add(text_scroll_pane, BorderLayout.SOUTH);
    }
    
    /**
     * Dispatches on the event source and not on the command text, because a menu item and a button
     * share a label such as "Load Image"; any source not matched here is ignored.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource().equals(load_menu_item)
            || event.getSource().equals(load_button))
        {
            loadNewImage();
        }
        else if (event.getSource().equals(save_as_menu_item)
            || event.getSource().equals(save_as_button))
        {
            save_as();
        }
        else if (event.getSource().equals(quit_menu_item))
        {
            quit();
        }
        else if (event.getSource().equals(restore_menu_item)
            || event.getSource().equals(restore_button))
        {
            restoreImage();
        }
        else if (event.getSource().equals(rotate_menu_item))
        {
            // Only shows the dialog; the rotation itself runs later through rotate.
            rotate_dialog_box.show();
        }
        else if (event.getSource().equals(remove_staff_lines_menu_item))
        {
            removeHorizontalLines();
        }
        else if (event.getSource().equals(convert_to_bin_image_menu_item))
        {
            // A new verso window is opened each time; thresholding runs only if the reference is
            // non-null after setup.
            setUpVersoImage();
            if (other_side_of_image_displayer != null)
                print_through_dialog_box.performBinaryThresholdingWithCurrentSettings();
        }
        else if (event.getSource().equals(staff_lines_settings_menu_item))
        {
            staff_line_removal_dialog_box.show();
        }
        else if (event.getSource().equals(print_through_sets_menu_item))
        {
            // Same setup as binary conversion, so the dialog is always shown with the panel pair
            // from the latest setUpVersoImage.
            setUpVersoImage();
            if (other_side_of_image_displayer != null)
                print_through_dialog_box.show();
        }
    }
    
    /**
     * Reads the angle settings from the rotate dialog through the image panel, and applies them to
     * whatever image is shown now, without restoring it first.
     */
    public void rotate()
    {
        image_processor.rotate(rotate_dialog_box);
    }
    
    /**
     * Restores first, so the selection is drawn on the image reloaded from image_file_name, not on
     * one already processed.
     */
    public void showSelectedPixels()
    {
        restoreImage();
        image_processor.showSelectedPixels(staff_line_removal_dialog_box);
    }
    
    /**
     * Both the stored path and the text area change, so the next restore reloads this file.
     */
    public void setNewFilePath(String image_file_name)
    {
        this.image_file_name = image_file_name;
        text_area.setText(this.image_file_name);
    }
    
    /**
     * Opens a new verso window on every call, replacing the previous reference, then hands both
     * panels to the print-through dialog. A cancelled verso chooser quits the new window, which
     * clears the reference; its image then can't be built, and nothing is handed on.
     */
    public void setUpVersoImage()
    {
        try
        {
            // If the constructor throws, the assignment is skipped and the field keeps whatever
            // value it held at that moment.
            other_side_of_image_displayer = new VersoImageWindow(this, image_file_name);
        }
        catch (IllegalArgumentException e)
        {
            // Returning here skips setRectoVersoImages, so the dialog keeps its earlier panels.
            return;
        }
        print_through_dialog_box.setRectoVersoImages(image_processor,
            other_side_of_image_displayer.getImagePanel());
    }
    
    /**
     * Clears the reference, then hides the print-through dialog and resets its values, so the next
     * setup starts from defaults.
     */
    public void endVersoImageWindow()
    {
        other_side_of_image_displayer = null;
        print_through_dialog_box.hide();
        print_through_dialog_box.restoreDefaultValues();
    }
    
    public String getRectoImageFilePath()
    {
        return image_file_name;
    }
    
    /**
     * Returns null whenever no verso window is open, so callers must check for it.
     */
    public String getVersoImageFilePath()
    {
        if (other_side_of_image_displayer != null)
            return other_side_of_image_displayer.getImageFilePath();
        else
            return null;
    }
    
    /**
     * Shows the file chooser dialog box, and loads the selected image in the window.
     */
    
    private void loadNewImage()
    {
        if (load_file_chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            image_processor.refreshImage(load_file_chooser.getSelectedFile().getPath());
            // The new image may differ in size, so the scroll pane lays out again to update its
            // scroll bars.
            image_scroll_pane.revalidate();
        }
    }
    
    /**
     * Shows the file chooser dialog box, and saves the currently displayed image
     * as the user has selected.
     */
    
    private void save_as()
    {
        // Suggests the current path with its extension removed and "_proc.jpg" added, for example
        // scores/page1.png gives scores/page1_proc.jpg.
        save_file_chooser.setSelectedFile(new File(
            StringMethods.removeExtension(image_file_name) + "_proc" + ".jpg"));
        if (save_file_chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File selected_file = save_file_chooser.getSelectedFile();
            
            boolean should_save = true;
            
            // Asks before overwriting; any answer other than OK, including closing the prompt,
            // cancels the save.
            if (selected_file.exists())
            {
                int choice = JOptionPane.showConfirmDialog(this,
                    "A file with the specified path already exists.\nDo you wish to overwrite it?",
                    "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                if (choice != JOptionPane.OK_OPTION)
                    should_save = false;
            }
            
            if (should_save)
            {
                try
                {
                    image_processor.saveImage(selected_file);
                    // Runs only if saveImage returns without throwing, so a failed save leaves the
                    // old path in place.
                    setNewFilePath(selected_file.getPath());
                }
                catch (Exception e)
                {
                    // Any exception from saving is reported in a dialog with its message, and the
                    // program keeps running.
                    JOptionPane.showMessageDialog(null, "Image could not be saved.\n" + e.getMessage(),
                        "ERROR", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    /**
     * Quits the application.
     */
    
    final void quit()
    {
        // Exits the whole program with status 0 without asking, even if the image has not been
        // saved.
        System.exit(0);
    }
    
    /**
     * Restores the displayed image as its original state.
     */
    
    private void restoreImage()
    {
        // Clears the path text, then reloads the image from image_file_name, which undoes every
        // step applied since the last load or save.
        text_area.setText("");
        image_processor.refreshImage(image_file_name);
    }
    
    /**
     * Processes (removes the horizontal staff lines of) the sheet music in the window.
     */
    
    private void removeHorizontalLines()
    {
        // Removal always starts from a freshly reloaded image, so repeated runs with new settings
        // never stack on each other.
        restoreImage();
        image_processor.removeHorizontalLines(staff_line_removal_dialog_box);
    }

}
