import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Rewrites the speed file line by line from GameSpeedBackup.xml, the same template that Restore
 * copies back.
 */
public class XmlEdit {

	/**
	 * Both methods copy exactly this many template lines, and any lines beyond it are dropped.
	 */
	int fileSize = 226;

	/**
	 * Returns false, leaving the given file as it was, when the rewrite fails.
	 */
	public boolean changeFile(int[][] newValues, String givenFile) {
		try(BufferedReader initialFile = new BufferedReader(new FileReader("GameSpeedBackup.xml"))) {
			// The new text is built in memory, and the given file is written only once it is whole.
			StringWriter out = new StringWriter();
			BufferedWriter bout = new BufferedWriter(out);
			PrintWriter fout = new PrintWriter(bout);
			String tag = "";
			int speedNo = 0;
			int tagNo = 0;
			for(int i=1; i<=fileSize; i++) {
				String line = initialFile.readLine();
				// getTag runs on every line before any check, so each template line needs a '>'
				// after its first '<'. Otherwise it throws, the catch ends the rewrite, and the
				// given file stays as it was.
				tag = getTag(line);
				// The pass-through test comes first, so comments, declarations, attribute lines
				// and structural tags keep their text.
				if(dontChangeTag(line)) {
					fout.println(line);
				}
				else if(tag.equals("iHurryPercent")){
					// Column 9 is written inverted and rounded up: 200 writes 50, and 75 writes
					// 134.
					fout.println("\t\t\t<iHurryPercent>" + invert(newValues[speedNo][9]) + "</iHurryPercent>");
				}
				else if(tag.equals("iBuildPercent")|(tag.equals("iImprovementPercent"))|(tag.equals("iFeatureProductionPercent"))) {
					// All three tags share column 7, which is why the sequential counter skips 7.
					fout.println("\t\t\t<" + tag + ">" + newValues[speedNo][7] + "</" + tag + ">");
				}
				else if(tag.equals("iInflationOffset")) {
					// last tag of a speed block: move on to the next speed
					// The offset comes from infOffset, not from the spinners.
					fout.println("\t\t\t<" + tag + ">" + infOffset(speedNo) + "</" + tag + ">");
					tagNo = 0;
					speedNo++;
				}
				else if(goodTag(line)) {
					fout.println("\t\t\t<" + tag + ">" + newValues[speedNo][tagNo] + "</" + tag + ">");
					tagNo++;
					// index 7 (tile improvement) is written by the build/improvement tags
					if(tagNo == 7) tagNo = 8;
				}
				else if(!dontChangeTag(line)) {
					// Any other changeable tag takes column 9 without inversion.
					fout.println("\t\t\t<" + tag + ">" + newValues[speedNo][9] + "</" + tag + ">");
				}
			}
			fout.close();
			bout.close();
			out.close();
			try(FileWriter file = new FileWriter(givenFile)) { file.write(out.toString()); }
			return true;
		} catch(Exception e) {System.out.println("Failed!!  ");e.printStackTrace();}
		return false;
	}

	/**
	 * The argument is a speed row, 0 Marathon to 3 Quick. Any other value gives 0.
	 */
	public int infOffset(int speedNo) {
		int infNo = 0;
		if(speedNo==0) infNo = -200;
		if(speedNo==1) infNo = -160;
		if(speedNo==2) infNo = -120;
		if(speedNo==3) infNo = -70;
		return infNo;
	}

	/**
	 * Copies the template over the given file. Returns false, leaving the file as it was, when the
	 * copy fails.
	 */
	public boolean fixFile(String givenFile) {
		try(BufferedReader initialFile = new BufferedReader(new FileReader("GameSpeedBackup.xml"))) {
			StringWriter out = new StringWriter();
			BufferedWriter bout = new BufferedWriter(out);
			PrintWriter fout = new PrintWriter(bout);
			for(int i=1; i<=fileSize; i++) {
				String line = initialFile.readLine();
				if(line == null) throw new EOFException("GameSpeedBackup.xml is short");
				fout.println(line);
			}
			fout.close();
			bout.close();
			out.close();
			try(FileWriter file = new FileWriter(givenFile)) { file.write(out.toString()); }
			return true;
		} catch(Exception e) {System.out.println("Failed!!  ");e.printStackTrace();}
		return false;
	}

	/**
	 * Returns ceil(10000 / n), so n must not be 0. For example, 100 gives 100 and 300 gives 34.
	 */
	public int invert(int n) {
		double n1 = 100.0/n;
		return (int)Math.ceil(100*n1);
	}

	public boolean goodTag(String line) {
		String tag = getTag(line);
		if(tag.equals("iGrowthPercent")|tag.equals("iTrainPercent")|
				tag.equals("iConstructPercent")|tag.equals("iCreatePercent")|
				tag.equals("iResearchPercent")|tag.equals("iGreatPeoplePercent")|
				tag.equals("iCulturePercent")|tag.equals("iBarbPercent")|
				tag.equals("iInflationPercent")|tag.equals("iUnitGreatWorkPercent"))
			return true;
		else return false;
	}

	public boolean dontChangeTag(String line) {
		// A '!', '?' or '=' after the first character marks a comment, declaration or attribute
		// line. At index 0 it is not counted.
		if(line.indexOf('!') > 0) return true;
		if(line.indexOf('?') > 0) return true;
		if(line.indexOf('=') > 0) return true;
		String tag = getTag(line);
		if(tag.equals("GameSpeedInfos")|tag.equals("GameSpeedInfo")|tag.equals("GameTurnInfos")|
				tag.equals("GameTurnInfo")|tag.equals("iYearIncrement")|tag.equals("iTurnsPerIncrement")|
				tag.equals("/GameTurnInfo")|tag.equals("/GameSpeedInfos")|tag.equals("/GameSpeedInfo")|
				tag.equals("/GameTurnInfos")|tag.equals("/Civ4GameSpeedInfo")|tag.equals("Type")|
						tag.equals("Description")|tag.equals("Help"))
			return true;
		else return false;
	}

	public String getTag(String line) {
		int tagStart = line.indexOf('<') + 1;
		int tagEnd = line.indexOf('>');
		return line.substring(tagStart,tagEnd);
	}
}
