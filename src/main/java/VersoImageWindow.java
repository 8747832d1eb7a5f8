/*
 * Shows the partner image of a given scan in a Swing window. The constructor derives the partner's
 * path, falls back to a file chooser if building a panel from that path throws, then puts a
 * VersoImagePanel in a scroll pane under Load, Restore and Save As buttons. actionPerformed sends
 * each click to loading, restoring or saving, and these read or update image_file_name, the path
 * the panel was last loaded from or saved to. Closing the window hides it and calls back to the
 * MainFrame that opened it.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class VersoImageWindow extends JFrame implements ActionListener
{
     private MainFrame parent_window;
    
     private String image_file_name;
     private VersoImagePanel image_processor;
     
     private Container content_pane;
     private JScrollPane image_scroll_pane;
     
     private JFileChooser load_file_chooser;
     private JFileChooser save_file_chooser;

     private JPanel button_panel;
     private JButton load_button, restore_button, save_as_button;
     
     public VersoImageWindow(MainFrame parent_window, String file_path)
     {
          super();
          
          this.parent_window= parent_window;
          
          setTitle("Verso Image");
          
          load_file_chooser= new JFileChooser();
          save_file_chooser= new JFileChooser();
          // Both choosers open in the folder of the given file; if working that out throws, both
          // use the working directory instead.
          try {load_file_chooser.setCurrentDirectory(new File(StringMethods.getDirectoryName(file_path)));
               save_file_chooser.setCurrentDirectory(new File(StringMethods.getDirectoryName(file_path)));}
          catch (Exception e) {load_file_chooser.setCurrentDirectory(new File("."));
                               save_file_chooser.setCurrentDirectory(new File("."));}
          
          // adding a WindowListener
          addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent event){quit();}});
          
          // deriving the file name of the matching image by swapping the 'r'/'v' before the extension
          if(file_path.substring(file_path.length()-5, file_path.length()-4).equals("r")) image_file_name = file_path.substring(0, file_path.length()-5) + "v" + StringMethods.getExtension(file_path);
          else if(file_path.substring(file_path.length()-5, file_path.length()-4).equals("v")) image_file_name = file_path.substring(0, file_path.length()-5) + "r" + StringMethods.getExtension(file_path);
          else image_file_name = "";
          
          // The path is derived from the fifth-last character: for "scan_r.jpg" (length 10)
          // substring(5,6) is "r", so the name becomes "scan_" + "v" + getExtension(file_path).
          if(new File(image_file_name).exists())
          {
               // The created panel is discarded; only an exception here sends the user to the file
               // chooser.
               try {new VersoImagePanel(image_file_name, this);}
               catch (Exception e){this.loadImageFromEmpty();}
          }
          else this.loadImageFromEmpty();
          
          
          // This replaces any panel loadImageFromEmpty already built, using image_file_name, which
          // by now holds the chooser's selection if one was made.
          image_processor = new VersoImagePanel(image_file_name, this);
          image_scroll_pane = new JScrollPane();
          image_scroll_pane.setViewportView(image_processor);
          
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
          
          // displaying the control buttons and the image content on the screen
          content_pane = getContentPane();
          // "North" and "Center" are BorderLayout constraints, the default layout of a JFrame
          // content pane.
          content_pane.add(button_panel, "North");
          content_pane.add(image_scroll_pane, "Center");
          
          // pack sizes the frame to the preferred sizes of the buttons and the scroll pane before
          // it is shown.
          pack();
          show();
     }
     
     // ACTION HANDLERS ////////////////////////////////////////////////////////
     public void actionPerformed(ActionEvent e){
          // The source is compared with each button, so a click from any other source is ignored.
          if (e.getSource().equals(load_button)){loadNewImage(false);}
          else if (e.getSource().equals(save_as_button)){save_as();}
          else if (e.getSource().equals(restore_button)){restoreImage();}
     }
     
     // ACESSORS/MUTATORS //////////////////////////////////////////////////////
     public VersoImagePanel getImagePanel() { return image_processor; }
     public String getImageFilePath() {return image_file_name;}
     /**
      * Only the stored path changes and the panel is not reloaded; Restore and Save As use the new
      * path from then on.
      */
     public void setNewFilePath(String new_file_path){image_file_name = new_file_path;}
     
     // QUIT AND RESTORE ///////////////////////////////////////////////////////
     public void quit(){hide();parent_window.endVersoImageWindow();}
     /**
      * After a Save As, image_file_name holds the saved file, so Restore reloads that file and not
      * the one first opened.
      */
     private void restoreImage(){image_processor.refreshImage(image_file_name);}
     
     // LOAD NEW IMAGE /////////////////////////////////////////////////////////
     private void loadNewImage(boolean quit_on_cancel)
     {
          // Cancel quits only if quit_on_cancel is true; the Load button passes false, so Cancel
          // just leaves the current image in place.
          if(load_file_chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
          {
               try
               {
                    // The path is stored before refreshImage, so it stays set even when the
                    // refresh then throws.
                    image_file_name = load_file_chooser.getSelectedFile().getPath();
                    image_processor.refreshImage(load_file_chooser.getSelectedFile().getPath());
                    // revalidate lets the scroll pane lay itself out again for the size of the new
                    // image.
                    image_scroll_pane.revalidate();
               }
               catch (Exception e)
               {
                    // With a null parent the dialog has no owner window.
                    JOptionPane.showMessageDialog(null, "The selected file was not a valid image file.\nPlease select another file.", "ERROR", JOptionPane.ERROR_MESSAGE);
                    parent_window.setUpVersoImage();
               }
          }
          else if (quit_on_cancel){quit();}
     }
    /**
     * Unlike loadNewImage, this builds a new panel and then refreshes it, and Cancel always quits.
     */
    private void loadImageFromEmpty()
     {
          if(load_file_chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
          {
               try
               {
                    image_file_name = load_file_chooser.getSelectedFile().getPath();
                    image_processor = new VersoImagePanel(image_file_name, this);
                    image_processor.refreshImage(load_file_chooser.getSelectedFile().getPath());
               }
               catch (Exception e)
               {
                    JOptionPane.showMessageDialog(null, "The selected file was not a valid image file.\nPlease select another file.", "ERROR", JOptionPane.ERROR_MESSAGE);
                    // Each invalid choice calls this method again, so the chooser reopens until a
                    // file loads or the user cancels, adding one stack frame per retry.
                    loadImageFromEmpty();
               }
          }
          else quit();
     }
     
     // SAVE IMAGE AS //////////////////////////////////////////////////////////
     private void save_as()
     {
          // The suggested name always ends in "_proc.jpg", whatever the source file's extension.
          save_file_chooser.setSelectedFile(new File(StringMethods.removeExtension(image_file_name) + "_proc" + ".jpg"));
          if(save_file_chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
          {
               File f = save_file_chooser.getSelectedFile();
               
               boolean proceed = true;
               // Only OK continues; Cancel or closing the dialog aborts the save.
               if(f.exists()){if(JOptionPane.showConfirmDialog(this, "A file with the specified path already exists.\nDo you wish to overwrite it?", "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION){proceed=false;}}
               if(proceed)
               {
                    try
                    {
                         image_processor.saveImage(f);
                         // The path changes only after saveImage returns, so a failed save leaves
                         // Restore pointing at the earlier file.
                         image_file_name = f.getPath();
                    }
                    catch (Exception e)
                    {
                         JOptionPane.showMessageDialog(null, "Image could not be saved.\n" + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
               }
          }
     }
}
