/*
 * Shows a Swing form for picking four file paths (a model, meteo data, FVE data and an output
 * file) and for launching model training or FVE estimation on them. Each path lives only in the
 * text of its JLabel: a chooser button rewrites the label, and a run button's worker thread reads
 * the labels when it runs. Each run creates a RedirectedFrame with its new thread before starting
 * it, then calls FVE_train.exec or FVE_predict.exec off the event thread and prints the returned
 * code. The constructor calls initGUI once, before main makes the frame visible.
 */
package sk.calmelor.seps.gui;

import fve.FVE_predict;
import fve.FVE_train;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class FveGUI extends JFrame 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates the frame on the event thread; an IOException from loading the banner image is
	 * rethrown unchecked there, so no frame is shown.
	 */
	public static void main(String[] args) 
	{
        EventQueue.invokeLater(() -> 
        {
            FveGUI ex = null;
			try {
				ex = new FveGUI();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
            ex.setVisible(true);
        });
    }
		
	/**
	 * Every path label starts as "none", which is also what each chooser preselects until a file
	 * is picked.
	 */
	FveGUI() throws IOException
	{
		initGUI("none", "none", "none", "none", "none");
	}
    
	/**
	 * shouldFill is a constant true, so the guarded fill assignments below always run.
	 */
	final static boolean shouldFill = true;
    final static boolean shouldWeightX = true;
    final static boolean RIGHT_TO_LEFT = false;
    
	/**
	 * modelFile, meteoFile, fveFile and outFile become the initial texts of the four path labels.
	 */
	public void initGUI(String modelFile, String meteoFile, String fveFile, String outFile, String exeToRun) throws IOException 
	{	
		// Inside the anonymous listeners "this" is the listener, so the frame is kept in a final
		// local to be passed to RedirectedFrame.
		final JFrame meMyself = this;

		JPanel panel = new JPanel();       
	    final JLabel lblModel = new JLabel();   
		lblModel.setText(modelFile);
	    final JLabel lblMeteo = new JLabel();   
		lblMeteo.setText(meteoFile);
	    final JLabel lblFVE = new JLabel();
		lblFVE.setText(fveFile);
	    final JLabel lblOutFile = new JLabel();  
		lblOutFile.setText(outFile);
	           	    	    	           	    	    	    
	    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    panel.setLayout(new GridBagLayout());
	    // One GridBagConstraints is reused for every widget: GridBagLayout copies the constraints
	    // when a component is added, so a later change to c affects only components added after
	    // it, and any field not reset carries over.
	    GridBagConstraints c = new GridBagConstraints();
	    if (shouldFill) 
	    {
	        //natural height, maximum width. No spacing....
	        c.fill = GridBagConstraints.HORIZONTAL;
	    }

	    // Image
	    JLabel label = new JLabel();
		// The banner comes from the classpath. If the resource is absent, the stream is null and
		// ImageIO.read throws IllegalArgumentException; a decoding failure throws IOException out
		// of the constructor.
		InputStream stream = getClass().getClassLoader().getResourceAsStream("resources/topbar-800.png");		
		ImageIcon icon = new ImageIcon(ImageIO.read(stream));		
		stream.close();
		label.setIcon(icon);
	    if (shouldFill) 
	    {
            //natural height, maximum width. No spacing....
            c.fill = GridBagConstraints.HORIZONTAL;
	    }	     
	    c.anchor = GridBagConstraints.LINE_END; //east side
	    // Row 0 holds the banner across all three columns; row 1 stays empty.
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 3;   // 3 wide
	    panel.add(label, c);	    	    	
				
		// input data label
	    c = new GridBagConstraints();	    	    
	    // A fresh constraints object drops the banner's LINE_END anchor before the text rows.
	    c.insets = new Insets(4,4,0,0);
		label = new JLabel();		
		label.setText("Vstupné dáta (pre trénovanie modelu aj estimáciu FVE)");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy = 2;
	    c.weightx  = 1;
	    c.gridwidth = 3;   // 3 wide
	    panel.add(label, c);				
	    
	    // These insets and the internal padding stay in c for every button and label below; ipady
	    // is reset only at the run buttons, and ipadx is never reset.
	    c.insets = new Insets(4,4,4,4);
	    c.weightx  = 0;
	    c.gridwidth = 1;   // 1 wide
	    c.ipady = 4;
	    c.ipadx = 4;

	    // Model button
	    JButton button = new JButton("Model");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy = 3;
		// Each chooser button follows one pattern: the chooser opens in the working directory with
		// the label's current text preselected, and only an approved choice overwrites the label,
		// so cancelling keeps the previous path.
		button.addActionListener(new ActionListener() 
		{	 
			@Override
			public void actionPerformed(ActionEvent e) 
		    {	    	
				modelButtonPressed();
		    }
		    
		    /** Set model filename */
			private void modelButtonPressed() 
			{
				JFileChooser fc = new JFileChooser();
			    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			    // The label text is the only place each path is stored. The chooser opens on it,
			    // a confirmed choice replaces it, and the run buttons read it when they start.
			    fc.setSelectedFile(new File(lblModel.getText()));
	            fc.setDialogTitle("Vyber súbor s modelom");
			    
	            if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
	                lblModel.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		panel.add(button, c);
	    // The path label sits to the right of its button and spans columns 1 and 2 of the same
	    // row.
	    c.gridwidth = 2;   // 2 wide
	    c.gridx = 1;	    
		panel.add(lblModel, c);
		
	    // Meteo button
	    button = new JButton("Meteo dáta");
	    c.fill = GridBagConstraints.HORIZONTAL;	 	    
	    c.gridwidth = 1;   // 1 wide
	    // From here on, buttons and labels ask for half of any extra width, whereas the model row
	    // was added with weightx 0.
	    c.weightx  = 0.5;
	    c.gridx = 0;
	    c.gridy = 4;
	    
	    button.addActionListener(new ActionListener() 
		{	 
			@Override	    
			public void actionPerformed(ActionEvent e) 
		    {	    	    
				meteoButtonPressed();	    	    
		    }
		    
		    /** Set meteo data filename */
			private void meteoButtonPressed() 
			{
				JFileChooser fc = new JFileChooser();
			    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			    fc.setSelectedFile(new File(lblMeteo.getText()));
	            fc.setDialogTitle("Vyber súbor s meteo dátami");
			    
	            if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
	                lblMeteo.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		panel.add(button, c);
	    c.gridwidth = 2;   // 2 wide
	    c.gridx = 1;	    
		panel.add(lblMeteo, c);

	    // FVE button
	    button = new JButton("FVE dáta");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;   // 1 wide
	    c.weightx  = 0.5;
	    c.gridx = 0;
	    c.gridy = 5;	    
	    
	    button.addActionListener(new ActionListener() 
		{	 
			@Override	    
			public void actionPerformed(ActionEvent e) 
		    {	    	    
				fveButtonPressed();	    	    
		    }
		    
		    /** Set FVE data filename */
			private void fveButtonPressed() 
			{
				JFileChooser fc = new JFileChooser();
			    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			    fc.setSelectedFile(new File(lblFVE.getText()));
	            fc.setDialogTitle("Vyber súbor s FVE dátami");
			    
	            if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
	                lblFVE.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});		
		panel.add(button, c);		    
	    c.gridwidth = 2;   // 2 wide
	    c.gridx = 1;	    
		panel.add(lblFVE, c);
		
		    // separator
	    c.insets = new Insets(4,4,4,4);
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy = 6;
	    c.weightx  = 1;
	    c.gridwidth = 3;   // 3 wide
		panel.add(separator, c);
		
	    // output data label
	    c.insets = new Insets(0,4,0,0);
		label = new JLabel();		
		label.setText("Výstupné dáta (len pre estimáciu FVE)");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy = 7;
	    c.weightx  = 1;
	    c.gridwidth = 3;   // 3 wide
	    panel.add(label, c);		
		
	    // Out file
	    button = new JButton("Výstupný súbor");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;   // 1 wide
	    c.weightx  = 0.5;
	    c.gridx = 0;
	    c.gridy = 8;
	    
	    button.addActionListener(new ActionListener() 
		{	 
			@Override
			public void actionPerformed(ActionEvent e) 
		    {	    	
				outFileButtonPressed();
			}
		    
		    /** Set output filename */
			private void outFileButtonPressed() 
			{
				JFileChooser fc = new JFileChooser();
			    fc.setCurrentDirectory(new File(System.getProperty("user.dir")));				    
			    fc.setSelectedFile(new File(lblOutFile.getText()));
			    
			    fc.setDialogTitle("Vyber výstupný súbor");
			    
	            // The output file is picked with an open dialog like the inputs; approving only
	            // records the path, and nothing is written at this point.
	            if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
	                lblOutFile.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		panel.add(button, c);				
	    c.gridwidth = 2;   // 2 wide
	    c.gridx = 1;	    		
	    panel.add(lblOutFile, c);
	    	    
	    // trenovanie modelu
	    button = new JButton("Trénovanie modelu");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    // Both run buttons sit in row 9 and take the extra vertical space, which pushes them
	    // toward the bottom of the panel.
	    c.ipady = 0;       //reset to default
	    c.weighty = 1.0;   //request any extra vertical space
	    c.anchor = GridBagConstraints.SOUTHEAST; //south and east side
	    c.insets = new Insets(10,0,0,10);  //top and right padding
	    c.gridx = 0;
	    c.gridwidth = 2;   //2 columns wide
	    c.gridy = 9;
	    
	    button.addActionListener(new ActionListener() 
		{	 
			@Override
			public void actionPerformed(ActionEvent e) 
		    {	
				// actionPerformed cannot declare the checked InterruptedException of
				// runButtonPressed, so it is rethrown unchecked.
				try 
				{
					runButtonPressed();
				} 
				catch (InterruptedException e1) 
				{
					throw new RuntimeException(e1);
				}
			}
			
			/** Daj vediet output procesu ktory spustam */
			private void runButtonPressed() throws InterruptedException 
			{							
				// The worker thread keeps the training call off the event thread so the form stays
				// responsive while it runs.
				Thread t1 = new Thread(new Runnable() 
				{
			         public void run()
			         {
			        	    // Pattern.quote is needed because split takes a regex and the Windows
			        	    // separator is a backslash. Only the last segment is kept:
			        	    // "/data/models/m1" gives "m1" where the separator is "/", and an
			        	    // unchanged label gives "none".
			        	    String[] modelSplit = lblModel.getText().split(Pattern.quote(File.separator)); 
							String model = modelSplit[modelSplit.length-1];							
				            System.out.println("FVE dáta: " + lblFVE.getText());
				            System.out.println("Meteo dáta: " + lblMeteo.getText());
				            System.out.println("Model: " + model);
				            
				            System.out.println("\nZatvorením tohto okna predčasne ukončíte proces trénovania modelu");
				            System.out.println("---------------------------------------------------------------------------------------\n");
				            // Training receives the FVE and meteo paths in full but the model by
				            // file name only; the integer it returns is printed as the result.
				            int retv = FVE_train.exec(lblFVE.getText(), lblMeteo.getText(), model);
				            System.out.println("Výsledok: " + Integer.toString(retv));
				         }
				});																	
				// The frame is created with t1 before t1.start(), so it already exists when the
				// thread prints its first line.
				new RedirectedFrame(true, false, null, 800, 600, DISPOSE_ON_CLOSE, meMyself, true, "Trénovanie modelu", t1);
				t1.start();
			}
		});								
		panel.add(button, c);
		    
	    // realizacia
	    button = new JButton("Realizácia estimácie FVE");
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.ipady = 0;       //reset to default
	    c.weighty = 1.0;   //request any extra vertical space
	    c.anchor = GridBagConstraints.PAGE_END; //bottom
	    c.insets = new Insets(10,10,0,0);  //top and left padding
	    c.gridx = 1;
	    c.gridwidth = 2;   //2 columns wide
	    c.gridy = 9;
		// Adding the button before its listener is harmless, because the frame is not yet visible
		// and no click can arrive in between.
		panel.add(button, c);				    
	    
	    button.addActionListener(new ActionListener() 
		{	 
			@Override
			public void actionPerformed(ActionEvent e) 
		    {	    	
				try 
				{
					runButtonPressed();
				} 
				catch (InterruptedException e1) 
				{
					throw new RuntimeException(e1);
				}
			}
			
			/** Daj vediet output procesu ktory spustam */
			private void runButtonPressed() throws InterruptedException 
			{							
				Thread t1 = new Thread(new Runnable() 
				{
			         public void run()
			         {						      
						System.out.println("FVE data: " + lblFVE.getText());
						System.out.println("Meteo data: " + lblMeteo.getText());
						System.out.println("Model: " + lblModel.getText());
						System.out.println("Vystup: " + lblOutFile.getText());					
						System.out.println("\nZatvorením tohto okna predčasne ukončíte proces estimácie");
						System.out.println("----------------------------------------------------------------------\n");
						// Unlike training, estimation receives the model label's full path,
						// together with the output path.
						int retv = FVE_predict.exec(lblFVE.getText(), lblMeteo.getText(), lblModel.getText(), lblOutFile.getText());
						System.out.println("Výsledok: " + Integer.toString(retv));		
			         }
				});																	
				new RedirectedFrame(true, false, null, 800, 600, DISPOSE_ON_CLOSE, meMyself, true, "Estimácia FVE", t1);
				t1.start();
			}
		});								
	    
	    
	    // The panel goes into the content pane; EXIT_ON_CLOSE ends the whole JVM when this window
	    // closes, including any training or estimation thread still running.
	    add(panel);

	    setTitle("Estimačný modul pre fotovoltickú energiu");
	    setSize(800, 400);	    	  
	    setDefaultCloseOperation(EXIT_ON_CLOSE);
	    setLocationRelativeTo(null);		        
	}		
}
