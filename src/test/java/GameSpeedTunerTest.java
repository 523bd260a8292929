/*
 * JUnit tests drive the Swing tuner against copies of one backup XML file. Before each test the
 * template is copied into the working directory twice, once as the backup and once as the live
 * speed file. Each test then builds the tuner as start does and presses buttons on the event
 * thread. It checks spinner models, tab titles or the bytes of the written file, and the tuner is
 * disposed afterwards.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the tuner's jobs in the stand-in game's Assets/XML/GameInfo, the working directory that
 * pom.xml gives the tests, with stubs/ first on PATH.
 */
public class GameSpeedTunerTest {
	/**
	 * Resolved against the basedir property, so the template stays fixed while the copies in the
	 * working directory are overwritten.
	 */
	static final Path TEMPLATE = Paths.get(System.getProperty("basedir"), "GameSpeedBackup.xml");
	static final Path SPEEDS = Paths.get("CIV4GameSpeedInfo.xml");
	GameSpeedTuner tuner;

	@Before
	public void layFiles() throws Exception {
		Files.copy(TEMPLATE, Paths.get("GameSpeedBackup.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(TEMPLATE, SPEEDS, StandardCopyOption.REPLACE_EXISTING);
	}

	@After
	public void close() {
		if(tuner != null) tuner.dispose();
	}

	/** Starts the tuner as main does. */
	void start() {
		tuner = new GameSpeedTuner();
		tuner.readAndSetValues();
	}

	/** Clicks Apply, closes the modal dialog that it opens and returns the dialog's message. */
	Object clickApply() throws Exception {
		// Apply is queued with invokeLater, not invokeAndWait, because its modal dialog blocks the
		// event thread until this thread finds and disposes it.
		SwingUtilities.invokeLater(tuner.apply::doClick);
		// Up to 100 polls of 50 ms each, about five seconds, before the test fails.
		for(int tries=0; tries<100; tries++) {
			for(Window w : Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing()) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					SwingUtilities.invokeAndWait(w::dispose);
					return message;
				}
			}
			Thread.sleep(50);
		}
		fail("Apply showed no dialog");
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	@Test
	public void startShowsTheSpeedFileOnFourTabs() {
		start();
		assertEquals(400, tuner.models[0][8].getNumber());
		assertEquals(45, tuner.models[3][10].getNumber());
		assertEquals(4, tuner.tabs.getTabCount());
		assertEquals("Quick", tuner.tabs.getTitleAt(0));
		assertEquals("Normal", tuner.tabs.getTitleAt(1));
		assertEquals("Marathon", tuner.tabs.getTitleAt(3));
		assertEquals("Epic", tuner.tabs.getTitleAt(tuner.tabs.getSelectedIndex()));
	}

	@Test
	public void applyWritesEverySpinnerToItsTags() throws Exception {
		start();
		tuner.models[0][9].setValue(75);
		tuner.models[1][10].setValue(25);
		tuner.models[3][7].setValue(55);
		assertEquals("The settings have been applied succesfully!", clickApply());
		assertEquals(226, Files.readAllLines(SPEEDS).size());
		// blocks 1 to 4 are Marathon, Epic, Normal and Quick
		String[] blocks = Files.readString(SPEEDS).split("<GameSpeedInfo>");
		assertTrue(blocks[1].contains("<iUnitGreatWorkPercent>75<"));
		assertTrue(blocks[1].contains("<iHurryPercent>134<"));
		assertTrue(blocks[2].contains("<iInflationPercent>25<"));
		// The single spinner models[3][7] must reach three different tags of the Quick block.
		assertTrue(blocks[4].contains("<iBuildPercent>55<"));
		assertTrue(blocks[4].contains("<iImprovementPercent>55<"));
		assertTrue(blocks[4].contains("<iFeatureProductionPercent>55<"));
	}

	@Test
	public void applyWithUntouchedSpinnersGivesTheTemplateBack() throws Exception {
		start();
		clickApply();
		assertArrayEquals(Files.readAllBytes(TEMPLATE), Files.readAllBytes(SPEEDS));
	}

	@Test
	public void applyWithAShortTemplateLeavesTheFileAndSaysSo() throws Exception {
		// With the backup cut to its first 100 lines, Apply must report failure and leave the live
		// file byte for byte equal to the full template.
		Files.write(Paths.get("GameSpeedBackup.xml"), Files.readAllLines(TEMPLATE).subList(0, 100));
		start();
		tuner.models[0][0].setValue(123);
		assertEquals("The settings could not be applied!", clickApply());
		assertArrayEquals(Files.readAllBytes(TEMPLATE), Files.readAllBytes(SPEEDS));
	}

	@Test
	public void restoreCopiesTheTemplateAndRereadsIt() throws Exception {
		start();
		tuner.models[0][0].setValue(123);
		clickApply();
		// invokeAndWait means the assertions run only after the restore handler has finished.
		SwingUtilities.invokeAndWait(tuner.restore::doClick);
		assertArrayEquals(Files.readAllBytes(TEMPLATE), Files.readAllBytes(SPEEDS));
		// The applied 123 must be replaced by 300, the template's value, which shows the file was
		// read again.
		assertEquals(300, tuner.models[0][0].getNumber());
	}

	@Test
	public void startCivStartsTheGameInItsFolder() throws Exception {
		// The game folder is three levels above the working directory, Assets/XML/GameInfo.
		Path game = Paths.get("").toAbsolutePath().getParent().getParent().getParent();
		Path trace = game.resolve("started.log");
		Files.deleteIfExists(trace);
		start();
		SwingUtilities.invokeAndWait(tuner.runCiv::doClick);
		// The trace file is polled for up to about five seconds because the game starts without
		// blocking the click.
		for(int tries=0; tries<100 && !Files.exists(trace); tries++) Thread.sleep(50);
		assertTrue(Files.readString(trace).startsWith("started in " + game + " at"));
	}

	@Test
	public void aMissingSpeedFileReadsAsZeros() throws Exception {
		// With no speed file, the first and last spinners must both read 0.
		Files.delete(SPEEDS);
		start();
		assertEquals(0, tuner.models[0][0].getNumber());
		assertEquals(0, tuner.models[3][10].getNumber());
	}
}
