/*
 * Shows a Swing window with one tab of spinners per game speed, fills them from
 * CIV4GameSpeedInfo.xml in the working folder, and on button presses writes them back, restores
 * the backup template, launches the game or exits. The 4x11 models grid holds one spinner model
 * per speed and setting, row 0 for Marathon through row 3 for Quick, and allValues is the int copy
 * of that grid passed to and from the file classes. main builds the window first and only then
 * calls readAndSetValues, so every spinner shows 100 until the file has been read.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

public class GameSpeedTuner extends JFrame implements ActionListener {
	JPanel p = new JPanel(new BorderLayout());
	JPanel buttons = new JPanel(new GridLayout(4,1));
	JPanel[] tabPanels;
	JTabbedPane tabs = new JTabbedPane();
	JButton apply = new JButton("Apply");
	JButton restore = new JButton("Restore");
	JButton runCiv = new JButton("Start Civ");
	JButton exit = new JButton("Exit");
	SpinnerNumberModel[][] models;
	int[][] allValues;

	public static void main(String[] args) {
		GameSpeedTuner tuner = new GameSpeedTuner();
		tuner.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tuner.readAndSetValues();
	}


	public GameSpeedTuner() {
		super("Gamespeed Tuner v1.0");
		setBounds(300,300,450,490);
		buttons.add(apply);
		buttons.add(restore);
		buttons.add(runCiv);
		buttons.add(exit);
		apply.addActionListener(this);
		restore.addActionListener(this);
		runCiv.addActionListener(this);
		exit.addActionListener(this);

		// getNumberOfSpeeds opens the XML file but returns the fixed count 4 from XmlRead.speeds,
		// the same row count the loops below use.
		tabPanels = new JPanel[getNumberOfSpeeds()];
		allValues = new int[4][11];
		models = new SpinnerNumberModel[4][11];



		for(int i=0; i<4; i++) {
			for(int j=0; j<11; j++) {
				// Each spinner starts at 100 and steps by 1 between 10 and 1000; readAndSetValues
				// later replaces the 100.
				models[i][j] = new SpinnerNumberModel(100,10,1000,1);
			}
		}

		// Counting down adds the tabs as Quick, Normal, Epic, Marathon, so tab index 0 is Quick
		// while model row 0 is Marathon.
		for(int i=3; i>=0; i--) {
			tabPanels[i] = new JPanel(new GridLayout(11,2));
			tabPanels[i].add(new JLabel(" City Growth:"));
			tabPanels[i].add(new JSpinner(models[i][0]));
			tabPanels[i].add(new JLabel(" Unit construction:"));
			tabPanels[i].add(new JSpinner(models[i][1]));
			tabPanels[i].add(new JLabel(" Building construction:"));
			tabPanels[i].add(new JSpinner(models[i][2]));
			tabPanels[i].add(new JLabel(" Project construction:"));
			tabPanels[i].add(new JSpinner(models[i][3]));
			tabPanels[i].add(new JLabel(" Research:"));
			tabPanels[i].add(new JSpinner(models[i][4]));
			tabPanels[i].add(new JLabel(" Great People:"));
			tabPanels[i].add(new JSpinner(models[i][5]));
			tabPanels[i].add(new JLabel(" Culture:"));
			tabPanels[i].add(new JSpinner(models[i][6]));
			tabPanels[i].add(new JLabel(" Tile Improvement Rate:"));
			tabPanels[i].add(new JSpinner(models[i][7]));
			tabPanels[i].add(new JLabel(" Barbarians:"));
			tabPanels[i].add(new JSpinner(models[i][8]));
			// Column 10 is shown as Inflation and column 9 as General; XmlEdit writes column 9,
			// inverted, into iHurryPercent and also into any tag it does not otherwise match.
			tabPanels[i].add(new JLabel(" Inflation:"));
			tabPanels[i].add(new JSpinner(models[i][10]));
			tabPanels[i].add(new JLabel(" General:"));
			tabPanels[i].add(new JSpinner(models[i][9]));

			String tabName = "Normal";
			if(i==3) tabName = "Quick";
			if(i==1) tabName = "Epic";
			if(i==0) tabName = "Marathon";
			tabs.addTab(tabName,tabPanels[i]);
		}

		// In tab order, index 2 is the Epic tab.
		tabs.setSelectedIndex(2);

		p.add(tabs,BorderLayout.NORTH);
		p.add(buttons,BorderLayout.SOUTH);

		getContentPane().add(BorderLayout.CENTER, p);
		setVisible(true);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if(actionCommand == "Apply") {
			// changeFile writes row 0 into the first speed block of its template and each later
			// row into the next block.
			for(int i=0; i<4; i++) {
				for(int j=0; j<11; j++) {
					allValues[i][j] = models[i][j].getNumber().intValue();
				}
			}
			if(new XmlEdit().changeFile(allValues,"CIV4GameSpeedInfo.xml"))
				JOptionPane.showMessageDialog(this,"The settings have been applied succesfully!","Gamespeed Tuner 1.0 ",JOptionPane.INFORMATION_MESSAGE);
			else JOptionPane.showMessageDialog(this,"The settings could not be applied!","Gamespeed Tuner 1.0 ",JOptionPane.ERROR_MESSAGE);
		}
		if(actionCommand == "Restore") {
			if(!new XmlEdit().fixFile("CIV4GameSpeedInfo.xml"))
				JOptionPane.showMessageDialog(this,"The backup could not be restored!","Gamespeed Tuner 1.0 ",JOptionPane.ERROR_MESSAGE);
			// The spinners are reloaded from the file whether or not the restore succeeded.
			readAndSetValues();
		}
		if(actionCommand == "Start Civ") {
			// If the working folder has fewer than three parents, getParentFile yields null and
			// the exception lands in the catch, printing the same message as a failed launch.
			String cd = System.getProperties().getProperty("user.dir");
			File f = new File(cd);
			// the game folder is three levels above Assets\XML\GameInfo
			cd = f.getParentFile().getParentFile().getParentFile().getAbsolutePath();
			System.out.println(cd);
			// Going through cmd's start with /d runs the game with that folder as its working
			// folder, and this call returns without waiting for it.
			try { Runtime.getRuntime().exec( "cmd /c start /d \"" + cd + "\" Civilization4.exe"); }
			catch(Exception ex) { System.out.println("GameSpeed Tuner needs to be in your Civ IV\\Assets\\XML\\GameInfo folder for this button to work"); }
		}
		if(actionCommand == "Exit") System.exit(0);
	}

	public void readAndSetValues() {
		XmlRead r = new XmlRead("CIV4GameSpeedInfo.xml");
		int[] marathon = r.getValues(1);
		int[] epic = r.getValues(2);
		int[] normal = r.getValues(3);
		int[] quick = r.getValues(4);
		r.close();

		for(int i=0; i<11; i++) allValues[0][i] = marathon[i];
		for(int i=0; i<11; i++) allValues[1][i] = epic[i];
		for(int i=0; i<11; i++) allValues[2][i] = normal[i];
		for(int i=0; i<11; i++) allValues[3][i] = quick[i];

		for(int i=0; i<4; i++) {
			for(int j=0; j<11; j++) {
				models[i][j].setValue(allValues[i][j]);
			}
		}
	}

	public int getNumberOfSpeeds() {
		XmlRead r = new XmlRead("CIV4GameSpeedInfo.xml");
		int number = r.speeds();
		r.close();
		return number;
	}

	public String[] getSpeedNames() {
		XmlRead r = new XmlRead("CIV4GameSpeedInfo.xml");
		String[] names = r.getSpeedNames();
		r.close();
		return names;
	}
}
