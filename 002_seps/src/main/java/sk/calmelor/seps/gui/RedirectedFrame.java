package sk.calmelor.seps.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

/**
 * Okno, ktore od svojho vytvorenia zobrazuje vsetko, co sa vypise na System.out (a System.err),
 * volitelne aj do suboru. Zatvorenie okna ukonci vlakno, ktoreho vystup zobrazuje, a vrati
 * povodne vystupy.
 */
public class RedirectedFrame extends JFrame 
{
	private static final long serialVersionUID = 1L;

	private final JTextArea textArea = new JTextArea();
	private final PrintStream oldOut = System.out;
	private final PrintStream oldErr = System.err;
	private OutputStream logFile = null;

	/**
	 * @param catchErrors presmeruj aj System.err
	 * @param logToFile zapisuj vystup aj do suboru fileName
	 * @param fileName meno suboru pre vystup
	 * @param width sirka okna
	 * @param height vyska okna
	 * @param closeOperation default close operation okna
	 * @param owner okno, nad ktorym sa toto okno zobrazi
	 * @param visible zobraz okno hned
	 * @param title titulok okna
	 * @param thread vlakno, ktore zatvorenie okna ukonci
	 */
	public RedirectedFrame(boolean catchErrors, boolean logToFile, String fileName, int width, int height, 
			int closeOperation, JFrame owner, boolean visible, String title, final Thread thread)
	{
		super(title);
		textArea.setEditable(false);
		// caret na konci, aby text pri pribudani rolovalo
		((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		add(new JScrollPane(textArea));
		setSize(width, height);
		setLocationRelativeTo(owner);
		setDefaultCloseOperation(closeOperation);

		if (logToFile)
		{
			try 
			{
				logFile = new FileOutputStream(fileName, true);
			} 
			catch (IOException e) 
			{
				oldErr.println("Chyba pri otvarani suboru " + fileName + ": " + e.getMessage());
			}
		}

		PrintStream stream = new PrintStream(new TextAreaStream(), true, StandardCharsets.UTF_8);
		System.setOut(stream);
		if (catchErrors) System.setErr(stream);

		addWindowListener(new WindowAdapter() 
		{
			@Override
			@SuppressWarnings("deprecation")
			public void windowClosed(WindowEvent e) 
			{
				System.setOut(oldOut);
				System.setErr(oldErr);
				if (thread != null && thread.isAlive()) 
				{
					// trenovanie ani estimacia neskontroluju prerusenie, preto aj stop()
					thread.interrupt();
					thread.stop();
				}
				try 
				{
					if (logFile != null) logFile.close();
				} 
				catch (IOException e1) 
				{
					oldErr.println(e1.getMessage());
				}
			}
		});

		if (visible) setVisible(true);
	}

	/** Text z lubovolneho vlakna ide do okna cez event dispatch thread */
	private class TextAreaStream extends OutputStream
	{
		@Override
		public void write(int b) throws IOException 
		{
			write(new byte[] {(byte) b}, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException 
		{
			final String text = new String(b, off, len, StandardCharsets.UTF_8);
			SwingUtilities.invokeLater(() -> textArea.append(text));
			if (logFile != null) logFile.write(b, off, len);
		}
	}
}
